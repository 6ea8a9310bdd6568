/*
 * Lists the image kinds a browse entry can be shown with, each carrying a string equal to its own
 * constant name.
 */
package com.cyvira.webui.enums;

/**
 * Enum class to determine the specific image type whenever we create a browse object.
 */
public enum FileType {
	/**
	 * FileDetailDTO starts from this value and falls back to a file-name lookup if it is still set
	 * after the UBS checks.
	 */
	NOT_SET_YET("NOT_SET_YET"),
	DEFAULT_IMAGE("DEFAULT_IMAGE"),
	FILE_IMAGE("FILE_IMAGE"),
	HTML_IMAGE("HTML_IMAGE"),
	ICON_IMAGE("ICON_IMAGE"),
	PROG_IMAGE("PROG_IMAGE"),
	NO_READ_IMAGE("NO_READ_IMAGE"),
	/**
	 * FileDetailDTO picks this for any entry already typed as a link, replacing whatever kind its
	 * UBS type chose.
	 */
	LINK_IMAGE("LINK_IMAGE"),
	DIR_IMAGE("DIR_IMAGE"),
	MESSAGE_IMAGE("MESSAGE_IMAGE"),
	STORAGE_IMAGE("STORAGE_IMAGE"),
	MAILBOXSTORE_IMAGE("MAILBOXSTORE_IMAGE"),
	SHAREPOINT_IMAGE("SHAREPOINT_IMAGE"),
	MIGRATED_IMAGE("MIGRATED_IMAGE"),
	DRIVE_IMAGE("DRIVE_IMAGE"),
	LINK_DIRECTORY_IMAGE("LINK_DIRECTORY_IMAGE"),
	// Exchange
	EXCHANGE_DAG("EXCHANGE_DAG"),
	EXCHANGE_DATABASE_AVAILABILITY_GRP("EXCHANGE_DATABASE_AVAILABILITY_GRP"),
	EXCHANGE_FOLDERS("EXCHANGE_FOLDERS"),
	EXCHANGE_MAILBOXES("EXCHANGE_MAILBOXES"),
	EXCHANGE_SERVER("EXCHANGE_SERVER"),
	EXCHANGE_PUBLIC_FOLDER("EXCHANGE_PUBLIC_FOLDER"),
	EXCHANGE_IS("EXCHANGE_IS"),
	EXCHANGE_MBOX_MBOX("EXCHANGE_MBOX_MBOX"),
	EXCHANGE_2K_DB("EXCHANGE_2K_DB"),
	LAST_IMAGE("LAST_IMAGE");

	private String type;

	FileType(String type) {
		this.type = type;
	}
	
	/**
	 * Returns the stored string, which matches name() for every constant.
	 */
	public String getFileType() {
		return type;
	}
}
