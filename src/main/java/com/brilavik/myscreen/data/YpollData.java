/*
 * Holds one poll entry with its issue, link, enabled flag, exactly two answer slots and group
 * fields, all public and set by the constructor.
 */
package com.brilavik.myscreen.data;

public class YpollData {
	public String id = "";
	public String title = "";
	public String issue_id = "";
	public String issue_title = "";
	public String link_url = "";
	public int link_type = 0;
	public boolean enable = true;
	/**
	 * Each answer is three parallel fields (number, title and image URL), so a third answer has no
	 * place without new fields.
	 */
	public String ans1_no = "";
	public String ans1_title = "";
	public String ans1_img_url = "";
	public String ans2_no = "";
	public String ans2_title = "";
	public String ans2_img_url = "";
	public int group_type = 0;
	public int group_id = 0;
	public String group_name = "";
	
	/**
	 * Sixteen parameters, many of them adjacent Strings, are copied in order with no checks; a
	 * misordered call still compiles.
	 */
	public YpollData(String id, String title, String issue_id, String issue_title, String link_url, int link_type, boolean enable,
			String ans1_no, String ans1_title, String ans1_img_url, String ans2_no, String ans2_title, String ans2_img_url, int group_type, int group_id, String group_name) 
	{
		this.id = id;
		this.title = title;
		this.issue_id = issue_id;
		this.issue_title = issue_title;
		this.link_url = link_url;
		this.link_type = link_type;
		this.enable = enable;
		this.ans1_no = ans1_no;
		this.ans1_title = ans1_title;
		this.ans1_img_url = ans1_img_url;
		this.ans2_no = ans2_no;
		this.ans2_title = ans2_title;
		this.ans2_img_url = ans2_img_url;
		this.group_type = group_type;
		this.group_id = group_id;
		this.group_name = group_name;
	}
}
