package com.cyvira.cloud.request.validator;

import java.util.Optional;

/**
 * Result of a validator that passed; it carries no reason.
 */
public class ValidResult implements ValidationResult {

    /**
     * Holds no state, so any two instances behave the same.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Optional<String> getReason() {
        return Optional.empty();
    }
}
