/*
 * A compound clock view: it inflates a layout holding time, AM/PM and date text fields into
 * itself, and while attached to a window it refreshes them about once a second from one reused
 * Calendar. Attaching creates a Handler and a ticker Runnable that formats the current time,
 * redraws and reposts itself for the next whole wall-clock second; detaching raises a flag that
 * makes the next queued tick return without reposting. Callers can set the fonts and pick one of
 * six size presets, each choosing between two tables of sizes by a density value.
 */
package com.brilavik.myscreen.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.myscreen.R;

import java.util.Calendar;

public class MZDigitalClockLayout extends LinearLayout {
	
	/**
	 * Filled in by initClock from the inflated layout; every other method dereferences them
	 * without a check, so the layout must contain views with these ids.
	 */
	private TextView tvTime = null;
	private TextView tvAmPm = null;
	private TextView tvDate = null;

	/**
	 * Reused on every tick: each tick resets it to the current time instead of allocating a new
	 * Calendar.
	 */
	private Calendar mCalendar;
	private Runnable mTicker;
	private Handler mHandler;
	/**
	 * Cleared on attach and set on detach; the ticker checks it first, so a tick still queued
	 * after detach returns without updating the views or posting another.
	 */
	private boolean mTickerStopped = false;
	
	/**
	 * Size tables in dp, each converted with MZUtil.dpToPx before use. The XHDPI tables serve
	 * density values of 2 or less, the XXHDPI tables any larger value; the PREVIEW tables feed the
	 * setPreviewClockSize methods.
	 */
	private final int SIZE_XHDPI_LARGE_TIME = 35;
	private final int SIZE_XHDPI_DEFAULT_TIME = 30;
	private final int SIZE_XHDPI_SMALL_TIME = 25;
	
	private final int SIZE_XHDPI_LARGE_AMPM = 7;
	private final int SIZE_XHDPI_DEFAULT_AMPM = 6;
	private final int SIZE_XHDPI_SMALL_AMPM = 6;
	
	private final int SIZE_XHDPI_LARGE_DATE = 10;
	private final int SIZE_XHDPI_DEFAULT_DATE = 8;
	private final int SIZE_XHDPI_SMALL_DATE = 7;
	
	private final int SIZE_XXHDPI_LARGE_TIME = 22;
	private final int SIZE_XXHDPI_DEFAULT_TIME = 20;
	private final int SIZE_XXHDPI_SMALL_TIME = 15;
	
	private final int SIZE_XXHDPI_LARGE_AMPM = 6;
	private final int SIZE_XXHDPI_DEFAULT_AMPM = 5;
	private final int SIZE_XXHDPI_SMALL_AMPM = 4;
	
	private final int SIZE_XXHDPI_LARGE_DATE = 7;
	private final int SIZE_XXHDPI_DEFAULT_DATE = 6;
	private final int SIZE_XXHDPI_SMALL_DATE = 5;
	
	private final int SIZE_XHDPI_PREVIEW_LARGE_TIME = 18;
	private final int SIZE_XHDPI_PREVIEW_DEFAULT_TIME = 15;
	private final int SIZE_XHDPI_PREVIEW_SMALL_TIME = 12;
	
	private final int SIZE_XHDPI_PREVIEW_LARGE_AMPM = 4;
	private final int SIZE_XHDPI_PREVIEW_DEFAULT_AMPM = 3;
	private final int SIZE_XHDPI_PREVIEW_SMALL_AMPM = 2;
	
	private final int SIZE_XHDPI_PREVIEW_LARGE_DATE = 5;
	private final int SIZE_XHDPI_PREVIEW_DEFAULT_DATE = 4;
	private final int SIZE_XHDPI_PREVIEW_SMALL_DATE = 3;
	
	
	private final int SIZE_XXHDPI_PREVIEW_LARGE_TIME = 12;
	private final int SIZE_XXHDPI_PREVIEW_DEFAULT_TIME = 10;
	private final int SIZE_XXHDPI_PREVIEW_SMALL_TIME = 8;
	
	private final int SIZE_XXHDPI_PREVIEW_LARGE_AMPM = 3;
	private final int SIZE_XXHDPI_PREVIEW_DEFAULT_AMPM = 2;
	private final int SIZE_XXHDPI_PREVIEW_SMALL_AMPM = 1;
	
	private final int SIZE_XXHDPI_PREVIEW_LARGE_DATE = 4;
	private final int SIZE_XXHDPI_PREVIEW_DEFAULT_DATE = 3;
	private final int SIZE_XXHDPI_PREVIEW_SMALL_DATE = 2;
	
	private final int SIZE_XHDPI_PREVIEW_LARGE_MARGIN_RIGHT = 6;
	private final int SIZE_XHDPI_PREVIEW_DEFAULT_MARGIN_RIGHT = 4;
	private final int SIZE_XHDPI_PREVIEW_SMALL_MARGIN_RIGHT = 2;


	public MZDigitalClockLayout(Context context) {
		super(context);
		initClock(context);
	}

	public MZDigitalClockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}
	
	/**
	 * Runs from both constructors. Inflating with this as the root adds the layout's views as
	 * children, which is what lets findViewById find the three text fields right after.
	 */
	private void initClock(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_digital_clock, this);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvAmPm = (TextView) findViewById(R.id.tvAmPm);
		tvDate = (TextView) findViewById(R.id.tvDate);

		// mCalendar must exist before the first tick in onAttachedToWindow sets its time.
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

	}
	
	
	/**
	 * Applies tf to the time and date fields and tfBold to the AM/PM field; any exception is
	 * printed and swallowed, so fields set before the failure keep their new typeface.
	 */
	public void setTypeface(Typeface tf, Typeface tfBold) {
		try {
			tvTime.setTypeface(tf);
			tvAmPm.setTypeface(tfBold);
			tvDate.setTypeface(tf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {

		// Cleared before the ticker is built so its first run, made directly below, is not skipped
		// after an earlier detach.
		mTickerStopped = false;

		super.onAttachedToWindow();
		// A new Handler on each attach, bound to the looper of the calling thread, the UI thread
		// for attach callbacks, so ticks run where the views may be touched.
		mHandler = new Handler();

		mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped)
					return;
				mCalendar.setTimeInMillis(System.currentTimeMillis());
				// h:mm gives a 12-hour time with no leading zero on the hour, e.g. 9:05; the a
				// pattern gives the AM/PM marker for its own field.
				tvTime.setText(DateFormat.format("h:mm", mCalendar));
				tvAmPm.setText(DateFormat.format("a", mCalendar));
				// Month without padding, day padded to two digits and the full weekday name, e.g.
				// 3.07 Tuesday, followed by three spaces.
				tvDate.setText(DateFormat.format("M.dd EEEE   ", mCalendar));
				invalidate();

				// schedule the next tick at the start of the next second
				long now = SystemClock.uptimeMillis();
				// The delay comes from the wall clock but is added to uptime, the clock postAtTime
				// expects. Example: if currentTimeMillis ends in 250, the next tick is 750 ms
				// later, at the next whole second; if it ends in 000, the wait is a full 1000 ms.
				long next = now + (1000 - System.currentTimeMillis() % 1000);
				mHandler.postAtTime(mTicker, next);
			}
		};
		// Runs the first tick at once on the calling thread so the fields show the time
		// immediately; that run posts the following ones.
		mTicker.run();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only raises the flag; the tick already posted stays queued and is what sees it.
		mTickerStopped = true;
	}


	/**
	 * Picks the large row of the XHDPI or XXHDPI table by density and applies it to all three
	 * fields. Example: density 3 takes the XXHDPI values 22, 6 and 7 before conversion.
	 */
	public void setClockSizeLarge(int density) {

		int sizeTime;
		int sizeAmPm;
		int sizeDate;
		
		// Same split in every size method: density 2 or less goes to the XHDPI constants, anything
		// above to XXHDPI.
		if(density <= 2){
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XHDPI_LARGE_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XHDPI_LARGE_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XHDPI_LARGE_DATE);
		} else {
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_LARGE_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_LARGE_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_LARGE_DATE);
		}
	
		tvTime.setTextSize(sizeTime);
		tvAmPm.setTextSize(sizeAmPm);
		tvDate.setTextSize(sizeDate);

	}

	/**
	 * Small preset; example: density 2 takes the XHDPI values 25, 6 and 6 before conversion.
	 */
	public void setClockSizeSmall(int density) {
		
		int sizeTime;
		int sizeAmPm;
		int sizeDate;
		
		if(density <= 2){
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XHDPI_SMALL_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XHDPI_SMALL_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XHDPI_SMALL_DATE);
		} else {
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_SMALL_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_SMALL_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_SMALL_DATE);
		}
		
		tvTime.setTextSize(sizeTime);
		tvAmPm.setTextSize(sizeAmPm);
		tvDate.setTextSize(sizeDate);
	}

	/**
	 * Default preset; example: density 1 takes the XHDPI values 30, 6 and 8 before conversion.
	 */
	public void setClockSizeDefault(int density) {
		
		int sizeTime;
		int sizeAmPm;
		int sizeDate;
		
		if(density <= 2){
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XHDPI_DEFAULT_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XHDPI_DEFAULT_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XHDPI_DEFAULT_DATE);
		} else {
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_DEFAULT_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_DEFAULT_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_DEFAULT_DATE);
		}
	
		tvTime.setTextSize(sizeTime);
		tvAmPm.setTextSize(sizeAmPm);
		tvDate.setTextSize(sizeDate);

	}
	
	/**
	 * Preview-sized large preset. Besides the text sizes it replaces tvTime's layout parameters,
	 * so the ones the inflated layout gave that field are lost.
	 */
	public void setPreviewClockSizeLarge(int density) {

		int sizeTime;
		int sizeAmPm;
		int sizeDate;
		int rightMargin = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_LARGE_MARGIN_RIGHT);
		
		if(density <= 2){
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_LARGE_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_LARGE_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_LARGE_DATE);
		} else {
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_LARGE_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_LARGE_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_LARGE_DATE);
		}
		
		// LayoutParams here resolves to LinearLayout.LayoutParams; wrapping content with a zero
		// right margin drops any margin, weight or gravity the inflated layout set on tvTime.
		LayoutParams param = new LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
		param.rightMargin = 0;
		tvTime.setLayoutParams(param);
	
		tvTime.setTextSize(sizeTime);
		tvAmPm.setTextSize(sizeAmPm);
		tvDate.setTextSize(sizeDate);


	}

	/**
	 * Small preview preset, resetting tvTime's layout parameters as setPreviewClockSizeLarge does;
	 * example: density 3 takes the XXHDPI preview values 8, 1 and 2 before conversion.
	 */
	public void setPreviewClockSizeSmall(int density) {
		int sizeTime;
		int sizeAmPm;
		int sizeDate;
		int rightMargin = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_SMALL_MARGIN_RIGHT);
		
		if(density <= 2){
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_SMALL_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_SMALL_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_SMALL_DATE);
		} else {
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_SMALL_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_SMALL_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_SMALL_DATE);
		}
		
		LayoutParams param = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.rightMargin = 0;
		tvTime.setLayoutParams(param);
		
		tvTime.setTextSize(sizeTime);
		tvAmPm.setTextSize(sizeAmPm);
		tvDate.setTextSize(sizeDate);
	}
	
	/**
	 * Default preview preset, resetting tvTime's layout parameters like the other preview methods;
	 * example: density 2 takes the XHDPI preview values 15, 3 and 4 before conversion.
	 */
	public void setPreviewClockSizeDefault(int density) {
		
		int sizeTime;
		int sizeAmPm;
		int sizeDate;
		int rightMargin = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_DEFAULT_MARGIN_RIGHT);
		
		if(density <= 2){
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_DEFAULT_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_DEFAULT_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XHDPI_PREVIEW_DEFAULT_DATE);
		} else {
			sizeTime = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_DEFAULT_TIME);
			sizeAmPm = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_DEFAULT_AMPM);
			sizeDate = MZUtil.dpToPx(getResources(), SIZE_XXHDPI_PREVIEW_DEFAULT_DATE);
		}
	
		LayoutParams param = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		param.rightMargin = 0;
		tvTime.setLayoutParams(param);
		
		tvTime.setTextSize(sizeTime);
		tvAmPm.setTextSize(sizeAmPm);
		tvDate.setTextSize(sizeDate);

	}

	
}
