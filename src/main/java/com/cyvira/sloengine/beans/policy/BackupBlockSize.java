/*
 * Lists the backup block sizes from 0.5 KB to 64 KB, each read from and written to JSON as its
 * label text. Static setup fills a label map and an ordinal array once, and these serve the label
 * and index lookups.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The backup block size:
 * 
 *
 */
public enum BackupBlockSize {
	_0_5_KB ("0.5 KB"),
	_1_KB ("1 KB"),
	_2_KB ("2 KB"),
	_4_KB ("4 KB"),
	_8_KB ("8 KB"),
	_16_KB ("16 KB"),
	_32_KB ("32 KB"),
	_64_KB ("64 KB");
	
	private final String value;

    private final static Map<String, BackupBlockSize> CONSTANTS = new HashMap<String, BackupBlockSize>();
    
    private final static BackupBlockSize[] BACKUP_BLOCK_SIZES = BackupBlockSize.values();

    static {
        for (BackupBlockSize c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private BackupBlockSize(String value) {
        this.value = value;
    }
    
    /**
     * The index follows declaration order, so 0 gives _0_5_KB and 3 gives _4_KB. Anything outside
     * 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public static BackupBlockSize getBackupBlockSize(int i) {
		return BACKUP_BLOCK_SIZES[i];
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
    public static BackupBlockSize fromValue(String value) {
        // Only the exact label matches, so "4KB", "4 kb" or null all throw
        // IllegalArgumentException.
        BackupBlockSize constant = CONSTANTS.get(value);
        
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
