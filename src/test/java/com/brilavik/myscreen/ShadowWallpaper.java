/*
 * Robolectric shadow for WallpaperManager. getInstance returns a manager made by
 * Shadow.newInstanceOf, which skips the real constructor, and getDrawable always returns a solid
 * ColorDrawable.
 */
package com.brilavik.myscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The device's wallpaper, a plain dark blue. It stands in for Robolectric's own wallpaper shadow,
 * which names an Android 16 class that SDK 35 lacks.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

	@Implementation
	protected static WallpaperManager getInstance(Context context) {
		return Shadow.newInstanceOf(WallpaperManager.class);
	}

	@Implementation
	protected Drawable getDrawable() {
		// A new drawable on every call, so a caller that changes one does not affect the next.
		return new ColorDrawable(Color.rgb(30, 40, 80));
	}
}
