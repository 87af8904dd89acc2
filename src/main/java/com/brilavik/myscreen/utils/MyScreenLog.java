/*
 * Logging facade whose five methods all have empty bodies, so every call does nothing whatever
 * isDebug holds.
 */
package com.brilavik.myscreen.utils;

public class MyScreenLog {
	
	public final static boolean isDebug = false;
	
	public static void i(String tag, String msg) {
	}
	
	public static void w(String tag, String msg) {
	}
	
	public static void d(String tag, String msg) {
	}
	
	public static void e(String tag, String msg) {
	}
	
	public static void h(String msg) {
	}

}
