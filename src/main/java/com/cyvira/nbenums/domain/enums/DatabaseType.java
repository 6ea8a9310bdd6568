/*
 * Pairs each database type with an id and a display name that Jackson writes out. fromId and
 * fromName never throw and fall back to UNKNOWN. toString joins both values, for example "CDB$ROOT
 * (2)".
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum DatabaseType {

    UNKNOWN(0, "UNKNOWN"),
    NONCDB(1, "NON-CDB"),
    CDBROOT(2, "CDB$ROOT"),
    PDBSEED(3, "PDB$SEED"),
    PDB(4, "PDB"),
    CDB(10, "DATABASE");

    int id;
    String name;

    DatabaseType(int i, String name) {
        this.id = i;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @JsonValue
    public String getName() {
        return name;
    }

    public static DatabaseType fromId(int id) {
        for (DatabaseType dt : DatabaseType.values()) {
            if (dt.getId() == id) {
                return dt;
            }
        }
        return DatabaseType.UNKNOWN;
    }

    /**
     * Matches the display name, not the constant name, so "NON-CDB" gives NONCDB while "NONCDB"
     * and null both give UNKNOWN.
     */
    public static DatabaseType fromName(String name) {
        if (name != null) {
            for (DatabaseType dt : DatabaseType.values()) {
                if (dt.getName().equals(name)) {
                    return dt;
                }
            }
        }
        return DatabaseType.UNKNOWN;
    }

    @Override
    public String toString() {
        return ( name + " (" + id + ")" );
    }
}
