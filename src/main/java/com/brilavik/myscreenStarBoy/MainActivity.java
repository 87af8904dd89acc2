/*
 * Activity that only runs the base setup on create and sets no layout.
 */
package com.brilavik.myscreenStarBoy;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
