// Stand-in for the Play Services ads SDK (not served): a banner that shows a plain placeholder
// marked as an ad once loadAd is called, and reports onAdLoaded. It fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) { this.adSize = adSize; }

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

	public void setAdListener(AdListener adListener) { this.adListener = adListener; }

	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		AdSize size = adSize == null ? AdSize.BANNER : adSize;
		setMinWidth((int) (size.getWidth() * density));
		setMinHeight((int) (size.getHeight() * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 235, 150));
		setTextColor(Color.BLACK);
		setText("Ad");
		if (adListener != null) {
			// Reported within loadAd itself, while the library reports it later, after a fetch.
			adListener.onAdLoaded();
		}
	}

	/** The banner reports nothing more. */
	public void destroy() {
		adListener = null;
	}
}
