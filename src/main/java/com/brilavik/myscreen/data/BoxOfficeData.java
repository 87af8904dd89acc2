/*
 * Pairs an id with two string lists; the constructor replaces the field lists with the caller's
 * own list objects, so later changes on either side are shared.
 */
package com.brilavik.myscreen.data;

import java.util.ArrayList;

public class BoxOfficeData {
	public String id = "";
	public ArrayList<String> listOfImgUrl = new ArrayList<String>();
	public ArrayList<String> listOfPreviewUrl = new ArrayList<String>();
	public BoxOfficeData(String id, ArrayList<String> listOfImgUrl, ArrayList<String> listOfPreviewUrl) {
		this.id = id;
		this.listOfImgUrl = listOfImgUrl;
		this.listOfPreviewUrl = listOfPreviewUrl;
	}
}
