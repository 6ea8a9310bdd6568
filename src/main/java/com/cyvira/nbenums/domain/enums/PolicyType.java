/*
 * Represents a backup policy type with three keys: an integer id stored in the database, an
 * upper-case type value used as the JSON form, and a mixed-case display text. Each key, and the
 * constant name, has its own lookup that throws EnumConstantNotPresentException when nothing
 * matches. The auto-applied converter maps a null attribute to UNKNOWN_TYPE on write and unknown
 * ids to UNKNOWN_TYPE on read. The nullable subclass instead turns null, -99 and unknown ids into
 * null on read.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Policy type. Class Type is represented by a number value and not as String 
 */
public enum PolicyType {

	STANDARD(0, "STANDARD", "Standard"),
	PROXY(1, "PROXY", "Proxy"),
	NONSTANDARD(2, "NONSTANDARD", "Non-Standard"),
	APOLLO_WBAK(3, "APOLLO-WBAK", "Apollo-wbak"),
	OBACKUP(4, "ORACLE", "Oracle"),
	ANY(5, "ANY", "Any"),
	INFORMIX(6, "INFORMIX-ON-BAR", "Informix-On-BAR"),
	SYBASE(7, "SYBASE", "Sybase"),
	SHAREPOINT(8, "MS-SHAREPOINT", "MS-SharePoint"),
	WINDOWS(9, "MS-WINDOWS", "MS-Windows-NT"),
	NETWARE(10, "NETWARE", "NetWare"),
	BACKTRACK(11, "DATATOOLS-SQL-BACKTRACK", "DataTools-SQL-BackTrack"),
	AUSPEX_FASTBACK(12, "AUSPEX-FASTBACK", "Auspex-FastBackup"),
	/**
	 * Shares the type value MS-WINDOWS with WINDOWS, so both serialize to the same JSON string and
	 * only the id and display text tell them apart.
	 */
	WINDOWS_NT(13, "MS-WINDOWS", "MS-Windows"),
	OS2(14, "OS2", "OS/2"),
	SQL_SERVER(15, "MS-SQL-SERVER", "MS-SQL-Server"),
	EXCHANGE(16, "MS-EXCHANGE-SERVER", "MS-Exchange-Server"),
	SAP(17, "SAP", "SAP"),
	DB2(18, "DB2", "DB2"),
	NDMP(19, "NDMP", "NDMP"),
	FLASHBACKUP(20, "FLASHBACKUP", "FlashBackup"),
	SPLITMIRROR(21, "SPLIT-MIRROR", "Split-Mirror"),
	AFS(22, "AFS", "AFS"),
	DFS(23, "DFS", "DFS"),
	DATASTORE(24, "DATASTORE", "DataStore"),
	LOTUS_NOTES(25, "LOTUS-NOTES", "Lotus-Notes"),
	NCR_TERADATA(26, "TERADATA", "Teradata"),
	VAX_VMS(27, "OPENVMS", "OpenVMS"),
	HP3000_MPE(28, "MPE/iX", "MPE/iX"),
	FBU_WINDOWS(29, "FLASHBACKUP-WINDOWS", "FlashBackup-Windows"),
	VAULT(30, "VAULT", "Vault"),
	BE_SQL_SERVER(31, "BE-MS-SQL-SERVER", "BE-MS-SQL-Server"),
	BE_EXCHANGE(32, "BE-MS-EXCHANGE-SERVER", "BE-MS-Exchange-Server"),
	MAC(33, "MACINTOSH", "Macintosh"),
	DS(34, "DISK STAGING", "Disk Staging"),
	NBU_CATALOG(35, "NBU-CATALOG", "NBU-Catalog"),
	GENERIC(36, "GENERIC", "Generic"),
	CMS_DB(37, "CMS-DATABASE", "CMS-Database"),
	PUREDISK_EXPORT(38, "PUREDISK-EXPORT", "PureDisk-Export"),
	ENTERPRISE_VAULT(39, "ENTERPRISE-VAULT", "Enterprise-Vault"),
	VMWARE(40, "VMWARE", "VMware"),
	HYPERV(41, "HYPER-V", "Hyper-V"),
	NBU_SEARCHSERVER(42, "NBU-SEARCHSERVER", "NBU-SearchServer"),
	HYPERSCALE(43, "HYPERSCALE", "HyperScale"),
	BIGDATA(44, "BIGDATA", "BigData"),
	CLOUD(45, "CLOUD", "Cloud"),
	DEPLOYMENT(46, "DEPLOYMENT", "Deployment"),
	HYPERVISOR(47, "HYPERVISOR", "Hypervisor"),
	UNIVERSAL_SHARE(48, "UNIVERSAL-SHARE", "Universal-Share"),
	NAS_DATA_PROTECTION(49, "NAS-DATA-PROTECTION", "NAS-Data-Protection"),
	KUBERNETES(50, "KUBERNETES", "Kubernetes"),
	/**
	 * Its id -99 is what the converter stores for a null attribute.
	 */
	UNKNOWN_TYPE(-99,"UNRECOGNIZED_VALUE", "Unknown Class Type");
	

	private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyType.class);

	int id;
	String policyTypeValue;
	String policyTypeText;

	PolicyType(int id, String policyTypeValue, String policyTypeText) {
		this.id = id;
		this.policyTypeValue = policyTypeValue;
		this.policyTypeText = policyTypeText;
	}

	public int getId() {
		return id;
	}
	
    public String getPolicyTypeText() {
        return policyTypeText;
    }

	@JsonValue
    public String getPolicyTypeValue() {
        return policyTypeValue;
    }

    /**
     * Returns the first constant with the id. -99 gives UNKNOWN_TYPE, and an unlisted id such as
     * 51 throws.
     */
    public static PolicyType fromId(int id) {

		for (PolicyType pt : PolicyType.values()) {
			if (pt.getId() == id)
				return pt;
		}
		throw new EnumConstantNotPresentException(PolicyType.class, Integer.toString(id));
	}

	/**
	 * Scans in declaration order, so "MS-WINDOWS" resolves to WINDOWS (id 9) and never to
	 * WINDOWS_NT (id 13). Matching is exact and case-sensitive, and null throws.
	 */
	public static PolicyType fromTypeValue(String name) {
		if (name != null) {
			for (PolicyType pt : PolicyType.values()) {
				if (pt.getPolicyTypeValue().equals(name)) {
					return pt;
				}
			}
		}
		throw new EnumConstantNotPresentException(PolicyType.class, name);
	}

    /**
     * Matches the constant name, e.g. "OBACKUP", not its type value "ORACLE".
     */
    public static PolicyType fromEnumName(String name) {
        if (name != null) {
            for (PolicyType pt : PolicyType.values()) {
                if (pt.name().equals(name)) {
                    return pt;
                }
            }
        }
        throw new EnumConstantNotPresentException(PolicyType.class, name);
    }
    
	/**
	 * Matches the display text exactly: "MS-Windows" gives WINDOWS_NT and "MS-Windows-NT" gives
	 * WINDOWS.
	 */
	public static PolicyType fromPolicyTypeText(String name) {
        if (name != null) {
            for (PolicyType pt : PolicyType.values()) {
                if (pt.policyTypeText.equals(name)) {
                    return pt;
                }
            }
        }
        throw new EnumConstantNotPresentException(PolicyType.class, name);
    }

	@Override
	public String toString() {
		// Yields e.g. "ORACLE (4)" for OBACKUP.
		return this.policyTypeValue + " (" + this.id + ")";
	}

	@Converter(autoApply = true)
	public static class PolicyTypeConverter implements AttributeConverter<PolicyType, Integer> {

		public PolicyTypeConverter() {
		}

		@Override
		public Integer convertToDatabaseColumn(PolicyType attribute) {
			// A null attribute is stored as -99 instead of a null column or an error. Reading -99
			// back yields UNKNOWN_TYPE.
			if (Objects.isNull(attribute)) {
				attribute = PolicyType.UNKNOWN_TYPE;
			} 
			
			return attribute.id;
		}

		@Override
		public PolicyType convertToEntityAttribute(Integer dbData) {
			PolicyType policyType;
			try {
				// An id missing from the list is logged and read as UNKNOWN_TYPE instead of
				// failing the load. dbData must be non-null because it is unboxed.
				policyType = PolicyType.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				policyType = PolicyType.UNKNOWN_TYPE;
			}
			return policyType;
		}
	}
	
	/**
	 * This converter can be used for columns that can hold null;
	 * unknown policy types are read as null.
	 */
	@Converter
	public static class NullablePolicyTypeConverter extends PolicyTypeConverter{
		/**
		 * Null is checked first because the parent unboxes dbData. After that, -99 and any
		 * unlisted id, both of which the parent maps to UNKNOWN_TYPE, become null. Writing is
		 * inherited, so a null attribute is still stored as -99. Without autoApply, this converter
		 * applies only where a mapping names it explicitly.
		 */
		@Override
		public PolicyType convertToEntityAttribute(Integer dbData) {
			PolicyType policyType = dbData == null ? null : super.convertToEntityAttribute(dbData);
			
			return PolicyType.UNKNOWN_TYPE.equals(policyType) ? null  : policyType;
		}
	}

}
