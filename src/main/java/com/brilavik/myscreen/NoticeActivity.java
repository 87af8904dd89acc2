/*
 * Shows a notice web page in a WebView behind a progress dialog, and closes on back or when the
 * do_unlock preference is set. onCreate enables JavaScript, installs a chrome client that turns JS
 * alert and confirm calls into native dialogs, shows the spinner, and loads a URL whose t
 * parameter depends on the package category. WebViewClientClass routes each link: web links stay
 * in the view and other schemes go to external apps. A finished page or a load error dismisses the
 * spinner; an error then opens a cancel/retry popup that reloads mUrl.
 */
package com.brilavik.myscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brilavik.myscreen.utils.MZUtil;
import com.brilavik.myscreen.utils.MyScreenPreference;

public class NoticeActivity extends Activity {
	
	// ============================================
	// View Components
	// ============================================
	private ImageView imgBack = null;
	private WebView webView = null;
	
	
	// ============================================
	// Variables
	// ============================================
	private Dialog mDialog = null;
	/**
	 * Kept so the retry button can reload the same page, including its t query.
	 */
	private String mUrl = null;

	
	
	// ============================================
	// Click Listener
	// ============================================
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			finish();
		}
	};
	
	
	// ============================================
	// Listener
	// ============================================
	private WebChromeClient webChrome = new WebChromeClient() {
		
		// Returning true tells the WebView that the alert is handled here. The page waits until OK
		// calls confirm, and setCancelable(false) stops back from closing the dialog without
		// answering the JsResult.
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			
			new AlertDialog.Builder(NoticeActivity.this)
				.setTitle("")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {
						        result.confirm();
						    }
						})
				.setCancelable(false)
				.create()
				.show();

			return true;
		}
		
		// Same pattern for confirm: OK resolves the page's confirm() to true and Cancel resolves
		// it to false.
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			
			new AlertDialog.Builder(NoticeActivity.this)
					.setTitle("")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
							        result.confirm();
							    }
							})
					.setNegativeButton(android.R.string.cancel,
							new AlertDialog.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
							        result.cancel();
							    }
							})
					.setCancelable(false)
					.create()
					.show();

			return true;
		}
	};

	

	
	
	// ============================================
	// Override Methods
	// ============================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		
		
		imgBack = (ImageView) findViewById(R.id.imgBack);
		webView = (WebView) findViewById(R.id.webView);
		
		
		imgBack.setOnClickListener(mClick);
		
		
		// set web view
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClientClass());
		webView.setWebChromeClient(webChrome);
		
		
		// dialog
		mDialog = new Dialog(this, R.style.NewDialog);
		// The dialog's only content is a spinner shown while the page loads; onPageFinished and
		// onReceivedError dismiss it.
		mDialog.addContentView(new ProgressBar(this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Cancelable, so back hides the spinner without closing the screen.
		mDialog.setCancelable(true);
		if (mDialog != null)
			mDialog.show();
		
		
		// load url
		// Over TLS, so nothing on the way can put script into the page.
		mUrl = "https://notice.example/notice.php";
		// 앱 종류 - google/tstore/skstore
		int app_package = MZUtil.getInstance().getPackageCategory(getApplicationContext());
		// Categories 0 to 3 each append their own t value; any other category loads the page with
		// no query at all.
		if (app_package == 3)
		{
			mUrl = mUrl + "?t=c";
		}
		else if (app_package == 2)
		{
			mUrl = mUrl + "?t=y";
		}
		else if (app_package == 0)
		{
			mUrl = mUrl + "?t=dg";
		}
		else if (app_package == 1)
		{
			mUrl = mUrl + "?t=db";
		}
		webView.loadUrl(mUrl);
		
		
		// back button
		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
		layoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// The spinner may still be up when onResume finishes the screen before the page loads.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Overridden so every close, whether from a button, the error popup or onResume, plays the
	 * slide-out animation; overridePendingTransition has to come right after super.finish().
	 */
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.appear_from_left, R.anim.disappear_to_right);
	}
	
	
	
	/**
	 * Show alert message
	 * 
	 * @param msg
	 */
	private void showPopup(String msg) {

		// Cancel closes the screen. Retry shows the spinner again and reloads mUrl, so a second
		// failure comes back here through onReceivedError.
		MZUtil.getInstance().showDialogMessage(this,
			getResources().getString(R.string.message_network_error_title),
			msg, getResources().getString(R.string.title_cancel),
			getResources().getString(R.string.title_retry),
			// Cancel button click event
			new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			},
			// retry button click event
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (mDialog != null) {
						mDialog.show();
					}
					webView.loadUrl(mUrl);
				}
			});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MyScreenPreference preference = new MyScreenPreference(getApplicationContext());
		boolean checkUnlock = preference.getBoolean(
				"do_unlock", false);
		
		// When do_unlock is set, the screen closes each time it comes to the front, including
		// right after onCreate.
		if (checkUnlock)
		{
			finish();
		}
	}
	
	
	
	// ============================================
	// Class
	// ============================================
	private class WebViewClientClass extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Order matters here. The store patterns are checked first with contains, so an https
			// store URL leaves the app instead of loading in the view. The intent: forms are
			// tested before the final fallback and rewritten to their bare scheme.
			if ( (url.contains("market://")) || (url.contains("tstore.co.kr")) )
			{
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (url.startsWith("kakaolink:") || url.startsWith("storylink://"))
			{
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (url.startsWith("intent:storylink:"))
			{
				try {
					// Stripping the prefix leaves a plain scheme URI that ACTION_VIEW can resolve;
					// for example, intent:storylink:post?x becomes storylink:post?x.
					String replaceURL = url.replace("intent:storylink:", "storylink:");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replaceURL));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (url.startsWith("intent:kakaolink:"))
			{
				try {
					String replaceURL = url.replace("intent:kakaolink:", "kakaolink:");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replaceURL));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if ( (url.contains("www.")) || (url.contains("http://")) || (url.contains("https://")) )
			{
				view.loadUrl(url);
			}
			else	// 위에서 걸르지지 못한 나머지 링크들
			{
				// Unknown schemes go to an external app and close this screen; if that throws, the
				// exception is printed and the screen stays open.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Returning true in every branch means the WebView never loads a URL by itself;
			// in-view pages go through the explicit loadUrl above.
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			
			if (mDialog != null) {
				mDialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			if (mDialog != null) {
				mDialog.dismiss();
			}
			
			// With a network, the popup shows the failing URL and description; without one, it
			// shows the two network-error strings.
			if (MZUtil.getInstance().checkNetwork(getApplicationContext())) {
				showPopup(failingUrl + "\n" + description);
			} else {

				String msg = getResources().getString(
						R.string.message_network_error_1)
						+ "\n"
						+ getResources().getString(
								R.string.message_network_error_2);

				showPopup(msg);
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
