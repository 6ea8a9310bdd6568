/*
 * Enumerates audit categories with contiguous numeric ids from 0 to 33 and converts ids back to
 * constants; getEnumId and getAuditCategory return the same id.
 */
package com.cyvira.auditing.enums;

public enum AuditCategoryEnum implements IDConversionEnum {
	GENERAL(0), POLICY(1), AUDITCFG(2), JOB(3), AUDITSVC(4), STU(5), POOL(6), STORAGESRV(7), BPCONF(8), AUDITDB(9), HOLD(
			10), USER(11), AZFAILURE(12), CATALOG(13), TOKEN(14), CERT(15), LOGIN(16), SEC_CONFIG(17), HOST(18), CONNECTION(
			19), DATAACCESS(20), SLOENGINE(21), CONFIG(22), ALERT(23), RETENTION_LEVEL(24), SLP(25), LICENSING(26), ASSET(
			27), ASSETGROUP(28), DISCOVERY(29), CREDENTIALS(30), EVENT_LOG(31), CREDENTIAL_SCHEMA(32), ANOMALY(33)

	;

	private int category;
	
	/**
	 * Equals the number of categories, one above the highest id 33; it is a literal rather than
	 * values().length, so it does not follow new constants.
	 */
	public static final int MAX_AUDIT = 34;

	private AuditCategoryEnum(int category) {
		this.category = category;
	}

	public int getAuditCategory() {
		return this.category;
	}
	
    /**
     * Scans values() linearly and returns null for an id with no constant, such as 34 or -1, so
     * callers must handle null.
     */
    public static AuditCategoryEnum getAuditCategoryEnum(int value)
    {
        for(AuditCategoryEnum auditCategoryEnum : AuditCategoryEnum.values())
        {
            if(auditCategoryEnum.category == value)
                return auditCategoryEnum;
        }
        
        return null;
    }

    @Override
    public int getEnumId() {
        return this.category;
    }
}
