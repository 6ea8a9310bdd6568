package com.cyvira.discovery.service.exception;

/**
 * Indicates that xml processing failed exception has occurred
 */
public class XmlProcessingException extends Exception {
    /**
     * Checked exception for XML parsing failures; the two-argument form keeps the underlying
     * cause.
     */
    public XmlProcessingException(String message) {
        super(message);
    }

    public XmlProcessingException(Throwable th) {
        super(th);
    }

    public XmlProcessingException(String message, Throwable th) {
        super(message, th);
    }
}
