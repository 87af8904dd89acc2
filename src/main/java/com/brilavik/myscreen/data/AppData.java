/*
 * Carries one app's names, five long values and an image byte array behind getters and setters
 * that store and return values unchanged, with no checks or derived fields.
 */
package com.brilavik.myscreen.data;

public class AppData {
	private String app_pkg = "";
	private String app_name = "";
	private String app_sname = "";
	/**
	 * The long fields start at -1, so -1 reads as never set unless a caller stores -1 itself.
	 */
	private long app_sdate = -1;
	private long app_edate = -1;
	private long app_extime = -1;
	private long app_fntime = -1;
	private long app_durtime = -1;
	/**
	 * Both setImage and getImage pass the array reference, so a change to its contents is seen
	 * through every holder of that reference.
	 */
	private byte[] image = null;

	public long getApp_durtime() {
		return app_durtime;
	}

	public void setApp_durtime(long app_durtime) {
		this.app_durtime = app_durtime;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getApp_sname() {
		return app_sname;
	}

	public void setApp_sname(String app_sname) {
		this.app_sname = app_sname;
	}

	public String getApp_pkg() {
		return app_pkg;
	}

	public void setApp_pkg(String app_pkg) {
		this.app_pkg = app_pkg;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public long getApp_sdate() {
		return app_sdate;
	}

	public void setApp_sdate(long app_sdate) {
		this.app_sdate = app_sdate;
	}

	public long getApp_edate() {
		return app_edate;
	}

	public void setApp_edate(long app_edate) {
		this.app_edate = app_edate;
	}

	public long getApp_extime() {
		return app_extime;
	}

	public void setApp_extime(long app_extime) {
		this.app_extime = app_extime;
	}

	public long getApp_fntime() {
		return app_fntime;
	}

	public void setApp_fntime(long app_fntime) {
		this.app_fntime = app_fntime;
	}
}
