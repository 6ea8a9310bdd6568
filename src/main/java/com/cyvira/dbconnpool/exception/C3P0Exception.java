/*
 * Checked exception that carries only a caller-supplied message, with no wrapped cause.
 */
package com.cyvira.dbconnpool.exception;

public class C3P0Exception extends Exception {
    private static final long serialVersionUID = -6525661952501061750L;
    public C3P0Exception(String errmsg){
        super(errmsg);
    }
}
