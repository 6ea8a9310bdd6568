/*
 * Builds SQL filter expressions for Sybase by handing requests to a DefaultSqlExpressionFactory,
 * which the constructor builds once from an EntityMemberResolver. Every method except
 * createStringSearchExpression forwards straight to that delegate. createStringSearchExpression
 * checks its two operands and escapes the literal pattern for LIKE. If FilterUtility reports that
 * the escaped pattern is too long for LIKE, it builds a regexp_substr membership test instead;
 * otherwise it uses the default LIKE form. The regex form is a boolean method-call expression
 * whose parameter list is built in placeholder order.
 */
package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

/**
 * A factory for creating Sybase specific SqlExpression objects.
 * Handles Sybase specific SQL syntax and features.
 */
public class SybaseSqlExpressionFactory implements SqlExpressionFactory {
	
	/** The default sql expression factory for generating Expressions. */
	private DefaultSqlExpressionFactory defaultSqlExpressionFactory;

	/**
	 * Instantiates a new sybase sql expression factory.
	 *
	 * @param clazz the clazz for which to create EntityMemberResolver
	 */
	public SybaseSqlExpressionFactory(Class clazz) {
		// Wraps the class in a DefaultEntityMemberResolver, so both constructors end in the same
		// delegate setup.
		this(new DefaultEntityMemberResolver(clazz));
	}

	/**
	 * Instantiates a new sybase sql expression factory.
	 *
	 * @param entityMemberResolver the EntityMemberResolver to be used by DefaultSqlExpressionFactory.
	 */
	public SybaseSqlExpressionFactory(EntityMemberResolver entityMemberResolver) {
		// The single delegate used by every forwarding method below; this class never reassigns it
		// after construction.
		this.defaultSqlExpressionFactory = new DefaultSqlExpressionFactory(entityMemberResolver);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createStringLiteralExpression(String string) {
		// This method and the forwarding methods that follow, through the boolean operators,
		// return the default factory's result unchanged, so Sybase output matches the default for
		// them.
		return defaultSqlExpressionFactory.createStringLiteralExpression(string);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createLongLiteralExpression(Long longValue) {
		return defaultSqlExpressionFactory.createLongLiteralExpression(longValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createBooleanLiteralExpression(Boolean booleanValue) {
		return defaultSqlExpressionFactory.createBooleanLiteralExpression(booleanValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createDateLiteralExpression(Date date) {
		return defaultSqlExpressionFactory.createDateLiteralExpression(date);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createUuidLiteralExpression(UUID uuid) {
		return defaultSqlExpressionFactory.createUuidLiteralExpression(uuid);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createColumnExpression(String member) throws InvalidODataFilterException {
		return defaultSqlExpressionFactory.createColumnExpression(member);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createComplexColumnExpression(String member) throws InvalidODataFilterException {
		return defaultSqlExpressionFactory.createComplexColumnExpression(member);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createComplexColumnRelationsExpression(String member) throws InvalidODataFilterException {
		return defaultSqlExpressionFactory.createComplexColumnRelationsExpression(member);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createNotExpression(SqlExpression operand) {
		return defaultSqlExpressionFactory.createNotExpression(operand);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createBinaryExpressionForComparisonOperator(BinaryOperatorKind operator, SqlExpression left, SqlExpression right) throws InvalidODataFilterException, InvalidODataOperandException, UnsupportedODataOperatorException {
		return defaultSqlExpressionFactory.createBinaryExpressionForComparisonOperator(operator, left, right);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createBinaryExpressionForBooleanOperator(BinaryOperatorKind operator, SqlExpression left, SqlExpression right) throws InvalidODataOperandException, UnsupportedODataOperatorException {
		return defaultSqlExpressionFactory.createBinaryExpressionForBooleanOperator(operator, left, right);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createStringSearchExpression(MethodKind method,
			List<SqlExpression> parameters) throws NBExpressionVisitException
	{
		// Exactly two operands are accepted: the searched string and the pattern. Any other count,
		// including zero, fails before either operand is read.
		if (parameters.size() != 2)
			throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.MethodRequiresTwoStrings", new String[] {method.toString()}));

		// Functions are not supported as the like search parameters.
		SqlExpression firstExpression = parameters.get(0);
		SqlExpression secondExpression = parameters.get(1);
		
		// Make sure the parameter types are correct.
		if (firstExpression.getEdmType() != NBEdmType.STRING || secondExpression.getEdmType() != NBEdmType.STRING)
			throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.MethodRequiresTwoStrings", new String[] {method.toString()}));
		
		// Both operands must be typed STRING, and the pattern must also be a literal because its
		// value is read and escaped below. asString depends on this check having passed first.
		if (!(secondExpression instanceof SqlLiteralExpression))
			throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.SecondParameterMustBeString", new String[] {method.toString()}));

		// If it is a literal like expression,
		// make sure the parameter isn't too long.
		if (FilterUtility.makesLongerThanMaxAllowedLike(method,
				(FilterUtility.escapeLikeStringSybase(asString(secondExpression))),
				StandardCharsets.UTF_8)) {
			// Escaping here is used only to measure the pattern: the escaped text, counted in
			// UTF-8, decides whether LIKE is too long. If it is, the unescaped parameters go to
			// the regex path, which applies its own regex escaping.
			return getRegexSearchExpression(method, parameters);
		} else {
			// Within the limit, the original parameters go to the LIKE builder; the Sybase-escaped
			// string is not passed on.
			return processLikeSearchExpression(method, parameters);
		}
	}

	/**
	 * Precondition: the caller has already confirmed that the expression is a
	 * SqlLiteralExpression. The value's toString is used as the pattern text.
	 */
	private String asString(SqlExpression secondExpression) {
		return ((SqlLiteralExpression) secondExpression).getValue().toString();
	}

	/**
	 * Protected so a subclass can replace the LIKE path; here it forwards to the default factory.
	 */
	protected SqlExpression processLikeSearchExpression(MethodKind method,
			List<SqlExpression> parameters)
			throws InvalidODataOperandException, UnsupportedODataMethodException {
		return defaultSqlExpressionFactory.createStringSearchExpression(method, parameters);
	}

	/**
	 * Builds a test that the column's value appears in the result of regexp_substr over the same
	 * column, so the column clause is written twice. For a column clause C and a pattern clause P,
	 * the text is C IN (function('regexp_substr', C, P)).
	 */
	private SqlExpression getRegexSearchExpression(MethodKind method,
			List<SqlExpression> parameters) throws NBExpressionVisitException {
		SqlExpression part1 = parameters.get(0);
		SqlExpression part2 = parameters.get(1);

		StringBuilder whereClause = new StringBuilder();
		switch (method) {
		case CONTAINS:
		case STARTSWITH:
		case ENDSWITH:
			whereClause.append(part1.getWhereClause() +
				" IN (function('regexp_substr', " + part1.getWhereClause() +
				", " + part2.getWhereClause() + "))");
			// We know the second value is a literal expression
			// otherwise, an exception would've been thrown.
			if (!(part2 instanceof SqlLiteralExpression)) {
				// These checks repeat those in createStringSearchExpression, so this method holds
				// its own preconditions. A literal whose value was set to null, or is not a
				// String, fails here.
				throw new InvalidODataOperandException(
					new LocalizableMessage("nbfilter.error.json.SecondParameterMustBeString",
							new String[] { method.toString() }));
			}
			SqlLiteralExpression literalExpression =
				(SqlLiteralExpression) part2;
			Object literalValue = literalExpression.getValue();
			if (!(literalValue instanceof String)) {
				throw new InvalidODataOperandException(
					new LocalizableMessage("nbfilter.error.json.SecondParameterMustBeString",
							new String[] { method.toString() }));
			}
			String stringLiteral = (String) literalValue;
			// The literal is regex-escaped first and only then given the wildcards for the method,
			// so the added wildcards are not themselves escaped.
			String escapedStringLiteral =
				FilterUtility.escapeRegexString(stringLiteral);
			String parameter =
				FilterUtility.addRegexWildcards(method, escapedStringLiteral);
			// Parameters must follow the placeholder order of the clause: part1's parameters
			// twice, once for each copy of its clause, then one value for the pattern.
			List<Object> joinParameters = new ArrayList<>();
			joinParameters.addAll(part1.getParameters());
			// We have two definitions of part1, hence 2 appends.
			joinParameters.addAll(part1.getParameters());
			// The regex string takes the pattern's slot, and part2's own parameters are not
			// copied. The list therefore lines up only when part2's clause holds a single
			// placeholder.
			joinParameters.add(parameter);
			// Typed BOOLEAN so it can act as a filter condition. It carries part1's relations
			// because part2 is a literal.
			return new SqlMethodCallExpression(
				whereClause.toString(), joinParameters, NBEdmType.BOOLEAN,
				part1.getRelations());
		// Any method other than the three string searches is rejected with a visit exception
		// rather than an operand error.
		default:
			throw new NBExpressionVisitException(
				9405,
				new LocalizableMessage("nbfilter.error.odata.UnsupportedOdataMethod",
						new String[] {method.toString()}));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createStringTolowerExpression(MethodKind method, List<SqlExpression> parameters) throws InvalidODataOperandException, UnsupportedODataMethodException {
		// tolower, toupper and lambda sub-queries also forward to the default factory unchanged.
		return defaultSqlExpressionFactory.createStringTolowerExpression(method, parameters);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createStringToupperExpression(MethodKind method, List<SqlExpression> parameters) throws InvalidODataOperandException, UnsupportedODataMethodException {
		return defaultSqlExpressionFactory.createStringToupperExpression(method, parameters);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SqlExpression createLambdaSubQueryExpression(String lambdaClass, String lambdaVariable, String member) throws InvalidODataFilterException {
		return defaultSqlExpressionFactory.createLambdaSubQueryExpression(lambdaClass, lambdaVariable, member);
	}
}
