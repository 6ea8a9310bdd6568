/*
 * Maps each license feature constant to a fixed integer id and back, by id or by the constant's
 * Java name. Both lookups scan values() in declaration order and return the first match. A miss
 * throws EnumConstantNotPresentException rather than returning null, so callers must catch it or
 * pass only known ids and names.
 */
package com.cyvira.nbenums.domain.enums;

public enum LicenseFeaturesEnum {

	/**
	 * Ids run without gaps, one per constant, from 20 here up to 92 on the last constant, so
	 * fromId never meets two matches; a new constant needs an unused id.
	 */
	NB_FEATURE_BASE(20),
	NB_FEATURE_UNRESTRICTED(21),
	NB_FEATURE_ADD_CLIENTS(22),
	NB_FEATURE_GENERATE_DIGEST(23),
	NB_FEATURE_FLASHBACKUP(24),
	NB_FEATURE_FASTBACKUP_AUSPEX(25),
	NB_FEATURE_EMC(26),
	NB_FEATURE_NDMP(27),
	NB_FEATURE_GDM(28),
	NB_FEATURE_TIVOLI(29),
	NB_FEATURE_SHARED_STORAGE(30),
	NB_FEATURE_ADVANCED_REPORTING(31),
	NB_FEATURE_MS_EXCHANGE(32),
	NB_FEATURE_MS_SQL_SERVER(33),
	NB_FEATURE_DB2(34),
	NB_FEATURE_LOTUS_NOTES(35),
	NB_FEATURE_ORACLE(36),
	NB_FEATURE_INFORMIX(37),
	NB_FEATURE_SYBASE(38),
	NB_FEATURE_SQL_BACKTRACK(39),
	NB_FEATURE_SAP(40),
	NB_FEATURE_ORACLE_ADVANCED_BLI(41),
	NB_FEATURE_ENCRYPT_40_BIT(42),
	NB_FEATURE_ENCRYPT_56_BIT(43),
	NB_FEATURE_TERADATA(44),
	NB_FEATURE_IDR(45),
	NB_FEATURE_DATASTORE(46),
	NB_FEATURE_OTM(47),
	NB_FEATURE_ADD_DRIVES(48),
	NB_FEATURE_LIBRARY_BASED_TAPE_DRIVES(49),
	NB_FEATURE_GDM_MANAGED_SERVER(50),
	NB_FEATURE_CORE_FIS(51),
	NB_FEATURE_OFFHOST_DATA_MOVER(52),
	NB_FEATURE_ORACLE_ADV_SF(53),
	NB_FEATURE_VAULT(54),
	NB_FEATURE_EXTENDED_FIMS(55),
	NB_FEATURE_DATABASE_ARCHIVER(56),
	NB_FEATURE_EMC_FASTRAX_DE(57),
	NB_FEATURE_INLINE_TAPE_COPY(58),
	NB_FEATURE_PERSISTENT_FI(59),
	NB_FEATURE_DEV_QUAL(60),
	NB_FEATURE_MS_SHAREPOINT(61),
	NB_FEATURE_ADVANCED_CLIENT(62),
	NB_FEATURE_50_KEY_BIT(63),
	NB_FEATURE_ACS_ROBOT(64),
	NB_FEATURE_LMF_ROBOT(65),
	NB_FEATURE_TLH_ROBOT(66),
	NB_FEATURE_TLM_ROBOT(67),
	NB_FEATURE_RSM_ROBOT(68),
	NB_FEATURE_REMOTE_MEDIA(69),
	NB_FEATURE_LIBRARY_SHARING(70),
	NB_FEATURE_REMOTE_CLIENT(71),
	NB_FEATURE_BIGDATA(72),
	NB_FEATURE_OFB(73),
	NB_FEATURE_ENCRYPTION(74),
	NB_FEATURE_BMR(75),
	NB_FEATURE_VIRTUAL_TAPE(76),
	NB_FEATURE_NETAPP_SNAPVAULT(77),
	NB_FEATURE_STS_ENABLED(78),
	NB_FEATURE_ADVANCED_DISK(79),
	NB_FEATURE_PUREDISK_MS_SQL_SERVER_AGENT(80),
	NB_FEATURE_ENTERPRISE_VAULT_AGENT(81),
	NB_FEATURE_MEDIA_SERVER_ENCRYPT_OPTION(82),
	NB_FEATURE_PUREDISK_MS_EXCHANGE_AGENT(83),
	NB_FEATURE_SAN_CLIENT(84),
	NB_FEATURE_PURE_DISK(85),
	NB_FEATURE_PUREDISK_REMOTE_OFFICE(86),
	NB_FEATURE_PUREDISK_REMOTE_OFFICE_256G(87),
	NB_FEATURE_ACCELERATOR(88),
	NB_FEATURE_REPLICATION_DIRECTOR(89),
	NB_FEATURE_SURE_SCALE(90),
	NB_FEATURE_VIRTUAL_APPLIANCE(91),
	NB_FEATURE_BACK_END_CAPACITY(92);

	/**
	 * Set once by the constructor and read through getId; it is package-visible and not final.
	 */
	int id;
	
	LicenseFeaturesEnum(int id) {
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}

	/**
	 * Linear search: fromId(24) stops at NB_FEATURE_FLASHBACKUP, while fromId(19) or fromId(93)
	 * lies outside the 20 to 92 range and reaches the throw.
	 */
	public static LicenseFeaturesEnum fromId (int id) {
		for (LicenseFeaturesEnum feature: LicenseFeaturesEnum.values()) {
			if (feature.getId() == id) {
				return feature;
			}
		}
		throw new EnumConstantNotPresentException(LicenseFeaturesEnum.class, Integer.toString(id));
	}
	/**
	 * Compares against name(), the declared constant identifier, so matching is exact and
	 * case-sensitive; a null name skips the loop and throws with null as the constant name.
	 */
	public static LicenseFeaturesEnum fromEnumName (String name) {
		if (name != null) {
			for (LicenseFeaturesEnum feature: LicenseFeaturesEnum.values()) {
				if (feature.name().equals(name)) {
					return feature;
				}
			}
		}
		throw new EnumConstantNotPresentException(LicenseFeaturesEnum.class, name);
	}
}
