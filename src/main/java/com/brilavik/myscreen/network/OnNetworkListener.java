/*
 * Callback pair receiving a request code and message, plus JSON data on success.
 */
package com.brilavik.myscreen.network;

import org.json.JSONObject;

public interface OnNetworkListener
{
	public void onSuccess(int requestCode , String msg,JSONObject data);
	public void onFailed(int requestCode , String msg);
}
