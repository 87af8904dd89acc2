/*
 * Process-wide holder for one list of MZAppData shared between callers. getInstance is
 * synchronized so the lazy first creation happens once; the list is stored by reference and stays
 * null until set.
 */
package com.brilavik.myscreen.utils;

import com.brilavik.myscreen.data.MZAppData;

import java.util.ArrayList;

public class MZSharedVariable {
	public static MZSharedVariable mzsInstance = null;
	
	private ArrayList<MZAppData> listOfRecApps = null;

	public static synchronized MZSharedVariable getInstance() {
		if (mzsInstance == null) {
			mzsInstance = new MZSharedVariable();
		}
		return mzsInstance;
	}
	
	public void setListOfRecApps(ArrayList<MZAppData> listOfRecApps) {
		this.listOfRecApps = listOfRecApps;
	}
	
	public ArrayList<MZAppData> getListOfRecApps() {
		return listOfRecApps;
	}

}
