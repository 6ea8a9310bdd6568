package com.cyvira.nbfilter.queryfilter.expression;

/**
 * A literal String expression
 */
public class StringLiteralExpression extends LiteralExpression<String> {

	/**
	 * Constructor
	 *
	 * @param value The string value of this expression
	 */
	public StringLiteralExpression(String value) {
		super(LiteralExpressionKind.STRING, value);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("'");
		// Single quotes are doubled so the value stays inside the quoted literal; for example
		// O'Brien is written as 'O''Brien'.
		result.append(value.replace("'", "''"));
		result.append("'");
		return result.toString();
	}
}
