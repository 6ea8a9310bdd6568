/*
 * Static helpers for Oracle recovery points: a repeatable id derived from a backup name, a numeric
 * backup time read from a backup id, and the backup-method enum with lookups by name and by id.
 */
package com.cyvira.recoverypointservice.service;

import com.cyvira.catalog.images.util.BackupIdUtils;
import com.cyvira.exception.service.InvalidInputException;

import org.apache.commons.codec.digest.DigestUtils;

public class OracleRecoveryPointUtils {
    /**
     * Returns the SHA-256 digest as 64 lowercase hex characters, so the same input always yields
     * the same id.
     */
    public static String generateRecoveryPointId(String originalString) {
        return DigestUtils.sha256Hex(originalString);
    }

    public static Long getBackupTime(String nbuId) throws InvalidInputException {
        BackupIdUtils backupIdUtils = new BackupIdUtils();
        // Long.parseLong throws NumberFormatException if the parsed text is not a decimal integer.
        return Long.parseLong(backupIdUtils.parseBackupTime(nbuId));
    }

    /**
     * Compares constant names ignoring case, so "stream" is accepted here even though
     * BackupMethod.valueOf would reject it.
     */
    public static boolean isValueInEnum(String value) {
        for (BackupMethod method : BackupMethod.values()) {
            if (method.name().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public enum BackupMethod {
        STREAM(1, "Stream"),
        PROXY(2, "Proxy");

        int id;
        String name;

        BackupMethod(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * An unknown id falls back to the first constant: fromValue(2) returns PROXY, and
         * fromValue(7) returns STREAM.
         */
        public static BackupMethod fromValue(int id) {
            BackupMethod[] valueArray = BackupMethod.values();
            BackupMethod firstValue = valueArray[0];

            for (BackupMethod value : valueArray) {
                if (value.getId() == id) {
                    return value;
                }
            }
            return firstValue;
        }


        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
