/*
 * Lists three root CA types, NBCA, NBCA_ECA and ECA; toString returns the label, which equals each
 * constant name.
 */
package com.cyvira.config.servers.dto;

/**
 * RootCaType enum.
 */
public enum RootCaType {
    NBCA("NBCA"),
    NBCA_ECA("NBCA_ECA"),
    ECA("ECA"),;

    private final String value;

    private RootCaType(String name) {
        this.value = name;
    }

    @Override
    public String toString() {
        return value;
    }
}
