/*
 * Parses the fieldset[storageServer] request value. A null or blank value leaves isMinimal false,
 * the exact string minimal sets it true, and anything else throws InvalidArgumentException.
 */
package com.cyvira.storage.storageserver.controller.util;

import com.cyvira.storage.exception.InvalidArgumentException;

import org.apache.commons.lang3.StringUtils;

public class StorageServerFieldSet {
    public static final String STS_FIELD_SET = "fieldset[storageServer]";
    private static final String MINIMAL = "minimal";
    boolean isMinimal = false;

    public StorageServerFieldSet(String fieldset) {
        if (StringUtils.isBlank(fieldset)) {
            return;
        }
        // The comparison is exact and case-sensitive, so Minimal, or minimal with surrounding
        // spaces, is rejected.
        if (!MINIMAL.equals(fieldset)) {
            throw new InvalidArgumentException(
                8961, "storage.error.fieldset.InvalidValue");
        }
        setMinimal(true);
    }

    public boolean isMinimal() {
        return this.isMinimal;
    }

    private void setMinimal(boolean isMinimal) {
        this.isMinimal = isMinimal;
    }
}
