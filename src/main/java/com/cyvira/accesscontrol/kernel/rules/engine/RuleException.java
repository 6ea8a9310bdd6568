package com.cyvira.accesscontrol.kernel.rules.engine;

/**
 * Unchecked failure of the rule engine while adding, deleting or loading rules; the two-argument
 * form keeps the cause.
 */
public class RuleException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * For failures the engine finds itself, with no lower-level cause to carry.
     */
    public RuleException(final String exceptionMessage) {
        super(exceptionMessage);
    }

    public RuleException(final String exceptionMessage, final Throwable throwable) {
        super(exceptionMessage, throwable);
    }
}
