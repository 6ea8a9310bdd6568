/*
 * Lists the transfer buffer sizes from 64 KB to 4 MB, each carried in JSON as its label text. A
 * label map and an ordinal array are built once at class load for the two lookups.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The buffer size SQL Server uses for reading and writing backup images:
 * 
 *
 */
public enum MaxTransferSize {
	_64_KB ("64 KB"),
	_128_KB ("128 KB"),
	_256_KB ("256 KB"),
	_512_KB ("512 KB"),
	_1_MB ("1 MB"),
	_2_MB ("2 MB"),
	_4_MB ("4 MB");
	
    private final String value;

    private final static Map<String, MaxTransferSize> CONSTANTS = new HashMap<String, MaxTransferSize>();
    private final static MaxTransferSize[] MAX_TRANSFER_SIZE = MaxTransferSize.values();
    
    static {
        for (MaxTransferSize c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private MaxTransferSize(String value) {
        this.value = value;
    }
    
    /**
     * Index 0 gives _64_KB and 4 gives _1_MB. Anything outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static MaxTransferSize getMaxTransferSize(int i) {
		return MAX_TRANSFER_SIZE[i];
	}

    @Override
    public String toString() {
        return this.value;
    }

    @JsonValue
    public String value() {
        return this.value;
    }

    @JsonCreator
    public static MaxTransferSize fromValue(String value) {
        // The label lookup is exact and case-sensitive, so null or "1MB" throws
        // IllegalArgumentException.
        MaxTransferSize constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
