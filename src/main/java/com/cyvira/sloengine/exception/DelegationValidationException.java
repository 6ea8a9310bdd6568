/*
 * Localizable exception for failed delegation rule checks, optionally carrying the individual
 * validation failures. The controller exception handler answers it with HTTP 401, code 9744 and
 * the map from buildFailureMap as attribute errors.
 */
package com.cyvira.sloengine.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.sloengine.delegation.DelegationRuleUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelegationValidationException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 1L;

    private final List<DelegationRuleUtil.ValidationAssociation> validationFailures;

    public DelegationValidationException(int errorCode, String exceptionMessage) {
        super(errorCode, exceptionMessage);
        // Without failures the list is empty, so buildFailureMap returns an empty map.
        this.validationFailures = Collections.emptyList();
    }

    public DelegationValidationException(int errorCode, String exceptionMessage,
            List<DelegationRuleUtil.ValidationAssociation> failures) {
        super(errorCode, exceptionMessage);
        this.validationFailures = failures;
    }

    public List<DelegationRuleUtil.ValidationAssociation> getValidationFailures() {
        return this.validationFailures;
    }

    /**
     * Builds a map of json-flattened paths to the text of their associated json.
     * 
     * @return the map of attribute descriptions
     */
    public Map<String, String> buildFailureMap() {
        Map<String, String> failures = new HashMap<>();

        // Each failure maps its flattened path to its associated json as text; if two failures
        // share a path, the later one overwrites the earlier.
        for (DelegationRuleUtil.ValidationAssociation assoc : validationFailures) {
            failures.put(assoc.getPath()
                              .getFlattenedPath(),
                    assoc.getPath()
                         .getAssociatedJson()
                         .asText());
        }

        return failures;
    }
}
