/*
 * Holds a string option and a list of RenameFile entries and gives the pair value semantics, so
 * instances can be compared and used as hash keys. MssqlAlternateRecoveryOptions relies on this
 * when it compares its own file-location field.
 */
package com.cyvira.recovery.dto.common;

import java.util.List;

public class AlternateFileLocation {

    private String renameAllFilesToSameLocation;

    private List<RenameFile> renameEachFileToDifferentLocation;

    public String getRenameAllFilesToSameLocation() {
        return renameAllFilesToSameLocation;
    }

    public void setRenameAllFilesToSameLocation(String renameAllFilesToSameLocation) {
        this.renameAllFilesToSameLocation = renameAllFilesToSameLocation;
    }

    public List<RenameFile> getRenameEachFileToDifferentLocation() {
        return renameEachFileToDifferentLocation;
    }

    public void setRenameEachFileToDifferentLocation(List<RenameFile> renameEachFileToDifferentLocation) {
        this.renameEachFileToDifferentLocation = renameEachFileToDifferentLocation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // AlternateFileLocation.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        AlternateFileLocation other = (AlternateFileLocation) obj;
        // Null on exactly one side means unequal, while null on both sides falls through to the
        // next check.
        if (( (this.getRenameAllFilesToSameLocation() == null && other.getRenameAllFilesToSameLocation() != null)
                || (this.getRenameAllFilesToSameLocation() != null && other.getRenameAllFilesToSameLocation() == null))) {
            return false;
        }
        if (this.getRenameAllFilesToSameLocation() != null
                && !this.getRenameAllFilesToSameLocation().equals(other.getRenameAllFilesToSameLocation())) {
            return false;
        }

        if ((this.getRenameEachFileToDifferentLocation() == null && other.getRenameEachFileToDifferentLocation() != null)
                || (this.getRenameEachFileToDifferentLocation() != null && other.getRenameEachFileToDifferentLocation() == null)) {
            return false;
        }
        // List.equals compares size, order and each RenameFile pair with that type's equals, so
        // the same entries in another order do not match.
        if (this.getRenameEachFileToDifferentLocation() != null
                && (!this.getRenameEachFileToDifferentLocation().equals(other.getRenameEachFileToDifferentLocation()))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 23;
        
        // Null fields are skipped rather than folded in as 0. With both null the result stays 23,
        // and with only the string "a" set it is 31*23+97 = 810.
        if (getRenameAllFilesToSameLocation() != null) {
            result = prime * result + getRenameAllFilesToSameLocation().hashCode();
        }
        if (getRenameEachFileToDifferentLocation() != null) {
            result = prime * result + getRenameEachFileToDifferentLocation().hashCode();
        }
        return result;
    }

    
}
