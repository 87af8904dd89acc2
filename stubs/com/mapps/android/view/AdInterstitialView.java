// Stand-in for the MAN ad SDK (not served): the interstitial view type the lock screens keep and
// close. It shows nothing and holds nothing to close.
package com.mapps.android.view;

import android.content.Context;
import android.view.View;

public class AdInterstitialView extends View {
	public interface OnFlickerTypeListner {
		void onFlickerType(AdInterstitialView view, int flickerType);
	}

	public AdInterstitialView(Context context) {
		super(context);
	}

	public void setInterstitalFinish() {
	}

	public void finalize_unregReciver() {
	}
}
