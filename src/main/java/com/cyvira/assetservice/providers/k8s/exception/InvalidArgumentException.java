package com.cyvira.assetservice.providers.k8s.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Sent back for bad request input; each constructor passes its message, cause and optional code
 * unchanged to K8sAssetException.
 */
public class InvalidArgumentException extends K8sAssetException {

    /** Default Serial Version UID */
    private static final long serialVersionUID = 1L;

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
    public InvalidArgumentException(CyviRaMessage errorMessage, Throwable t) {
        super(errorMessage, t);
    }

    /**
     * Use this constructor to specify an exception constructed from an existing
     * exception, an error message and an error code.
     * 
     * @param errorMessage
     *          the localized error message, localized description of the
     *          exception as this will be returned in the API response.
     * @param t
     *          the original exception.
     * @param errorCode
     *          the error code sent back in the response
     */
    public InvalidArgumentException(CyviRaMessage errorMessage, Throwable t, String errorCode) {
        super(errorMessage, t, errorCode);
    }

    /**
     * Use this constructor to specify an exception with the given error message.
     * 
     * @param errorMessage
     *            the localized error message, localized description of the
     *            exception as this will be returned in the API response.
     */
    public InvalidArgumentException(CyviRaMessage errorMessage) {
        super(errorMessage);
    }

    /**
     * Use this constructor to specify an exception with the given error message and error code
     * 
     * @param errorMessage
     *          the localized error message, localized description of the
     *          exception as this will be returned in the API response.
     * @param errorCode
     *          the error code sent back in the response.
     */
    public InvalidArgumentException(CyviRaMessage errorMessage, String errorCode) {
        super(errorMessage, errorCode);
    }
}
