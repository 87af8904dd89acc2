/*
 * A full-screen web page that loads the link read from MZUtil, both when it is created and when a
 * new intent arrives. It closes on either back control, and on resume whenever the do_unlock
 * preference is set. It reuses the notice layout, and every finish slides it out to the right.
 */
package com.brilavik.myscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenPreference;

/**
 * Shows the in-app link handed over through MZUtil's web link, which is read once; NoticeActivity's
 * twin.
 */
public class WebActivity extends Activity {

	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);

		webView = (WebView) findViewById(R.id.webView);
		// With JavaScript on and a plain WebViewClient set, links the page follows load inside
		// this view instead of handing off to an outside browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
		layoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadLink();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the running activity receives a new intent, the link is read again so the newer
		// page replaces the current one.
		loadLink();
	}

	private void loadLink() {
		String url = MZUtil.getInstance().getWebLinkUrl(getApplicationContext());
		// A null or empty link leaves the page that is already loaded, or a blank view, in place.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		// This is checked on every resume, so the page closes as soon as it returns to the front
		// while do_unlock is true.
		if (preference.getBoolean("do_unlock", false)) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
	}
}
