package com.cyvira.nbfilter.queryfilter.expression;

import java.util.UUID;

/**
 * A literal UUID expression
 */
public class UuidLiteralExpression extends LiteralExpression<UUID> {

	/**
	 * Constructor
	 *
	 * @param value The value of this expression
	 */
	public UuidLiteralExpression(UUID value) {
		super(LiteralExpressionKind.UUID, value);
	}

	/* 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Written without quotes, unlike string literals.
		return value.toString();
	}
}
