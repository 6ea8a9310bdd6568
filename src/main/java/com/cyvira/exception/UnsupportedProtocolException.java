/*
 * Checked exception with no message or cause that keeps the integer protocol value it was given,
 * readable through getProtocol.
 */
package com.cyvira.exception;

public class UnsupportedProtocolException extends Exception {

    private final int protocol;

    public UnsupportedProtocolException(int protocol) {
        this.protocol = protocol;
    }

    public int getProtocol(){
        return protocol;
    }

}
