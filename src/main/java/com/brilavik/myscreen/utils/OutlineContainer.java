/*
 * A plain FrameLayout with the two constructors needed to create it in code or inflate it from
 * XML; it adds no behaviour of its own.
 */
package com.brilavik.myscreen.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that may wrap a pager page; the pager compares its first child with the page.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
