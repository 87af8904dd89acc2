/*
 * Shows a full-screen image ad from a temporary bitmap, reports an impression when it opens, and
 * reports a click when the image is tapped, then opens the link and closes. onCreate reads the
 * image, link, tracking and action-type extras into fields, sets the bitmap, and sends the
 * impression tracking before wiring the two click handlers. The image handler later uses the link
 * and click-tracking fields filled here, so they must be read before any tap can arrive.
 */
package com.brilavik.myscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brilavik.myscreen.network.NetworkUtils;
import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class FullAdActivity extends BaseActivity {

	/**
	 * Keys for the intent extras that onCreate reads; a caller starting this screen puts the link
	 * URL and both tracking URLs under these names.
	 */
	public static final String EXTRA_IMAGE_URL = "com.brilavik.myscreen.fulladactivityimageurl";
	public static final String EXTRA_LINK_URL = "com.brilavik.myscreen.fulladactivitylinkurl";
	public static final String EXTRA_IMG_API = "com.brilavik.myscreen.fulladactivityimgapi";
	public static final String EXTRA_CLICK_API = "com.brilavik.myscreen.fulladactivityclickapi";
	public static final String EXTRA_ACTION_TYPE = "com.brilavik.myscreen.fulladactivityactiontype";

	private Button closeButton;

	private ImageView mainImageView;

	private ImageLoadingListener imageLoadingListener = null;
	DisplayImageOptions options = null;

	private String randingurl = null;
	private String imgapi = null;
	private String clickapi = null;
	private String imageurl = null;
	/**
	 * Filled from EXTRA_ACTION_TYPE, which falls back to 3 when the extra is absent.
	 */
	private int clickactiontype = 0;
	private Bitmap mainImg = null;

	
	
	// ============================================
	// Override Methods
	// ============================================
	@Override
	protected synchronized void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fullad);

		mainImageView = (ImageView) findViewById(R.id.mainImage);
		closeButton = (Button) findViewById(R.id.closeBtn);

		imageLoadingListener = new DisplayListener();
		
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();

		imageurl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
		randingurl = getIntent().getStringExtra(EXTRA_LINK_URL);
		imgapi = getIntent().getStringExtra(EXTRA_IMG_API);
		clickapi = getIntent().getStringExtra(EXTRA_CLICK_API);
		clickactiontype = getIntent().getIntExtra(EXTRA_ACTION_TYPE, 3);

		// The texture limit is read first because getBitmapTempImage takes it as its size argument
		// together with the context.
		int maxTextureSize = MZUtil.getInstance().getMaxTextureSize(getApplicationContext());
		mainImg = MZUtil.getInstance().getBitmapTempImage(getApplicationContext(), maxTextureSize);

		mainImageView.setImageBitmap(mainImg);
		
		// The impression is sent from onCreate, so a recreated screen, for example after a
		// rotation, sends it again.
		requestTracking(imgapi);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyScreenLog.h("닫기버튼 클릭");
				finish();
			}
		});

		mainImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyScreenLog.h("이미지 클릭:");

				// Click tracking goes out before the link opens; requestTracking catches its own
				// exceptions, so a failed report does not stop the navigation.
				requestTracking(clickapi);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(randingurl));
				startActivity(intent);

				// Closing here means returning from the opened link does not show the ad again.
				finish();

			}
		});

	}

	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
	}
	


	// ================================
	// Private Methods
	// ================================

	private void requestTracking(String url) {
		MyScreenLog.h("트랙킹" + url);

		NetworkUtils networkUtils = new NetworkUtils(getApplicationContext());

		try {
			networkUtils.requestTracking(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// ================================
	// Class
	// ================================
	private class DisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

			// A failed image load closes the ad instead of leaving a blank screen.
			finish();
		}
	}
}
