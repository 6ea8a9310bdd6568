package com.cyvira.cloud.request.validator;

import java.util.Optional;

/**
 * Result of a validator that failed, with the reason.
 */
public class InValidResult implements ValidationResult {

    private final String reason;

    public InValidResult(String reason) {
        this.reason = reason;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public Optional<String> getReason() {
        // A null reason gives an empty Optional, the same as a ValidResult, so only isValid tells
        // them apart.
        return Optional.ofNullable(reason);
    }
}
