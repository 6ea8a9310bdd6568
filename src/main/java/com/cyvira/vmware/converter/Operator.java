/*
 * Pairs each filter operator's VIP name with its OData token; ANY_OF maps to in, and IS_SET uses
 * IsSet on both sides.
 */
package com.cyvira.vmware.converter;

public enum Operator {

    EQUAL("Equal", "eq"),
    NOT_EQUAL("NotEqual", "ne"),
    GREATER("Greater", "gt"),
    GREATER_EQUAL("GreaterEqual", "ge"),
    LESS("Less", "lt"),
    LESS_EQUAL("LessEqual", "le"),
    CONTAINS("Contains", "contains"),
    ENDS_WITH("EndsWith", "endswith"),
    STARTS_WITH("StartsWith", "startswith"),
    ANY_OF("AnyOf", "in"),
    IS_SET("IsSet", "IsSet");

    String vipName;
    String oDataName;

    Operator(String vipName, String oDataName) {
        this.vipName  = vipName;
        this.oDataName = oDataName;
    }

    public String getVipName() {
        return this.vipName;
    }

    public String getoDataName() {
        return this.oDataName;
    }

    /**
     * Scans the constants in declaration order for an exact, case-sensitive VIP name and returns
     * null when none matches, a null argument included.
     */
    public static Operator getOperatorFromVipName(String vipName) {
        Operator result = null;
        Operator[] operators = Operator.values();
        for (Operator anOperator : operators) {
            if (anOperator.getVipName().equals(vipName)) {
                result = anOperator;
                break;
            }
        }
        return result;
    }
}
