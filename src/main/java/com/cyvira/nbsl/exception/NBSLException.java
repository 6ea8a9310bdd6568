package com.cyvira.nbsl.exception;

import Symantec.NetBackup.SL.NBSLOpException;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

/**
 * All the known exceptions directly or indirectly related to SL APIs would be
 * wrapped in this custom generic exception. If there is some additional info
 * apart from the SL stubs exception, it should be added in this exception to
 * get it reported back to the client.
 */
public class NBSLException extends CyviRaLocalizableRuntimeException {

	/**
	 * Serialized form of this exception; changing this value breaks deserialization of instances
	 * written with the old value.
	 */
	private static final long serialVersionUID = 33900592550237057L;
	private String localizedMsg;
	private final String additionalMsg;

	/**
	 * Status 0 with empty messages, so getMessage never prints null for either text.
	 */
	public NBSLException() {
		super(0);
		this.localizedMsg = "";
		this.additionalMsg = "";
	}

	/**
	 * constructor for NBSLException
	 * 
	 * @param statusCode
	 *            NetBackup status code
	 */
	public NBSLException(int statusCode) {
		super(statusCode);
		this.localizedMsg = "";
		this.additionalMsg = "";
	}

	/**
	 * additionalMsg is stored as given, so a null argument prints as "null" in getMessage.
	 */
	public NBSLException(int statusCode, String additionalMsg) {
		super(statusCode);
		this.localizedMsg = "";
		this.additionalMsg = additionalMsg;
	}

	/**
	 * constructor for NBSLException
	 * 
	 * @param statusCode
	 *            NetBackup status code
	 * @param additionalMsg
	 *            additional message
	 * @param e
	 *            cause
	 */
	public NBSLException(int statusCode, String additionalMsg, Throwable e) {
		super(statusCode, e);
		this.localizedMsg = "";
		this.additionalMsg = additionalMsg;
	}

	/**
	 * constructor for NBSLException. Use this when you need to create an NBSL
	 * exception and want to add error detail to the exception at the same time
	 * 
	 * @param status
	 *            NetBackup status code for your error case
	 * @param errorDetail
	 *            NetBackup message to add to this exception
	 * @param s
	 *            additional message
	 * @param e
	 *            exception
	 */
	public NBSLException(int status, CyviRaMessage errorDetail, String s,
			Throwable e) {
		// The cause is passed up first, and the error detail is attached only after both message
		// fields are set.
		super(status, e);
		this.localizedMsg = "";
		this.additionalMsg = s;

		this.addErrorDetail(errorDetail);
	}

	/**
	 * constructor for NBSLException. Use this when you need to create an NBSL
	 * exception and want to add error detail to the exception
	 * 
	 * @param status
	 *            NetBackup status code for your error case
	 * @param errorDetails
	 *            NetBackup message to add to this exception
	 * @param additionalMsg
	 *            additional message
	 */
	public NBSLException(int status, CyviRaMessage errorDetails,
			String additionalMsg) {
		super(status);
		this.localizedMsg = "";
		this.additionalMsg = additionalMsg;
		this.addErrorDetail(errorDetails);
	}

	/**
	 * Only the first error record is used; an empty errRecSeq throws
	 * ArrayIndexOutOfBoundsException here.
	 */
	public NBSLException(NBSLOpException e) {
		super(e.errRecSeq[0].errorCode, e);
		this.localizedMsg = e.errRecSeq[0].localizedMsg;
		this.additionalMsg = e.errRecSeq[0].additionalMsg;
	}

	/**
	 * Only the first event is read; its id number becomes the status code and its message the
	 * additional text.
	 */
	public NBSLException(ActionFailedException e) {
		super(e.eventSeq[0].id.number, e);
		this.localizedMsg = "";
		this.additionalMsg = e.eventSeq[0].localizedMsg.message;
	}
	
	
	/**
	 * Re-codes an existing exception under a new status; the cause is not carried over, and
	 * localizedMsg takes the whole formatted message of the other exception.
	 */
	public NBSLException(int errorCode, NBSLException nException) {
		super(errorCode);
		this.additionalMsg = nException.getAdditionalMessage();
		this.localizedMsg = nException.getMessage();
	}

	public String getAdditionalMessage() {
		return additionalMsg;
	}

	/**
	 * @return returns status code, localized message, additional message.
	 *         Subclasses should override to make it more meaningful.
	 */
	@Override
	public String getMessage() {
		// Example: code 5 with empty localized text and additional "x" gives "Status Code: 5,
		// localizedMsg: , additionalMsg: x".
		return "Status Code: " + this.errorCode + ", localizedMsg: "
				+ this.localizedMsg + ", additionalMsg: " + this.additionalMsg;
	}
}
