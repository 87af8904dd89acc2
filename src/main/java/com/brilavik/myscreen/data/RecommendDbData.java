/*
 * Holds one flat row of table_apprecommend, repeating its group's id, type and name on every app
 * row; AppUtils reads these and merges neighbouring rows into RecommendData.
 */
package com.brilavik.myscreen.data;

public class RecommendDbData {
	public final int TYPE_APP = 1;
	public final int TYPE_BANNER = 2;
	public int group_id = 0;
	/**
	 * Defaults to TYPE_APP, but the constructor always overwrites it with its argument.
	 */
	public int group_type = TYPE_APP;
	public String group_name = "";
	public int id = 0;
	public String name = "";
	public String img_url = "";
	public String packagename = "";
	public String link_url = "";
	public int link_type = 0;
	public RecommendDbData(int group_id, int group_type,String group_name, int id, String name, String img_url, String packagename, String link_url, int link_type) {
		this.group_id = group_id;
		this.group_type = group_type;
		this.group_name = group_name;
		this.id = id;
		this.name = name;
		this.img_url = img_url;
		this.packagename = packagename;
		this.link_url = link_url;
		this.link_type = link_type;
	}
}
