/*
 * Maps each client type to a fixed integer code and a display string. valueOf(int) resolves a code
 * by scanning the constants in declaration order, and toString returns the display string rather
 * than the constant name.
 */
package com.cyvira.catalog.feds.reference;

public enum ClientType {
	STANDARD(0, "Standard"), 
	PROXY(1, "Proxy"),
	NONSTANDARD(2, "Non-Standard"),
	APOLLOWBAK(3, "Apollo-wbak"),
	ORACLE(4, "Oracle"),
	ORACLEOBACKUP(5, "Oracle-Obackup"),
	ANY(6, "Any"),
	INFORMIXONBAR(7, "Informix-On-BAR"),
	SYBASE(8, "Sybase"),
	MSSHAREPOINT(9, "MS-SharePoint"),
	MSWINDOWSNT(10, "MS-Windows-NT"),
	NETWARE(11, "Netware"),
	DATATOOLSSQLBACKTRACK(12, "DataTools-SQL-BackTrack"),
	MSWINDOWS(13, "MS-Windows"),
	OS2(14, "OS/2"),
	MSSQLSERVER(15, "MS-SQL-Server"),
	MSEXCHANGESERVER(16, "MS-Exchange-Server"),
	SAP(17, "SAP"), 
	DB2(18, "DB2"),
	NDMP(19, "NDMP"),
	FLASHBACKUP(20, "FlashBackup"),
	SPLITMIRROR(21, "Split-Mirror"),
	AFS(22, "AFS"),
	DFS(23, "DFS"),
	DATASTORE(24, "DataStore"),
	LOTUSNOTES(25, "Lotus-Notes"),
	TERADATA(26, "Teradata"),
	OPENVMS(27, "OpenVMS"),
	MPEIX(28, "MPE/iX"),
	VAULT(29, "Vault"),
	FLASHBACKUPWINDOWS(30, "FlashBackup-Windows"),
	BEMSSQLSERVER(31, "BE-MS-SQL-Server"),
	BEMSEXCHANGESERVER(32, "BE-MS-Exchange-Server"),
	MACINTOSH(33, "Macintosh"),
	DISKSTAGING(34, "Disk Staging"),
	NBUCATALOG(35, "NBU-Catalog"),
	GENERIC(36, "Generic"),
	CMSDATABASE(37, "CMS-Database"),
	PUREDISKEXPORT(38, "PureDisk-Export"),
	ENTERPRISEVAULT(39, "Enterprise-Vault"),
	VMWARE(40, "VMware"),
	HYPERV(41, "Hyper-V"),
	NBUSEARCHSERVER(42, "NBU-SearchServer"),
	/**
	 * Codes 43 and 46 have no constant, so valueOf(43) and valueOf(46) throw.
	 */
	BIGDATA(44, "BigData"),
	CLOUD(45, "Cloud"),
	HYPERVISOR(47, "Hypervisor"),
	UNIVERSAL_SHARE(48, "Universal-Share"),
	NAS_DATA_PROTECTION(49, "NAS-Data-Protection"),
	KUBERNETES(50, "Kubernetes");

	private int typeCode;
	private String typeString;
	ClientType(int typeCode, String typeString) {
		this.typeCode = typeCode;
		this.typeString = typeString;
	}
	
	/**
	 * A linear search over values(), which builds a fresh array on each call. The codes are
	 * unique, so the first match is the only one. Any unknown code, including a negative one, ends
	 * in IllegalArgumentException rather than null.
	 */
	public static ClientType valueOf(int typeCode) {
		for(ClientType ctype: ClientType.values()) {
			if (ctype.typeCode == typeCode) {
				return ctype;
			}
		}
		throw new IllegalArgumentException("Illegal Argument for ClientType");
	}
	
	@Override
	public String toString() {
		return typeString;
	}
	
	public int typeCode() {
		return typeCode;
	}
}
