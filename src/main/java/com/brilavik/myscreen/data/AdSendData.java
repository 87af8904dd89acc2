/*
 * Groups seven public values, six strings and one int action type, each filled directly by the one
 * constructor.
 */
package com.brilavik.myscreen.data;

public class AdSendData {
	public String content_id = "";
	public String img_path = "";
	public String filename = "";
	public String randing_url = "";
	public String imgs_api = "";
	public String click_api = "";
	public int click_action_type = 0;
	
	/**
	 * Arguments are stored in declared order, and the six adjacent String parameters can be
	 * swapped at a call site without a compile error.
	 */
	public AdSendData(String content_id, String img_path, String filename, String randing_url, String imgs_api, String click_api, int click_action_type) {
		this.content_id = content_id;
		this.img_path = img_path;
		this.filename = filename;
		this.randing_url = randing_url;
		this.imgs_api = imgs_api;
		this.click_api = click_api;
		this.click_action_type = click_action_type;
	}
}
