/*
 * Validates request input (lists of name/value pairs, attribute lists and single string fields)
 * and throws IsmInvalidRequestException with code 8961 and a message key at the first violation.
 * validateInputKeyValueDTOs checks each pair in list order: first the name, then that at least one
 * of the two value forms is present, then a length rule on the single value. validateAttributes
 * and validateField are standalone null-or-empty checks that log the error before throwing.
 */
package com.cyvira.config.snapshotprovider.util;

import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.snapshotprovider.dto.KeyValueDTO;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

public class InputParameterValidationUtils {
    private static final ILogger LOGGER = LoggerFactory.getLogger(InputParameterValidationUtils.class);
    private static final String LOG_PREFIX = InputParameterValidationUtils.class.getSimpleName();
    private static final int MAX_SSH_RHEL_USERNAME_LENGTH = 32;

    /**
     * The list itself must not be null, because the enhanced for loop dereferences it. A failing
     * entry stops the scan, so later entries are not checked.
     */
    public static void validateInputKeyValueDTOs(List<KeyValueDTO> attributes) throws IsmInvalidRequestException {
        for (KeyValueDTO keyValue : attributes) {
            validateKeyName(keyValue.getName());
            // This fails only when both forms are absent or empty. For example, singleValue ""
            // with multiValue null is rejected, but singleValue "" with a non-empty multiValue
            // passes.
            if ((null == keyValue.getSingleValue() || keyValue.getSingleValue().isEmpty()) &&
                    (null == keyValue.getMultiValue() || keyValue.getMultiValue().isEmpty())) {
                throw new IsmInvalidRequestException(8961,
                        "config.error.keyvalue.singlemultivalues.Blank",
                        "No value is specified for both singleValue and multiValue. "
                                + "Provide a valid value for one of the field.");
            }
            // An empty singleValue still reaches the length check when multiValue carries the
            // data; it passes because its length is 0.
            if (null != keyValue.getSingleValue()) {
                validateSingleValue(keyValue.getName(), keyValue.getSingleValue());
            }
        }
    }

    private static void validateKeyName(String name) throws IsmInvalidRequestException {
        if (null == name || name.isEmpty()) {
            throw new IsmInvalidRequestException(8961, "config.error.keyvalue.name.Blank",
                    "No value specified for the field [name].");
        }
    }

    private static void validateSingleValue(String name, String singlevalue) throws IsmInvalidRequestException {
        // Only the exact, case-sensitive name "username" is length-checked. A 33-character value
        // is rejected and a 32-character one passes.
        if (name.contentEquals("username") && singlevalue.length() > MAX_SSH_RHEL_USERNAME_LENGTH) {
            throw new IsmInvalidRequestException(8961,
                    "config.error.keyvalue.singlevalue.TooLong",
                    "Invalid value provided for [singleValue]. Maximum length allowed is "
                            + MAX_SSH_RHEL_USERNAME_LENGTH,
                    String.valueOf(MAX_SSH_RHEL_USERNAME_LENGTH));
        }
    }

    public static void validateAttributes(List<KeyValueDTO> attributes, String attributeName)
            throws IsmInvalidRequestException {
        final String who = LOG_PREFIX + "validateAttributes() - ";

        // A null list and an empty list are treated the same.
        if (null == attributes || attributes.isEmpty()) {
            LOGGER.error(who + "Validation error: = [" + attributeName + "]");
            throw new IsmInvalidRequestException(8961,
                    "config.error.configuredplugin.EmptyValueProvided",
                    "Empty value provided for fields [" + attributeName + "]", "[" + attributeName + "]");
        }
    }

    public static void validateField(String field, String fieldName) throws IsmInvalidRequestException {
        final String who = LOG_PREFIX + "validateField() - ";
        // isEmpty only tests length, so a whitespace-only value such as " " passes.
        if (null == field || field.isEmpty()) {
            LOGGER.error(who + "Validation error: = " + fieldName + "");
            throw new IsmInvalidRequestException(8961,
                    "config.error.configuredplugin.EmptyValueProvided",
                    "Empty value provided for fields [" + fieldName + "]", "[" + fieldName + "]");
        }
    }
}
