/*
 * Outcome of one validation: a validity flag and an optional reason.
 */
package com.cyvira.cloud.request.validator;

import java.util.Optional;

public interface ValidationResult {
	boolean isValid();
	Optional<String> getReason();
}
