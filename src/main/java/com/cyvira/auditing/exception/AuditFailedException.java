/*
 * Signals a failed audit operation with a status code and an optional message list. It is built
 * from a plain code and text, from an action failure carrying a sequence of events, or from a
 * CORBA exception mapped to the authorization or connect-failure code, the same way as
 * AuditConnectException.
 */
package com.cyvira.auditing.exception;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.auditing.constant.NBAuditErrorCode;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;

public class AuditFailedException extends Exception
{
    protected int statusCode;
    
    protected String[] errMessages;

	public AuditFailedException(int statusCode, String errMessage) {
		this.statusCode = statusCode;
		errMessages = new String[] { errMessage };
	}

    /**
     * The status comes from the first event only, so an empty eventSeq throws
     * ArrayIndexOutOfBoundsException here. Each message is re-read by turning its chars into
     * ISO-8859-1 bytes and decoding them as UTF-8, which restores text whose UTF-8 bytes arrived
     * one byte per char, e.g. "Ã©" becomes "é".
     */
    public AuditFailedException (ActionFailedException e)
    {
        this.statusCode = e.eventSeq[0].id.number;
        int length = e.eventSeq.length;
        errMessages = new String[length];
        String errorMsg;
        for (int i = 0; i < length; i++) {
            try {
                byte[] messageBytes = e.eventSeq[i].localizedMsg.message
                        .getBytes("iso_8859_1");
                errorMsg = new String(messageBytes, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                errorMsg = new String(e.eventSeq[i].localizedMsg.message);
            }
            // Appends each event's own number, so a message "Failed" on event 361 becomes
            // "Failed(361)".
            errMessages[i] = new String(errorMsg + "("
                    + e.eventSeq[i].id.number + ")");
        }
    }

	public AuditFailedException (NO_PERMISSION e)
	{
		super (e);
		this.statusCode = NBAuditErrorCode.EC_VXSS_AUTHORIZATION_FAILED;
	}

	public AuditFailedException (TRANSIENT e)
	{
		super (e);
		this.statusCode = NBAuditErrorCode.EC_ADTR_CONNECT_FAILED;
	}

	public AuditFailedException (TIMEOUT e)
	{
		super (e);
		this.statusCode = NBAuditErrorCode.EC_ADTR_CONNECT_FAILED;
	}
	
	public AuditFailedException (SystemException e)
	{
		super (e);
		this.statusCode = NBAuditErrorCode.EC_ADTR_CONNECT_FAILED;
	}    
}
