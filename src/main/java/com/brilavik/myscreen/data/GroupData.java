/*
 * Ties a package name to an int id and rate, set once by the constructor.
 */
package com.brilavik.myscreen.data;

public class GroupData {
	public String packageName = "";
	public int id = 0;
	public int rate = 0;
	public GroupData(String packageName, int id, int rate) {
		this.packageName = packageName;
		this.id = id;
		this.rate = rate;
	}
}
