// Stand-in for the ad service's listener, with the callbacks that CareFrog implements.
package com.google.ads;

public interface AdListener {
    void onReceiveAd(Ad ad);

    void onDismissScreen(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onLeaveApplication(Ad ad);

    void onPresentScreen(Ad ad);
}
