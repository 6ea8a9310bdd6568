/*
 * Lists the two authentication kinds, credential or token; toString returns the stored label,
 * which equals the constant name.
 */
package com.cyvira.config.servers.dto;

/**
 * Authentication type enum.
 */
public enum AuthenticationType {
    CREDENTIAL("CREDENTIAL"),
    TOKEN("TOKEN"),;

    private final String value;

    private AuthenticationType(String name) {
        this.value = name;
    }

    @Override
    public String toString() {
        return value;
    }
}
