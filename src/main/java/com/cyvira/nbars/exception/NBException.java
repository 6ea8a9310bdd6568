/*
 * Checked base exception that NBConnectionException extends, created from a message or a cause.
 */
package com.cyvira.nbars.exception;

public class NBException extends Exception {

    public NBException(String string) {
        super(string);
    }

    public NBException(Throwable t) {
        super(t);
    }

	public NBException(String string, Throwable t) {
        super(t);
    }
}
