/*
 * Splits a backup ID shaped like client_digits into its client part and its trailing time part,
 * and validates the ID against that shape before each split.
 */
package com.cyvira.catalog.images.util;

import com.cyvira.exception.service.InvalidInputException;

import org.springframework.stereotype.Component;

@Component
public class BackupIdUtils {
    private ParameterValidationUtils parameterValidationUtils = new ParameterValidationUtils();

    public String parseClientForOdata(String backupId) throws InvalidInputException {
        String client = parseClient(backupId);
        // Doubles each single quote so the client can sit inside a quoted OData literal; for
        // example, o'neil_123 gives o''neil.
        return client.replace("'", "''");
    }

    public String parseClient(String backupId) throws InvalidInputException {
        parameterValidationUtils.validateBackupId(backupId);
        // Splitting at the last underscore keeps any underscores inside the client name, so a_b_42
        // gives client a_b and time 42.
        int lastUnderScoreIndex = backupId.lastIndexOf('_');
        return backupId.substring(0, lastUnderScoreIndex);
    }

    public String parseBackupTime(String backupId) throws InvalidInputException {
        parameterValidationUtils.validateBackupId(backupId);
        int lastUnderScoreIndex = backupId.lastIndexOf('_');
        return backupId.substring(lastUnderScoreIndex + 1);
    }
}
