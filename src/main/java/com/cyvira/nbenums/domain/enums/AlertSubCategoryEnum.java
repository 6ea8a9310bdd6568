/*
 * Maps each alert sub-category to an integer id and a name string, and converts between them and a
 * persisted integer column. fromId and fromName scan values() in declaration order and throw
 * EnumConstantNotPresentException when nothing matches. The nested Converter turns that exception
 * into UNKNOWN_TYPE on reads and refuses UNKNOWN_TYPE on writes. getSubCategoryEnumByPolicyName
 * matches a PolicyType's value against the same names but falls back to UNKNOWN_TYPE instead of
 * throwing. The name string is also the filter value and the JSON form.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum AlertSubCategoryEnum implements NBFilterEnum {
    STANDARD(0, "STANDARD"),
    PROXY(1, "PROXY"),
    NONSTANDARD(2, "NONSTANDARD"),
    APOLLO_WBAK(3, "APOLLO-WBAK"),
    OBACKUP(4, "ORACLE"),
    ANY(5, "ANY"),
    INFORMIX(6, "INFORMIX-ON-BAR"),
    SYBASE(7, "SYBASE"),
    SHAREPOINT(8, "MS-SHAREPOINT"),
    WINDOWS(9, "MS-WINDOWS"),
    NETWARE(10, "NETWARE"),
    BACKTRACK(11, "DATATOOLS-SQL-BACKTRACK"),
    AUSPEX_FASTBACK(12, "AUSPEX-FASTBACK"),
    /**
     * Shares the name "MS-WINDOWS" with WINDOWS. Lookups by name stop at the first match, so
     * "MS-WINDOWS" resolves to WINDOWS, and WINDOWS_NT can only be reached by id 13.
     */
    WINDOWS_NT(13, "MS-WINDOWS"),
    OS2(14, "OS2"),
    SQL_SERVER(15, "MS-SQL-SERVER"),
    EXCHANGE(16, "MS-EXCHANGE-SERVER"),
    SAP(17, "SAP"),
    DB2(18, "DB2"),
    NDMP(19, "NDMP"),
    FLASHBACKUP(20, "FLASHBACKUP"),
    SPLITMIRROR(21, "SPLIT-MIRROR"),
    AFS(22, "AFS"),
    DFS(23, "DFS"),
    EXTENSIBLE(24, "DATASTORE"),
    LOTUS_NOTES(25, "LOTUS-NOTES"),
    NCR_TERADATA(26, "TERADATA"),
    VAX_VMS(27, "OPENVMS"),
    HP3000_MPE(28, "MPE/iX"),
    FBU_WINDOWS(29, "FLASHBACKUP-WINDOWS"),
    VAULT(30, "VAULT"),
    BE_SQL_SERVER(31, "BE-MS-SQL-SERVER"),
    BE_EXCHANGE(32, "BE-MS-EXCHANGE-SERVER"),
    MAC(33, "MACINTOSH"),
    DS(34, "DISK STAGING"),
    NBU_CATALOG(35, "NBU-CATALOG"),
    GENERIC(36, "GENERIC"),
    CMS_DB(37, "CMS-DATABASE"),
    PUREDISK_EXPORT(38, "PUREDISK-EXPORT"),
    ENTERPRISE_VAULT(39, "ENTERPRISE-VAULT"),
    VMWARE(40, "VMWARE"),
    HYPERV(41, "HYPER-V"),
    NBU_SEARCHSERVER(42, "NBU-SEARCHSERVER"),
    HYPERSCALE(43, "HYPERSCALE"),
    BIGDATA(44, "BIGDATA"),
    CLOUD(45, "CLOUD"),
    DEPLOYMENT(46, "DEPLOYMENT"),
    HYPERVISOR(47, "HYPERVISOR"),
    UNIVERSAL_SHARE(48, "UNIVERSAL-SHARE"),
    NAS_DATA_PROTECTION(49, "NAS-DATA-PROTECTION"),
    KUBERNETES(50, "KUBERNETES"),
    /**
     * Ids jump from 50 to 60, so fromId(55) throws and the Converter reads a stored 55 as
     * UNKNOWN_TYPE.
     */
    KMS_CREDENTIAL_EXPIRY(60, "KMS_CREDENTIAL_EXPIRY"),

    /**
     * fromId also matches this sentinel's own id, so a stored -99 reads back as UNKNOWN_TYPE
     * without a logged warning.
     */
    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertSubCategoryEnum.class);
    private int id;
    private String name;

    AlertSubCategoryEnum(int id, String filterValue) {
        this.id = id;
        this.name = filterValue;
    }

    public int getId() {
        return id;
    }


    /**
     * Returns the value used when filtering by this sub category.
     *
     * @return the sub category name
     */
    @Override
    public String getFilterValue() {
        return name;
    }

    /**
     * Jackson serializes constants through this value, so APOLLO_WBAK becomes "APOLLO-WBAK" rather
     * than the constant identifier.
     */
    @JsonValue
    public String getName() {
        return name;
    }


    /**
     * Linear scan where the first match wins; every id here is unique, so at most one constant can
     * match.
     */
    public static AlertSubCategoryEnum fromId(int id) {
        for (AlertSubCategoryEnum pt : AlertSubCategoryEnum.values()) {
            if (pt.getId() == (id)) {
                return pt;
            }
        }
        throw new EnumConstantNotPresentException(AlertSubCategoryEnum.class, Integer.toString(id));
    }

    /**
     * Exact, case-sensitive match on the name. A null name skips the scan and throws the same
     * exception as an unmatched name, with null as the constant name.
     */
    public static AlertSubCategoryEnum fromName(String name) {
        if (name != null) {
            for (AlertSubCategoryEnum pt : AlertSubCategoryEnum.values()) {
                if (pt.getName().equals(name)) {
                    return pt;
                }
            }
        }
        throw new EnumConstantNotPresentException(AlertSubCategoryEnum.class, name);
    }

    public static class Converter implements AttributeConverter<AlertSubCategoryEnum, Integer> {
        @Override
        public Integer convertToDatabaseColumn(AlertSubCategoryEnum attribute) {
            // Writing UNKNOWN_TYPE fails here instead of storing -99, so an entity read with an
            // unrecognized id cannot be saved back unchanged through this converter.
            if (attribute.equals(UNKNOWN_TYPE)) {
                throw new EnumConstantNotPresentException(AlertSubCategoryEnum.class, attribute.getName());
            }
            return attribute.id;
        }

        @Override
        public AlertSubCategoryEnum convertToEntityAttribute(Integer dbData) {
            // dbData is unboxed into fromId's int parameter. An unmatched id such as 55 is logged
            // as a warning and mapped to UNKNOWN_TYPE, so reading an unrecognized id does not
            // fail.
            try {
                return AlertSubCategoryEnum.fromId(dbData);
            } catch (EnumConstantNotPresentException ecnpe) {
                AlertSubCategoryEnum.LOGGER.warn("Enum Not found", ecnpe);
                return UNKNOWN_TYPE;
            }
        }
    }

    /**
     * Uses the same name comparison as fromName but returns UNKNOWN_TYPE on a miss. For example, a
     * policy value of "VMWARE" yields VMWARE, and "MS-WINDOWS" yields WINDOWS.
     */
    public static AlertSubCategoryEnum getSubCategoryEnumByPolicyName(PolicyType policyType) {
        for (AlertSubCategoryEnum subCategoryEnum : AlertSubCategoryEnum.values()) {
            if (subCategoryEnum.getName().equals(policyType.getPolicyTypeValue())) {
                return subCategoryEnum;
            }
        }
        return AlertSubCategoryEnum.UNKNOWN_TYPE;
    }

}
