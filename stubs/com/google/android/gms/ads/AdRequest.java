// Stand-in for the Play Services ads SDK (not served): a request with nothing to carry, since the
// stand-in ads fetch nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	public static final class Builder {
		public Builder addTestDevice(String id) {
			// Ignores the id, which the library records.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
