/*
 * Carries a status or error code and result text; defaults are -1 and empty.
 */
package com.brilavik.myscreen.network;

public class ResultItem {
	public int resultCode = -1;
	public String result = "";
	
	public ResultItem()
	{
		resultCode = -1;
		result = "";
	}
}
