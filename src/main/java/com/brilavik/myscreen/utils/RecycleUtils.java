/*
 * Walks a view tree depth-first and detaches backgrounds and ImageView drawables. For each one it
 * clears the drawable's callback and drops the view's reference, so the drawable no longer points
 * back at the view.
 */
package com.brilavik.myscreen.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lets a closing screen drop its drawables. Bitmaps are never recycled here: resource bitmaps are
 * shared through the resource cache and are read again by the next screen.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		Drawable background = root.getBackground();
		if (background != null) {
			// The callback is cleared before the view lets go of the drawable, so a drawable still
			// held elsewhere stops referring to this view.
			background.setCallback(null);
			root.setBackground(null);
		}
		if (root instanceof ImageView) {
			recycleBitmap((ImageView) root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Children are visited after their parent, each with its own background and image
			// handled the same way; a null child is skipped by the guard at the top.
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
		}
	}

	public static void recycleBitmap(ImageView view) {
		if (view == null) {
			return;
		}
		Drawable drawable = view.getDrawable();
		// A view without an image is left untouched.
		if (drawable != null) {
			drawable.setCallback(null);
			view.setImageDrawable(null);
		}
	}
}
