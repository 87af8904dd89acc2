// Stand-in for the MAN ad SDK (not served): the banner callbacks a lock screen implements.
package com.mapps.android.view;

import android.view.View;

public interface ManAdListner {
	void onChargeableBannerType(View view, boolean chargeable);

	void onFailedToReceive(View view, int errorCode);
}
