/*
 * Converts between block-size constants and their display text: value() for JSON output, fromValue
 * for JSON input, and getBackupBlockSize for selection by declaration position.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum BackupBlockSize {

    _0_5_KB("0.5 KB"),
    _1_KB("1 KB"),
    _2_KB("2 KB"),
    _4_KB("4 KB"),
    _8_KB("8 KB"),
    _16_KB("16 KB"),
    _32_KB("32 KB"),
    _64_KB("64 KB");
    
    private final String value;
    private static final Map<String, BackupBlockSize> CONSTANTS = new HashMap<>();
    private static final BackupBlockSize[] BACKUP_BLOCK_SIZES = BackupBlockSize.values();

    static {
        for (BackupBlockSize c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private BackupBlockSize(String value) {
        this.value = value;
    }
    
    /**
     * For example, level 3 returns _4_KB ("4 KB"). A negative level or one of 8 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static BackupBlockSize getBackupBlockSize(int level) {
        return BACKUP_BLOCK_SIZES[level];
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
        // Only the exact display text matches: "4 KB" succeeds, while "4KB" throws
        // IllegalArgumentException.
        BackupBlockSize constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
