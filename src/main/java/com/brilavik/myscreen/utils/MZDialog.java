/*
 * Builds an AlertDialog in one of two layouts and keeps it for show(). init gives the usual title,
 * message and buttons; initOfRequestMyStar gives a custom body whose underlined text acts as the
 * ok action. Both layouts share the listeners fixed at construction. One of the two init methods
 * must run before show(), because until then there is no dialog to show.
 */
package com.brilavik.myscreen.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message dialog. The cancel button always shows; the ok button only when it has a
 * title. A button without a listener just closes the dialog.
 */
public class MZDialog {

	private final Context mContext;
	private final DialogInterface.OnClickListener mOnCancel;
	private final DialogInterface.OnClickListener mOnOk;
	/**
	 * Null until an init call; each init call replaces the previously built dialog.
	 */
	private AlertDialog mDialog = null;

	public MZDialog(Context context, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onOk) {
		mContext = context;
		mOnCancel = onCancel;
		mOnOk = onOk;
	}

	public void init(String title, String message, String okTitle, String cancelTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
				.setNegativeButton(cancelTitle, mOnCancel);
		if (okTitle != null) {
			builder.setPositiveButton(okTitle, mOnOk);
		}
		mDialog = builder.create();
	}

	/**
	 * The message with the ok title under it as a link: tapping the link runs the ok listener.
	 */
	public void initOfRequestMyStar(String title, String message, String okTitle, String cancelTitle) {
		// 16 dp converted to pixels, for example 32 px at density 2.0. It pads the frame and opens
		// the gap above the link.
		int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		LinearLayout body = new LinearLayout(mContext);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(pad, pad, pad, pad);
		TextView tvMessage = new TextView(mContext);
		tvMessage.setText(message);
		body.addView(tvMessage);
		TextView tvLink = new TextView(mContext);
		tvLink.setText(okTitle);
		// The underline flag is OR-ed into the existing paint flags so the link keeps its other
		// text flags.
		tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvLink.setPadding(0, pad, 0, 0);
		body.addView(tvLink);
		// The link takes the place of the positive button, so this dialog has only the cancel
		// button.
		mDialog = new AlertDialog.Builder(mContext).setTitle(title).setView(body)
				.setNegativeButton(cancelTitle, mOnCancel).create();
		tvLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs. BUTTON_POSITIVE is passed so
				// the ok listener receives the same which value it would get from init's button.
				mDialog.dismiss();
				if (mOnOk != null) {
					mOnOk.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}
