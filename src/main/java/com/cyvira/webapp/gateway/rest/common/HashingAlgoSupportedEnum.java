/*
 * Maps the two supported digest names to constants. fromName needs the exact, case-sensitive name,
 * so "SHA-256" resolves, while "sha-256" or null throws EnumConstantNotPresentException.
 */
package com.cyvira.webapp.gateway.rest.common;

import java.util.Arrays;

public enum HashingAlgoSupportedEnum {
    SHA_256("SHA-256"), SHA_512("SHA-512");

    private String name;

    HashingAlgoSupportedEnum(final String algoName) {
        this.name = algoName;
    }

    public String getName() {
        return this.name;
    }

    public static HashingAlgoSupportedEnum fromName(final String name) {
        return Arrays.stream(HashingAlgoSupportedEnum.values())
                .filter(e -> e.getName().equals(name))
                .findFirst()
                .orElseThrow(() -> new EnumConstantNotPresentException(HashingAlgoSupportedEnum.class, name));
    }
}
