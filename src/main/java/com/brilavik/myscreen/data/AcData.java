/*
 * Holds one record as ten public fields that the single constructor fills from its arguments.
 */
package com.brilavik.myscreen.data;

public class AcData {
	public String id = "";
	public String group = "";
	public int link_type = 0;
	public boolean is_mov = false;
	public String ac_url = "";
	public String ac_img = "";
	public String ac_mov = "";
	public int group_type = 0;
	public int group_id = 0;
	public String group_name = "";
	
	/**
	 * Copies each argument as given with no checks, so a null string leaves its field null and the
	 * empty-string defaults never survive construction.
	 */
	public AcData(String id,String group, int link_type,boolean is_mov,String ac_url,String ac_img,String ac_mov, int group_type, int group_id, String group_name) {
		this.id = id;
		this.group = group;
		this.link_type = link_type;
		this.is_mov = is_mov;
		this.ac_url = ac_url;
		this.ac_img = ac_img;
		this.ac_mov = ac_mov;
		this.group_type = group_type;
		this.group_id = group_id;
		this.group_name = group_name;
	}
}
