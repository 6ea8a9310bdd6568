/*
 * Lists the field identifiers for audit name-value entries. Each constant has a fixed numeric
 * code, given to the constructor and returned by getNumericValue; the codes need not be
 * consecutive.
 */
package com.cyvira.auditing.client;

public enum AuditNameValueIdentifier {
	
	ADTR_UMI_USER_LOGIN_ACCESSED_FROM(1102),
	ADTR_UMI_USER_LOGIN_ORIGINAL_HOST(1103),
	ADTR_UMI_USER_LOGIN_IN_TO_HOST(1104),
	ADTR_UMI_USER_LOGIN_IN_TO_HOST_TYPE(1105),
	ADTR_UMI_USER_LOGIN_STATUS(1106),
	ADTR_UMI_USER_LOGIN_AUTH_TOKEN(1113);
	


    private AuditNameValueIdentifier(int nValue) {
        this.identifierNumValue = nValue;
    }

    public int getNumericValue() {
        return identifierNumValue;
    }

    private final int identifierNumValue;
}
