/*
 * Pairs a string id with a name, both set by the constructor.
 */
package com.brilavik.myscreen.data;

public class StarData {
	public String id = "";
	public String name = "";
	public StarData(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
