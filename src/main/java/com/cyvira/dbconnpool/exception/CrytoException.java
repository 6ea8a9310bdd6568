/*
 * Checked exception holding just a message string, so callers must catch or declare it.
 */
package com.cyvira.dbconnpool.exception;

public class CrytoException extends Exception {
    private static final long serialVersionUID = -6525661952501061750L;
    public CrytoException(String errmsg){
        super(errmsg);
    }
}
