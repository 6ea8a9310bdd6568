package com.cyvira.config.snapshotprovider.domain;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * A plugin type the backup server supports. Two are equal when their types are, so a list of them
 * can be asked whether it contains a type.
 */
@Getter
@Setter
public class ProviderInfo {
    private String type;

    @Override
    public boolean equals(Object other) {
        // Two instances with null types are equal; other fields are ignored.
        return other instanceof ProviderInfo && Objects.equals(type, ((ProviderInfo) other).type);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so hash-based sets find equal types.
        return Objects.hashCode(type);
    }
}
