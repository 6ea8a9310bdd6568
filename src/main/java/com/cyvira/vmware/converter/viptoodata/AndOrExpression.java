package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.client.api.uri.URIFilter;

/**
 * Represents an 'and' or an 'or' expression, i.e.
 * "<expression> and <expression>", or
 * "<expression> or <expression>"
 *
 */
class AndOrExpression implements Expression
{
	/**
	 * A parse error in the constructor is logged here before the exception propagates.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(AndOrExpression.class);

	private final TokenType type;
	private final Expression left;
	private final Expression right;

	/** Constructor.
	 *
	 * @param inputType indicates the type of the expression: and or OR
	 * @param inputLeft the left expression
	 * @param inputRight the right expression
	 * @exception IllegalArgumentException if the type isn't either AND or OR, or
	 *        if either of the expressions are a MemberExpression or LiteralExpression
	 */
	AndOrExpression(final TokenType inputType, final Expression inputLeft, final Expression inputRight)
	{
		// Only AND and OR are accepted, so buildOdataFilter's else branch can treat any non-AND
		// type as OR.
		if (inputType != TokenType.AND && inputType != TokenType.OR)
		{
			LOGGER.error("invalid token type: " + inputType);
			throw new IllegalArgumentException();
		}
		type = inputType;

		// A bare member or literal is not a boolean operand, and neither can produce a filter list
		// or an odata filter, so both sides are rejected up front.
		if (inputLeft == null || inputLeft instanceof MemberExpression || inputLeft instanceof LiteralExpression)
		{
			LOGGER.warn("Invalid left expression: " + inputLeft);
			throw new IllegalArgumentException("invalid left expression");
		}
		left = inputLeft;

		if (inputRight == null || inputRight instanceof MemberExpression || inputRight instanceof LiteralExpression)
		{
			LOGGER.warn("Invalid right expression: " + inputRight);
			throw new IllegalArgumentException("invalid right expression");
		}
		right = inputRight;

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("created and/or expression: " + this.toString());
		}
	}

	@Override
	public String toString()
	{
		// Used only in debug logging, so operands appear in tree order without parentheses, e.g.
		// "a EQ b AND c".
		return left + " " + type.name() + " " + right;
	}

	@Override
	public URIFilter buildOdataFilter()
	{
		final URIFilter filter;

		// Both operands are built recursively, so a null filter from either side reaches the
		// filter factory unchanged.
		if (TokenType.AND == type)
		{
			filter = OdataUtils.ODATA_FILTER_FACTORY.and(left.buildOdataFilter(), right.buildOdataFilter());
		}
		else
		{
			filter = OdataUtils.ODATA_FILTER_FACTORY.or(left.buildOdataFilter(), right.buildOdataFilter());
		}
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("building odata filter: " + this.toString() + " -> " + filter.build());
		}

		return filter;
	}

	@Override
	public List<String> buildFilterList()
	{
		// The capacity of 3 fits two leaf filters plus the operator, and the list grows for deeper
		// trees.
		final List<String> filterList = new ArrayList<>(3);

		// The result flattens the tree in order, e.g. ["x eq 1", "and", "y eq 2"], with the
		// operator lowercased between the two sides.
		filterList.addAll(left.buildFilterList());
		filterList.add(type.name().toLowerCase());
		filterList.addAll(right.buildFilterList());
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("building filter list: " + this.toString() + " -> " + filterList);
		}

		return filterList;
	}

	/** Returns true if the expression is complex.
	 *
	 * @return true if either the left or right expression has been identified as complex, otherwise false
	 */
	@Override
	public boolean isComplex()
	{
		// Complexity propagates upward, so one complex node anywhere in the tree marks the whole
		// expression.
		return isComplex(left) || isComplex(right);
	}

	/** Returns true if the given side is complex, or if this is an AND expression and the
	 * given side is an OR expression.
	 *
	 * @param expression the left or right expression
	 * @return true if the expression is complex, or if it is an OR expression within an AND expression.
	 * 		   Otherwise false is returned.
	 */
	private boolean isComplex(final Expression expression)
	{
		final boolean complex;

		if (expression.isComplex())
		{
			complex = true;
		}
		else
		{
			// An OR nested directly under an AND cannot be expressed in the flat filter list
			// without grouping, so it counts as complex. AND under OR does not.
			if (type == TokenType.AND)
			{
				complex = isOrExpression(expression);
			}
			else
			{
				complex = false;
			}
		}

		return complex;
	}

	/** Returns true if this is an "or" expression.
	 *
	 * @param expression the "and" expression's left or right expression
	 * @return true if the expression is an or expression, otherwise false
	 */
	private boolean isOrExpression(final Expression expression)
	{
		final boolean isOr;
		final AndOrExpression andOrExpression;

		// Only a direct AndOrExpression child is checked here. Deeper ORs are detected through the
		// child's own isComplex.
		if (expression instanceof AndOrExpression)
		{
			andOrExpression = (AndOrExpression)expression;
			isOr = (TokenType.OR == andOrExpression.type);
		}
		else
		{
			isOr = false;
		}

		return isOr;
	}

}
