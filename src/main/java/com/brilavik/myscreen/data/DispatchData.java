/*
 * Holds one entry with a title, image and link URLs, a link type, an enabled flag and group
 * fields, all set by the single constructor.
 */
package com.brilavik.myscreen.data;

public class DispatchData {
	public String id = "";
	public String title = "";
	public String img_url = "";
	public String link_url = "";
	public int link_type = 0;
	public boolean enable = true;
	public int group_type = 0;
	public int group_id = 0;
	public String group_name = "";
	public int group_rate = 0;
	
	/**
	 * As in CineData, group_type precedes group_id among the int parameters, so their order at a
	 * call site must match.
	 */
	public DispatchData(String id, String title, String img_url, String link_url, int link_type, boolean enable, int group_type, int group_id, String group_name, int group_rate) {
		this.id = id;
		this.title = title;
		this.img_url = img_url;
		this.link_url = link_url;
		this.link_type = link_type;
		this.enable = enable;
		this.group_id = group_id;
		this.group_type = group_type;
		this.group_name = group_name;
		this.group_rate = group_rate;
	}
}
