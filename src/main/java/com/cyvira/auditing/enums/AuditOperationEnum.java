/*
 * Enumerates audit operations with ids 0 to 9 and converts between ids and constants.
 */
package com.cyvira.auditing.enums;

public enum AuditOperationEnum implements IDConversionEnum 
{
    INVALID(0), CREATE(1), MODIFY(2), DELETE(3), START(4), STOP(5), CANCEL(6), RESUME(7), ACCESS(8), ENROLL(9);

	private int operation;

	private AuditOperationEnum(int operation) {
		this.operation = operation;
	}


	public int getAuditOperation() {
		return this.operation;
	}

    /**
     * Linear scan over values(); 0 maps to INVALID, which is a real constant, while an unknown id
     * such as 10 returns null.
     */
    public static AuditOperationEnum getAuditOperationEnum(int value)
    {
        for(AuditOperationEnum auditOperationEnum : AuditOperationEnum.values())
        {
            if(auditOperationEnum.operation == value)
                return auditOperationEnum;
        }
        
        return null;
    }

    @Override
    public int getEnumId() 
    {
        return this.operation;
    }
}
