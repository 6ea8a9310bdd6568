/*
 * Wraps a message, a cause, or both into an NBException by forwarding them unchanged to the
 * matching parent constructor.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class XmlProcessingException extends NBException {

    public XmlProcessingException(String msg) {
        super(msg);
    }

    public XmlProcessingException(Throwable e) {
        super(e);
    }

    public XmlProcessingException(String msg, Throwable e) {
        super(msg, e);
    }
}
