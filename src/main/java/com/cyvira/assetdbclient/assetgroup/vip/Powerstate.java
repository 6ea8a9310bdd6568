/*
 * Enumerates VM power states by their literal; get returns the constant whose literal equals a
 * string, or null when none does, and isValid tests for that.
 */
package com.cyvira.assetdbclient.assetgroup.vip;

/**
 * Contains available power states of VM.
 */
public enum Powerstate {
    POWERED_ON ("poweredOn"),
    SUSPENDED ("suspended"),
    POWERED_OFF ("poweredOff");

    private String literal;

    Powerstate(String literal) {
        this.literal = literal;
    }

    public static Powerstate get(String v) {
        for (Powerstate s : Powerstate.values()) {
            // Matches the literal through toString, case-sensitively: "poweredOn" finds
            // POWERED_ON, but "POWERED_ON" or null gives null.
            if (s.toString().equals(v)) {
                return s;
            }
        }
        return null;
    }

    public static boolean isValid(String criteria) {
        return get(criteria) != null;
    }

    @Override
    public String toString() {
        return literal;
    }
}
