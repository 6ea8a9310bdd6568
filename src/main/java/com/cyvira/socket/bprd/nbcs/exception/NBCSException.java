/*
 * Data-access exception for failed NBCS requests; it carries the exit status as its error code and
 * may carry a message.
 */
package com.cyvira.socket.bprd.nbcs.exception;

import com.cyvira.exception.dataaccess.NBDaoException;

public class NBCSException extends NBDaoException {

	private static final long serialVersionUID = -169846368730007738L;

	public NBCSException(int errorCode, String errorMsg) {
		super(errorCode, errorMsg);
	}

	public NBCSException(int errorCode) {
		super(errorCode);
	}
}
