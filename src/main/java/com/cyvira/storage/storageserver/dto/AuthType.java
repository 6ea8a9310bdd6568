package com.cyvira.storage.storageserver.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumerates authentication types, each rendering as its own name. getAuthTypes builds a new list
 * on each call in declaration order: BASIC, NONE, NTLM.
 */
public enum AuthType
{
    BASIC("BASIC"),
    NONE("NONE"),
    NTLM("NTLM");

    private final String value;

    AuthType(String value) { this.value = value; }

    @Override
    public String toString() {
        return this.value;
    }

    public static List<String> getAuthTypes() {
        List<String> types = new ArrayList<String>();
        for (AuthType type : AuthType.values()) {
            types.add(type.toString());
        }

        return types;
    }
};
