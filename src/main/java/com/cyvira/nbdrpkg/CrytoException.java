/*
 * Checked exception signalling failed cipher setup, encryption or decryption, carrying only a
 * message.
 */
package com.cyvira.nbdrpkg;

public class CrytoException extends Exception {
    private static final long serialVersionUID = -6525661952501061750L;

    public CrytoException(String msg) {
        super(msg);
    }
}
