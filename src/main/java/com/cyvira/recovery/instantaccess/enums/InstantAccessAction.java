package com.cyvira.recovery.instantaccess.enums;

/**
 * What an MSSQL recovery does with instant access: nothing (a normal restore), attach the
 * database from a live mount, or detach it again.
 */
public enum InstantAccessAction {
    NotEnable("NotEnable"),
    Attach("Attach"),
    Detach("Detach");

    /**
     * Each value equals its constant's name; for example, Attach has the value "Attach".
     */
    private String value;

    InstantAccessAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
