/*
 * A checked exception for failing to reach a service, built from a service name or from a wrapped
 * cause.
 */
package com.cyvira.bmr.controller.exception;

public class BMRConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public BMRConnectionException(String serviceName) {
        super("Could not connect to " + serviceName);
    }

    public BMRConnectionException(Throwable t) {
        super(t);
    }
}
