// Stand-in for the ad service's interstitial: loadAd finishes later on the main looper, never inside the call;
// then the ad is ready and the listener set by that time gets onReceiveAd. show() of a ready ad presents it
// once (a printed line here; it is no longer ready until loaded again) and tells the listener onPresentScreen.
// dismiss() stands in for the user closing the shown ad: the listener gets onDismissScreen.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private AdListener listener;
    private boolean ready;

    /**
     * Both arguments are ignored here; the real ad requests ads for that unit id.
     */
    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) {
                listener.onReceiveAd(this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        System.out.println("InterstitialAd shown");
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }

    public void dismiss() {
        if (listener != null) {
            listener.onDismissScreen(this);
        }
    }
}
