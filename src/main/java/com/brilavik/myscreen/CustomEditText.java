/*
 * An AutoCompleteTextView that adds nothing of its own. The three constructors only pass their
 * arguments through, so the field can be made in code or inflated from layout XML, with or without
 * a default style.
 */
package com.brilavik.myscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The star search field: an auto-complete text view over the star names.
 */
public class CustomEditText extends AutoCompleteTextView {

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
