/*
 * Holds one ranked entry with a title, three URLs, a link type, an enabled flag and group fields,
 * all public and filled by the constructor.
 */
package com.brilavik.myscreen.data;

public class CineData {
	public String id = "";
	public String title = "";
	public int rank = 0;
	public String img_url = "";
	public String link_url = "";
	public String preview_url = "";
	public int link_type = 0;
	public boolean enable = true;
	public int group_type = 0;
	public int group_id = 0;
	public String group_name = "";
	public int group_rate = 0;
	
	/**
	 * group_type comes before group_id in the parameters and both are int, so swapping them at a
	 * call site compiles but stores the wrong values.
	 */
	public CineData(String id, String title, int rank, String img_url, String link_url, String preview_url, int link_type, boolean enable, int group_type, int group_id, String group_name, int group_rate) {
		this.id = id;
		this.title = title;
		this.rank = rank;
		this.img_url = img_url;
		this.link_url = link_url;
		this.preview_url = preview_url;
		this.link_type = link_type;
		this.enable = enable;
		this.group_id = group_id;
		this.group_type = group_type;
		this.group_name = group_name;
		this.group_rate = group_rate;
	}
}
