/*
 * Holds one recommendation group and its apps; AppUtils.getRecommendAppListFromDB creates one per
 * run of matching rows.
 */
package com.brilavik.myscreen.data;

import java.util.ArrayList;

public class RecommendData {
	public final int TYPE_APP = 1;
	public final int TYPE_BANNER = 2;
	public int id = 0;
	public int type = TYPE_APP;
	public String name = "";
	public boolean enable = true;
	/**
	 * The constructor stores the caller's list object, not a copy.
	 */
	public ArrayList<MZAppData> listOfDatas = new ArrayList<MZAppData>();
	public RecommendData(int id, int type, String name, boolean enable, ArrayList<MZAppData> listOfDatas) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.enable = enable;
		this.listOfDatas = listOfDatas;
	}
}
