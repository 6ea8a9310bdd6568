package com.cyvira.assetservice.providers.k8s.exception;

/**
 * Not a K8sAssetException, so it carries a plain message and no localized details or error code.
 */
public class OperationFailedException extends Exception {

    /** Default Serial Version UID */
    private static final long serialVersionUID = 1L;

    /**
     * The default constructor allows this exception to be created without a
     * specialized one.
     */
    public OperationFailedException() {
        super();
    }

    /**
     * Use this constructor to specify an exception constructed from an existing
     * exception and an error message.
     * 
     * @param errorMessage
     *            the localized error message, localized description of the
     *            exception as this will be returned in the API response.
     * @param t
     *            the original exception.
     */
    public OperationFailedException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }

    /**
     * Use this constructor to specify an exception with the given error message.
     * 
     * @param errorMessage
     *            the error message.
     */
    public OperationFailedException(String errorMessage) {
        super(errorMessage);
    }
}
