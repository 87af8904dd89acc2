/*
 * Starts network requests for three kinds of endpoint, each through its own task provider class,
 * and hands every task the one listener given at construction. Each HttpConnect* call turns the
 * address into a URL and creates a new provider with the request code, URL and listener. It then
 * gives the provider a parameter map, using an empty map when none is passed, and starts it
 * through execute with the same URL.
 */
package com.brilavik.myscreen.network;

import com.brilavik.myscreen.utils.MyScreenLog;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MZHttpAsyncAgent {
	/**
	 * Shared by every request this agent starts.
	 */
	private OnHttpAsyncListener onHttpAsyncListener = null;

	public MZHttpAsyncAgent(OnHttpAsyncListener onHttpAsyncListener) {
		this.onHttpAsyncListener = onHttpAsyncListener;
	}

	/**
	 * Same as the three-argument form, with no parameters.
	 */
	public void HttpConnect(final int requestCode, String _addr) {
		HttpConnect(requestCode, _addr, null);
	}

	public void HttpConnect(final int requestCode, String _addr, Map<String, String> mapParam) {
		try {
			URL url = new URL(_addr);
			
			MZHttpAsyncTaskProvider asyncTask = new MZHttpAsyncTaskProvider(requestCode, url,
					onHttpAsyncListener);
			if(mapParam == null) mapParam  = new HashMap<String, String>();
			asyncTask.setMapParam(mapParam);
			asyncTask.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void HttpConnectOfAd(final int requestCode, String _addr) {
		HttpConnectOfAd(requestCode, _addr, null);
	}
	
	public void HttpConnectOfAd(final int requestCode, String _addr, Map<String, String> mapParam) {
		try {
			URL url = new URL(_addr);
			
			MZHttpAsyncTaskProviderOfAd asyncTask = new MZHttpAsyncTaskProviderOfAd(requestCode, url,
					onHttpAsyncListener);
			if(mapParam == null) mapParam  = new HashMap<String, String>();
			asyncTask.setMapParam(mapParam);
			asyncTask.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void HttpConnectOfMyStar(final int requestCode, String _addr) {
		HttpConnectOfMyStar(requestCode, _addr, null);
	}
	
	public void HttpConnectOfMyStar(final int requestCode, String _addr, Map<String, String> mapParam) {
		try {
			MyScreenLog.h("마이스타 호출 : " + _addr);
			URL url = new URL(_addr);
			
			MZHttpAsyncTaskProviderOfMyStar asyncTask = new MZHttpAsyncTaskProviderOfMyStar(requestCode, url,
					onHttpAsyncListener);
			if(mapParam == null) mapParam  = new HashMap<String, String>();
			asyncTask.setMapParam(mapParam);
			asyncTask.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Callbacks carry the requestCode passed to HttpConnect*, so one listener can tell its
	 * requests apart.
	 */
	public interface OnHttpAsyncListener {
		// RequestCode, ResultCode, ResultMessage, jsonObject
		abstract void onSuccess(int requestCode, int resultCode, String resultMessage,
				JSONObject jObjParam);

		abstract void onFailed(int requestCode, int exceptionCode,
				String exceptionMessage);
	}

}
