/*
 * Keeps the activity it is constructed with, for use by its ad-display method.
 */
package com.ads.AdHandle;

import android.app.Activity;

public class AdHandle extends Activity {

	private Activity mActivity = null;

	public AdHandle(Activity pActivity) {

		this.mActivity = pActivity;
	}

	public void showChartBoostAd() {
	}
	
	
	
}
