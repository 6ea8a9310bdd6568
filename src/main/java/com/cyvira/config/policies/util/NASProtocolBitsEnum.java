package com.cyvira.config.policies.util;

public enum NASProtocolBitsEnum {
	NAS_NFS_BIT(1),
	NAS_SMB_BIT(2),
	/**
	 * The values are not single bits: 5 is 1 plus 4 and 6 is 2 plus 4.
	 */
	NAS_NFS_MIXED_BIT(5),
	NAS_SMB_MIXED_BIT(6);

	private int type;

	NASProtocolBitsEnum(int nasProtocolBits) {
		this.type = nasProtocolBits;
	}

	/**
	 * Get integer code of enum
	 * @return integer code
	 */
	public int  getId() {
		return type;
	}

	/**
	 * Get enum from Integer code
	 * @param value
	 * @return Object mapped to Integer Code
	 */
	public static NASProtocolBitsEnum fromInt(int value) {
		NASProtocolBitsEnum NasProtocolBits = null;
		switch (value) {
		case 1:
			NasProtocolBits = NAS_NFS_BIT;
			break;
		case 2:
			NasProtocolBits = NAS_SMB_BIT;
			break;
		case 5:
			NasProtocolBits = NAS_NFS_MIXED_BIT;
			break;
		case 6:
			NasProtocolBits = NAS_SMB_MIXED_BIT;
			break;
		default:
			// An unknown code falls back to NFS mixed instead of returning null.
			NasProtocolBits = NAS_NFS_MIXED_BIT;
		}
		return NasProtocolBits;
	}
}
