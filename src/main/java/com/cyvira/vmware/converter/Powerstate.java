/*
 * Three power states whose toString returns a camel-case literal, so POWERED_OFF gives poweredOff
 * rather than the constant name.
 */
package com.cyvira.vmware.converter;

public enum  Powerstate {
    POWERED_ON("poweredOn"),
    SUSPENDED("suspended"),
    POWERED_OFF("poweredOff");

    private String literal;

    Powerstate(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() {
        return this.literal;
    }

}
