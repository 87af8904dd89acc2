/*
 * Holds one app entry; AppUtils builds these from table rows, and image_loading mirrors that
 * table's icon flag.
 */
package com.brilavik.myscreen.data;

public class MZAppData {
	public int id = 0;
	public String name = "";
	public String img_url = "";
	public String packagename = "";
	public String link_url = "";
	public int link_type = 0;
	public int rate = 0;
	public boolean image_loading = false;
	/**
	 * Argument order is img_url, packagename, link_url, which differs from the field order.
	 */
	public MZAppData(int id, String name, String img_url, String packagename, String link_url, int link_type, int rate, boolean image_loading) {
		this.id = id;
		this.name = name;
		this.img_url = img_url;
		this.packagename = packagename;
		this.link_url = link_url;
		this.link_type = link_type;
		this.rate = rate;
		this.image_loading = image_loading;
	}
}
