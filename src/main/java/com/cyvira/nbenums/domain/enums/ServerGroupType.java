/*
 * Pairs each server group type with an integer id and a group type name, and resolves ids back to
 * constants.
 */
package com.cyvira.nbenums.domain.enums;

public enum ServerGroupType {

	UNKNOWN(0, "UNKNOWN"),
	MEDIA_SHARING(1, "MediaSharing"),
	NOM(2, "NOM"),
	ALTERNATE_SERVER_RESTORE(3, "AltServerRestore"),
	SDBO(4, "SDBO"),
	HA_APPLIANCE(5, "HAAppliance"),
    BACKUP_HOSTPOOL(6, "BackupHostPool");

	private int id;
	private String groupTypeName;

	ServerGroupType(int id, String groupTypeName) {
		this.id = id;
		this.groupTypeName = groupTypeName;
	}

	public int getId() {
		return id;
	}

	public String getGroupTypeName() {
		return groupTypeName;
	}

	/**
	 * An unlisted id such as 7 returns null instead of throwing, so callers must check for null.
	 * Id 0 gives UNKNOWN.
	 */
	public static ServerGroupType fromValue(int id) {
		for (ServerGroupType sg : ServerGroupType.values()) {
			if (sg.getId() == id) {
				return sg;
			}
		}
		return null;
	}

}
