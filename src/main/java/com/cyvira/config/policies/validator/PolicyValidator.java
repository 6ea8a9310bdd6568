package com.cyvira.config.policies.validator;

import com.cyvira.config.policies.dto.PolicyDto;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Functional Interface used for creating individual validations.
 */
public interface PolicyValidator extends Function<PolicyDto, PolicyValidationResult> {
    /**
     * Takes a predicate, error message and returns a function which accepts {@link PolicyDto} and returns {@link PolicyValidationResult}
     *
     * @param p predicate to apply
     * @param message message to return if predicate fails
     * @param errorCode error code to return if predicate fails
     *
     * @return function which accepts {@link PolicyDto} and returns {@link PolicyValidationResult}
     */
    static PolicyValidator holds(Predicate<PolicyDto> p, Function<PolicyDto, String> message, Integer errorCode) {
        // The message function runs only when the predicate fails. A passing result carries no
        // reason and no code.
        return policyToValidate ->
                p.test(policyToValidate) == true ? new PolicyValidationResult(true, null, null) : new PolicyValidationResult(false, message.apply(policyToValidate), errorCode);
    }

    /**
     * Returns a composed result evaluated in sequence.
     *
     * @param other the result to be executed after this result
     * @return the composed result
     */
    default PolicyValidator and(PolicyValidator other) {
        // Short-circuits: other runs only if this validator passes, so the first failure in a
        // chain is the one reported.
        return (PolicyDto policyToValidate) -> {
            PolicyValidationResult result = this.apply(policyToValidate);
            return result.isValid() ? other.apply(policyToValidate) : result;
        };
    }

}
