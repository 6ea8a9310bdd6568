/*
 * Names the four entry kinds (file, folder, link, offline), each holding a string equal to its
 * constant name.
 */
package com.cyvira.webui.enums;

public enum TypeString {
	
	FILE("FILE"),
	FOLDER("FOLDER"),
	LINK("LINK"),
	OFFLINE("OFFLINE");

	private String type;

	TypeString(String type) {
		this.type = type;
	}
	
	public String getFileType() {
		return type;
	}

}
