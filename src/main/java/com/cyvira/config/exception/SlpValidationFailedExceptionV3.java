/*
 * Holds the same three values as SlpValidationFailedException, a code, a message and a list of
 * operation error details, as a separate type. NBException receives just the message, so
 * getErrorCode is overridden to return the code stored here, and the list is kept as passed,
 * without copying.
 */
package com.cyvira.config.exception;

import com.cyvira.common.web.exception.OperationErrorDetails;
import com.cyvira.configclient.exception.NBException;

import java.util.List;

public class SlpValidationFailedExceptionV3 extends NBException {

    private static final long serialVersionUID = 232099014984481310L;
    
    private final int errorCode;
    private final String errorMsg;
    private final List<OperationErrorDetails> operationValidationErrors;
	
	public SlpValidationFailedExceptionV3(int errorCode,String errorMsg,List<OperationErrorDetails> errorDetails) {
		super(errorMsg);
		this.errorMsg = errorMsg;
		this.errorCode = errorCode;
		this.operationValidationErrors = errorDetails;
	}

    @Override
    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }
    
    public List<OperationErrorDetails> getOperationValidationErrors() {
    	return this.operationValidationErrors;
    }

}
