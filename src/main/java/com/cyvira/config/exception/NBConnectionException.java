/*
 * NB exception built from a cause, or from a service name turned into "Could not connect to
 * <name>".
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class NBConnectionException extends NBException{

    public NBConnectionException(Throwable t) {
        super(t);
    }

    public NBConnectionException(String service) {
        super("Could not connect to " + service);
    }
}
