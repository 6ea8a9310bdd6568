/*
 * Signals a failure to reach the audit service, carrying a numeric status code. The constructors
 * map CORBA exceptions to codes: NO_PERMISSION becomes the authorization-failure code, and
 * TRANSIENT, TIMEOUT or any other SystemException becomes the connect-failure code 362.
 */
package com.cyvira.auditing.exception;

import com.cyvira.auditing.constant.NBAuditErrorCode;

import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;

public class AuditConnectException extends Exception
{
    protected int statusCode;
    
    protected String[] errMessages;
    
    /**
     * Keeps the text only in errMessages; the superclass gets no message, so getMessage() returns
     * null. The CORBA constructors leave errMessages null.
     */
    public AuditConnectException (int statusCode, String errMessage)
    {
        this.statusCode = statusCode;
        errMessages = new String[] { errMessage };
    }
    /**
     * Overloads are chosen by static type: a NO_PERMISSION held in a SystemException variable goes
     * to the SystemException constructor and gets 362, not 118.
     */
    public AuditConnectException (NO_PERMISSION e)
    {
        super (e);
        this.statusCode = NBAuditErrorCode.EC_VXSS_AUTHORIZATION_FAILED;
    }
    
    public AuditConnectException (TRANSIENT e)
    {
        super (e);
        this.statusCode = NBAuditErrorCode.EC_ADTR_CONNECT_FAILED;
    }

    public AuditConnectException (TIMEOUT e)
    {
        super (e);
        this.statusCode = NBAuditErrorCode.EC_ADTR_CONNECT_FAILED;
    }    
	
    public AuditConnectException (SystemException e)
    {
        super (e);
        this.statusCode = NBAuditErrorCode.EC_ADTR_CONNECT_FAILED;
    }   
}
