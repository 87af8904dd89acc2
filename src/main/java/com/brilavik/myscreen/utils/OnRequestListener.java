/*
 * Callback for a request's result: success carries no data, failure an error code and message.
 */
package com.brilavik.myscreen.utils;

public interface OnRequestListener {
	public abstract void onSuccess();
	public abstract void onFailed(int errCode, String errMessage);
}
