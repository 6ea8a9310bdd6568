package com.cyvira.recovery.utils;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.recovery.exception.InvalidInputException;

/**
 * ValidationUtils class is a utility class for input validation.
 */
public final class ValidationUtils {

    /**
     * Check input is not null and blank using error code.
     *
     * @param inputString is the string, that requires input validation for NULL and blank check
     * @param errCode format message code for unsupported operation
     * @throws InvalidInputException invalid input exception is thrown and marshaled
     */
    public static void checkForNotNullAndBlank(final String inputString, final int errCode) throws InvalidInputException
    {
        // A null value passes; only a non-null blank string, empty or whitespace, is rejected.
        // This suits optional fields.
        if(inputString != null && org.apache.commons.lang.StringUtils.isBlank(inputString))
            throw new InvalidInputException(errCode);
    }

    /**
     * Check input is null or blank using error code.
     *
     * @param inputString is the string, that requires input validation for NULL or blank check
     * @param errCode format message code for unsupported operation
     * @throws InvalidInputException invalid input exception is thrown and marshaled
     */
    public static void checkForNullOrBlank(final String inputString, final int errCode) throws InvalidInputException
    {
        // Both null and blank values are rejected with the given error code.
        if(inputString == null || org.apache.commons.lang.StringUtils.isBlank(inputString))
            throw new InvalidInputException(errCode);
    }

    /**
     * Check input is null or blank using attribute.
     *
     * @param inputString is the string, that requires input validation for NULL or blank check
     * @param attribute attribute having invalid value
     * @throws InvalidInputException invalid input exception is thrown and marshaled
     */
    public static void checkForNullOrBlank(final String inputString,final String attribute) throws InvalidInputException
    {
        // Null and blank both fail with the "Null" message for the named attribute, even when the
        // value is only blank.
        if(inputString == null || org.apache.commons.lang.StringUtils.isBlank(inputString))
            throw new InvalidInputException(attribute,new LocalizableMessage("recovery.error.param.Null"));
    }

    /**
     * The checkForNullAndStartSlash will validate the string startsWith slash.
     * @param inputString is input string that need to validate with '/'
     * @param errCode format message code for unsupported operation
     * @throws InvalidInputException throw an exception if input is not null and does not start with '/'
     */
    public static void checkForNullAndStartSlash(final String inputString,
                                                 final int errCode) throws InvalidInputException {
        // A null value passes. An empty string fails, since it does not start with '/'.
        if (inputString != null && !inputString.startsWith("/")) {
            throw new InvalidInputException(errCode);
        }
    }

    /**
     * Check input is not null and blank.
     *
     * @param inputString is the string, that requires input validation for NULL and blank check
     * @param attribute attribute having invalid value
     * @throws InvalidInputException invalid input exception is thrown and marshaled
     */

    public static void checkForNotNullAndBlank(final String inputString,final String attribute) throws InvalidInputException
    {
        // A null value passes; a non-null blank value fails with the "Blank" message for the named
        // attribute.
        if(inputString != null && org.apache.commons.lang.StringUtils.isBlank(inputString))
            throw new InvalidInputException(attribute,new LocalizableMessage("recovery.error.param.Blank"));
    }
}
