/*
 * A message paired with a list of TranslationLink entries; both fields are null until set.
 */
package com.cyvira.common.web.exception;

import java.util.List;

public class ErrorMessageDetails
{
	private String errorMessage;
	private List<TranslationLink> links;
	
	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String msg)
	{
		errorMessage = msg;
	}
	
	public List<TranslationLink> getLinks()
	{
		return links;
	}

	public void setLinks(List<TranslationLink> l)
	{
		links = l;
	}
}
