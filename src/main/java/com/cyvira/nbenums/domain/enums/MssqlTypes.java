/*
 * Holds two enums that map numeric codes for a SQL Server backup method and backup type to
 * constants. The private constructor stops the holder class itself from being instantiated.
 */
package com.cyvira.nbenums.domain.enums;

public class MssqlTypes {

	private MssqlTypes() {}

	public enum MssqlBackupMethod {
		INVALID_TYPE(0),
		STANDARD(1),
		BLOCK_LEVEL(2),
		SNAPSHOT(3),
		REMOTE_SNAPSHOT(4),
		PERSISTENT_SNAPSHOT(5),
		PERSISTENT_REMOTE_SNAPSHOT(6),
		PERSISTENT_SNAPSHOT_BACKUP(7),
		GROUP_SNAPSHOT(40),
		VMWARE(50);

		int id;
		MssqlBackupMethod(int id)
		{
			this.id = id;
		}
		/**
		 * Returns null, not an exception, for codes with no constant, such as 8 through 39, which
		 * fall in the gap before GROUP_SNAPSHOT.
		 */
		public static MssqlBackupMethod fromValue(int val)
		{
			for (MssqlBackupMethod pt: MssqlBackupMethod.values()) {
				if (pt.getValue() == val) {
					return pt;
				}
			}
			return null;
		}

		public int getValue()
		{
			return id;
		}
	}

	public enum MssqlBackupType {
		INVALID_TYPE(0),
		DATABASE(1),
		INCREMENTAL(2),
		TRANSACTION_LOG(3),
		FILE_GROUP(4);

		int id;
		MssqlBackupType(int id)
		{
			this.id = id;
		}

		public static MssqlBackupType fromValue(int val)
		{
			for (MssqlBackupType pt: MssqlBackupType.values()) {
				if (pt.getValue() == val) {
					return pt;
				}
			}
			return null;
		}
		public int getValue()
		{
			return id;
		}
	}

}
