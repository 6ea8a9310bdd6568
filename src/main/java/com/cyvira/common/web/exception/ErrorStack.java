/*
 * Holds a list of ErrorMessageDetails entries, which is null until set and stored without copying.
 */
package com.cyvira.common.web.exception;

import java.util.List;

public class ErrorStack
{
	private List<ErrorMessageDetails> errorMessageDetails;
	
	public List<ErrorMessageDetails> getErrorMessageDetails()
	{
		return errorMessageDetails;
	}

	public void setErrorMessageDetails(List<ErrorMessageDetails> emd)
	{
		errorMessageDetails = emd;
	}
}
