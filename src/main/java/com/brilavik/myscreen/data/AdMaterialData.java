/*
 * Bundles three strings for one piece of material, set through the constructor and left public for
 * direct change.
 */
package com.brilavik.myscreen.data;

public class AdMaterialData {
	public String content_id = "";
	public String img_path = "";
	public String img_name = "";
	
	public AdMaterialData(String content_id, String img_path, String img_name) {
		this.content_id = content_id;
		this.img_path = img_path;
		this.img_name = img_name;
	}
}
