/*
 * Checked exception whose only state is the message passed to its single constructor.
 */
package com.cyvira.dbconnpool.exception;

public class DBPwdResetException extends Exception {
    private static final long serialVersionUID = -3759058593551710739L;

    public DBPwdResetException(String errmsg){
        super(errmsg);
    }
}
