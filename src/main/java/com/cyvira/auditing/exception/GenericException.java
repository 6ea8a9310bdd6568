/*
 * Exception carrying a status code plus class, method, line number and reason text, all folded
 * into getMessage.
 */
package com.cyvira.auditing.exception;

public class GenericException extends Exception
{

	private static final long	serialVersionUID	= -2398405271360259234L;

	protected int statusCode;

	private final String where;

	private final String method;

	private final int lineno;

	private final String text;

	public GenericException ()
	{
		this.statusCode = 0;
		this.where = "";
		this.method = "";
		this.text = "";
		this.lineno = 0;
	}

	public GenericException (int statusCode, String where, String method,
			int lineno, String text)
	{
		this.statusCode = statusCode;		
		this.where = where;
		this.method = method;
		this.lineno = lineno;
		this.text = text;
	}

	@Override
	public String getMessage ()
	{
		String msg = "Status Code= " + statusCode + " class= " + where
				+ " method= " + method + " line_number= " + lineno
				+ " reason= " + text;
		return msg;
	}
}
