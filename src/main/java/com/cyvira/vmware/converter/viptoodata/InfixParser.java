package com.cyvira.vmware.converter.viptoodata;

/**
 * Interface for infix parsers.
 */
interface InfixParser
{
	/** Parses an expression with an infix parser, the parser will handle
	 * left side of an expression and the right side will be handled by the
	 * supplied primary parser.  Note, this function will return an
	 * expression that is implementation dependant.  There is no guarantee that
	 * odata V4 will support this VIP expression.
	 *
	 * @param primaryParser is the main parser
	 * @param left is the left side of the expression
	 * @param currentToken is the current token
	 * @return the parsed expression
	 */
	Expression parse(final VipFilterParser primaryParser, final Expression left,
					 final Token currentToken);

	/** Gets the precedence for this parser (default 4).
	 *
	 * @return the precedence
	 */
	default int getPrecedence()
	{
		// Implementations that do not override this share precedence 4.
		return 4;
	}

}
