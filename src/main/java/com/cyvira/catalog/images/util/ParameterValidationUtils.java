/*
 * Checks that a backup ID is one or more characters, an underscore, then one or more digits, and
 * throws InvalidInputException with BackupIdMalformed otherwise.
 */
package com.cyvira.catalog.images.util;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class ParameterValidationUtils {
    public void validateBackupId(final String backupId) throws InvalidInputException {
        // matches() needs the whole string to fit, and .+ backtracks to the last underscore, so
        // a_b_42 passes while a_, _42 and a_4x fail.
        final String regex = ".+_\\d+";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(backupId);
        if (!matcher.matches()) {
            throw new InvalidInputException(new LocalizableMessage("catalog.error.images.images.BackupIdMalformed"));
        }
    }
}
