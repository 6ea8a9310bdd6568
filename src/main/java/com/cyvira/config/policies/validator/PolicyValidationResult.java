package com.cyvira.config.policies.validator;

import java.util.Optional;

/**
 * Policy validation result.
 */
public final class PolicyValidationResult {
    /**
     * Immutable. On success both reason and errorCode are null, so the getters return empty
     * Optionals.
     */
    private final boolean isValid;
    private final String reason;
    private final Integer errorCode;

    /**
     * Constructor
     *  @param isValid if policy is valid.
     * @param reason reason behind if policy is not valid.
     * @param errorCode error code if policy is not valid.
     */
    public PolicyValidationResult(boolean isValid, String reason, Integer errorCode) {
        this.isValid = isValid;
        this.reason = reason;
        this.errorCode = errorCode;
    }

    /**
     * Returns if policy is valid
     *
     * @return returns if policy is valid
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * Returns reason behind if policy is not valid.
     *
     * @return Returns reason behind if policy is not valid.
     */
    public Optional<String> getReason() {
        // Empty when the policy passed, or when a failure was built with no message.
        return Optional.ofNullable(reason);
    }

    /**
     * Returns errorCode behind if policy is not valid.
     *
     * @return Returns errorCode behind if policy is not valid.
     */
    public Optional<Integer> getErrorCode() {
        return Optional.ofNullable(errorCode);
    }
}
