package com.brilavik.myscreenStarBoy;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
