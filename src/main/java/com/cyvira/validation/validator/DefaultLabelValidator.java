package com.cyvira.validation.validator;

/**
 * The Class DefaultLabelValidator is used for validating
 * labels. The validator validates that the characters that
 * are allowed.
 *
 */

public class DefaultLabelValidator extends CharValidator {

    /** The Constant VALID_LABEL_CHARS. List of allowed characters in a label name */
    private static final String VALID_LABEL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-+_";
    
    /**
     * Allowed characters for the first position of a label name (same as the label characters, without '-')
     */
    private static final String VALID_FIRST_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.+_";

    /**
     * Default constructor
     */
    public DefaultLabelValidator() {
        // Supplying separate sets is what stops a label from starting with '-'.
        super(VALID_LABEL_CHARS, VALID_FIRST_CHARS);
    }

    /**
     * Instantiates a new label validator.
     *
     * @param validChars
     *            the valid characters allowed in a label
     */
    public DefaultLabelValidator(final String validChars) {
        // With a single string the same set applies to the first position, so a custom set that
        // includes '-' also allows a leading '-'.
        super(validChars);
    }
}
