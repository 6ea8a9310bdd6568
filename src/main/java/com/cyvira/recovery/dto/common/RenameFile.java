/*
 * Pairs a logical file name with a target path, compared by value.
 */
package com.cyvira.recovery.dto.common;

import java.util.Objects;

/**
 * A database file to move on recovery: its logical name and the new path.
 */
public class RenameFile {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RenameFile other = (RenameFile) obj;
        // Both fields must match, and two nulls count as equal.
        return Objects.equals(name, other.name) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so the class stays consistent with equals in hash
        // sets and maps.
        return Objects.hash(name, path);
    }
}
