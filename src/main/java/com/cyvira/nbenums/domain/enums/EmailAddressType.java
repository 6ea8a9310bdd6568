package com.cyvira.nbenums.domain.enums;

public enum EmailAddressType {
    /**
     * 1 - for To Email
     */
    TO,

    /**
     * 2 - for CC Email
     */
    CC,

    /**
     * 3 - for BCC Email
     */
    BCC;

    private static final int TO_EMAIL = 1;
    private static final int CC_EMAIL = 2;
    private static final int BCC_EMAIL = 3;

    /**
     * The method that translates the int value to the EmailAddressType value
     * @param type The email type 1-TO, 2-CC, 3-BCC
     * @return The correct EmailAddressType
     */
    public static EmailAddressType getValueOf(int type) {
        // Any code other than 1, 2 or 3, including 0 and negatives, silently maps to TO.
        switch (type) {
            case TO_EMAIL: return TO;
            case CC_EMAIL: return CC;
            case BCC_EMAIL: return BCC;
            default:
                return TO;
        }
    }
}
