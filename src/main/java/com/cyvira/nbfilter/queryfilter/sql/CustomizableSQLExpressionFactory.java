/*
 * Implements SqlExpressionFactory by passing almost every call to an internal
 * DefaultSqlExpressionFactory built from the given EntityMemberResolver. Comparison operators and
 * string search methods first ask an optional NbFilterExpressionCustomizer, and a non-null result
 * from it is returned as is. Otherwise string searches are checked for two string arguments and
 * routed by the length of the second argument's literal. Under 128 characters the search goes to
 * processLikeSearchExpression, which subclasses can override. At 128 characters or more it becomes
 * a regexp_substr function call whose escaped pattern is bound as a query parameter.
 */
package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

public class CustomizableSQLExpressionFactory implements SqlExpressionFactory {
    /**
     * Every call that is not customized goes here, as does the fallback of the two that are. It
     * resolves members through the resolver passed to the constructor.
     */
    private DefaultSqlExpressionFactory defaultSqlExpressionFactory;
    /**
     * Optional hook. When it is null, comparison and search calls skip straight to the default
     * factory.
     */
    private com.cyvira.nbfilter.queryfilter.sql.NbFilterExpressionCustomizer expressionCustomizer = null;

    /**
     * Resolves members against clazz through a DefaultEntityMemberResolver created without complex
     * classes.
     */
    public CustomizableSQLExpressionFactory(Class clazz,
        NbFilterExpressionCustomizer expressionCustomizer) {
        this(new DefaultEntityMemberResolver(clazz), expressionCustomizer);
    }

    /**
     * complexClasses are the classes a lambda variable's type name may refer to. The resolver
     * matches them by simple name.
     */
    public CustomizableSQLExpressionFactory(Class clazz, List<Class> complexClasses,
        NbFilterExpressionCustomizer expressionCustomizer) {
        this(new DefaultEntityMemberResolver(clazz, complexClasses), expressionCustomizer);
    }

    public CustomizableSQLExpressionFactory(EntityMemberResolver entityMemberResolver,
        NbFilterExpressionCustomizer expressionCustomizer) {
        this.defaultSqlExpressionFactory = new DefaultSqlExpressionFactory(entityMemberResolver);
        this.expressionCustomizer = expressionCustomizer;
    }

    @Override
    public SqlExpression createStringLiteralExpression(String string) {
        return defaultSqlExpressionFactory.createStringLiteralExpression(string);
    }

    @Override
    public SqlExpression createLongLiteralExpression(Long longValue) {
        return defaultSqlExpressionFactory.createLongLiteralExpression(longValue);
    }

    @Override
    public SqlExpression createBooleanLiteralExpression(Boolean booleanValue) {
        return defaultSqlExpressionFactory.createBooleanLiteralExpression(booleanValue);
    }

    @Override
    public SqlExpression createDateLiteralExpression(Date date) {
        return defaultSqlExpressionFactory.createDateLiteralExpression(date);
    }

    @Override
    public SqlExpression createUuidLiteralExpression(UUID uuid) {
        return defaultSqlExpressionFactory.createUuidLiteralExpression(uuid);
    }

    @Override
    public SqlExpression createColumnExpression(String member) throws InvalidODataFilterException {
        return defaultSqlExpressionFactory.createColumnExpression(member);
    }


    @Override
    public SqlExpression createComplexColumnExpression(String member)
        throws InvalidODataFilterException {
        return defaultSqlExpressionFactory.createComplexColumnExpression(member);
    }

    @Override
    public SqlExpression createComplexColumnRelationsExpression(String member) throws InvalidODataFilterException {
        return defaultSqlExpressionFactory.createComplexColumnRelationsExpression(member);
    }

    @Override
    public SqlExpression createNotExpression(SqlExpression operand) {
        return defaultSqlExpressionFactory.createNotExpression(operand);
    }

    /**
     * The customizer gets the first try, and returning null means it declines, so the default
     * comparison is built. Exceptions it throws propagate unchanged.
     */
    @Override
    public SqlExpression createBinaryExpressionForComparisonOperator(BinaryOperatorKind operator,
        SqlExpression left, SqlExpression right)
        throws InvalidODataFilterException, InvalidODataOperandException, UnsupportedODataOperatorException {
        if (expressionCustomizer != null) {
            SqlExpression customizedExpression = expressionCustomizer.generateCustomBinaryExpression(
                    operator, left, right);
            if (customizedExpression != null) {
                return customizedExpression;
            }
        }
        return defaultSqlExpressionFactory.createBinaryExpressionForComparisonOperator(operator, left, right);
    }

    @Override
    public SqlExpression createBinaryExpressionForBooleanOperator(BinaryOperatorKind operator,
        SqlExpression left, SqlExpression right)
        throws InvalidODataOperandException, UnsupportedODataOperatorException {
        return defaultSqlExpressionFactory.createBinaryExpressionForBooleanOperator(operator, left, right);
    }

    /**
     * The order is the customizer, then argument checks, then a choice by pattern length. For
     * contains(name,'abc') the 3-character literal is under 128 and goes to
     * processLikeSearchExpression, while a 200-character literal takes the regex path.
     */
    @Override
    public SqlExpression createStringSearchExpression(MethodKind method,
        List<SqlExpression> parameters) throws NBExpressionVisitException {
        if (expressionCustomizer != null) {
            SqlExpression customizedExpression = expressionCustomizer.generateCustomSearchExpression(
                    method, parameters);
            if (customizedExpression != null) {
                return customizedExpression;
            }
        }
        // These checks run only when the customizer declines, so a customizer may accept other
        // argument counts or types.
        if (parameters.size() != 2) {
            throw new InvalidODataOperandException(
                new LocalizableMessage("nbfilter.error.json.MethodRequiresTwoStrings", new String[]{method.toString()}));
        }

        SqlExpression s1 = parameters.get(0);
        SqlExpression s2 = parameters.get(1);

        // Both sides must be typed as strings, for example a string column and a string literal. A
        // numeric column fails here.
        if (s1.getEdmType() != NBEdmType.STRING
            || s2.getEdmType() != NBEdmType.STRING) {
                throw new InvalidODataOperandException(
                        new LocalizableMessage("nbfilter.error.json.MethodRequiresTwoStrings", new String[]{method.toString()}));
        }

        // Only the second argument decides the path, measured by the length of its literal value's
        // toString. When it is not a SqlLiteralExpression, such as another column, neither test
        // holds and the else branch rejects it.
        if (isLessThan128Char(s2)) {
                return processLikeSearchExpression(method, parameters);

        } else if (isEqualOrGreaterThan128Char(s2)) {
                return getRegexSearchExpression(method, parameters);
        } else {
            throw new InvalidODataOperandException(
                new LocalizableMessage("nbfilter.error.json.SecondParameterMustBeString", new String[]{method.toString()}));
        }
    }

    /**
     * For any literal exactly one of this and isLessThan128Char is true. Both are false for
     * non-literal expressions.
     */
    protected boolean isEqualOrGreaterThan128Char(final SqlExpression secondExpression) {
        return secondExpression instanceof SqlLiteralExpression
                && ((SqlLiteralExpression) secondExpression).getValue().toString().length() >= 128;
    }

    protected boolean isLessThan128Char(final SqlExpression secondExpression) {
        return secondExpression instanceof SqlLiteralExpression
                && ((SqlLiteralExpression) secondExpression).getValue().toString().length() < 128;
    }

    /**
     * This hook is overridable for patterns shorter than 128 characters. By default it forwards
     * the method and parameters unchanged to the default factory.
     */
    protected SqlExpression processLikeSearchExpression(MethodKind method, List<SqlExpression> parameters) throws InvalidODataOperandException, UnsupportedODataMethodException {
        return defaultSqlExpressionFactory.createStringSearchExpression(method, parameters);
    }

    /**
     * Builds a search using REGEXP_SUBSTR(source, pattern), where the first parameter is the source string
     * and the second one is turned into the regular expression pattern to match.
     */
    private SqlExpression getRegexSearchExpression(MethodKind method, List<SqlExpression> parameters) throws NBExpressionVisitException {
        // When reached through createStringSearchExpression, part2 is already known to be a
        // literal of at least 128 characters, so the cast below holds.
        SqlExpression part1 = parameters.get(0);
        SqlExpression part2 = parameters.get(1);
        StringBuilder whereClause = new StringBuilder();

        // Only the three string-search methods get a regex form. Any other MethodKind is rejected
        // with an NBExpressionVisitException carrying code 9405.
        switch(method) {
        case CONTAINS:
        case STARTSWITH:
        case ENDSWITH:
            // "where :name:C1 in (function('regexp_substr',:name:C1, :SCNT_1))"
            whereClause.append(part1.getWhereClause() + " IN (function('regexp_substr', " + part1.getWhereClause()
                + ", " + part2.getWhereClause() + "))");
            // get the original string value from the SqlLiteralExpression (part2)
            SqlLiteralExpression literalExpression =  (SqlLiteralExpression) part2;
            // part2's where clause serves only as the placeholder text in the clause. The value
            // bound to it is rebuilt below from the raw literal, not taken from part2's
            // parameters.
            Object literalValue = literalExpression.getValue();

            // A literal whose value is not a String can pass the length test through toString, but
            // it is rejected here.
            if (!(literalValue instanceof String)) {
                throw new InvalidODataOperandException(new LocalizableMessage(
                        "nbfilter.error.json.SecondParameterMustBeString", new String[] { method.toString() }));
            }
            String stringLiteral = (String) literalValue;
            // Escaping runs before the wildcards are added, so only the user's text is escaped and
            // the wildcards that addRegexWildcards inserts for this method stay intact.
            String escapedStringLiteral = FilterUtility.escapeRegexString(stringLiteral);
            // turn the escaped literal into the regex pattern for the search method
            String parameter = FilterUtility.addRegexWildcards(method, escapedStringLiteral);
            // Parameters must follow the order of the placeholders in the clause: part1's, part1's
            // again, then the pattern. If part1 carries k parameters, the list holds 2k+1 entries.
            List<Object> joinParameters = new ArrayList<Object>();
            joinParameters.addAll(part1.getParameters());
            // part1 appears twice in the where clause
            joinParameters.addAll(part1.getParameters());
            joinParameters.add(parameter);

            // The call is typed BOOLEAN so it can be combined with and, or and not like any other
            // predicate.
            return new SqlMethodCallExpression(whereClause.toString(),
                joinParameters, NBEdmType.BOOLEAN);

        default:
            throw new NBExpressionVisitException(9405,
                new LocalizableMessage("nbfilter.error.odata.UnsupportedOdataMethod", new String[]{method.toString()}));
        }
    }


    @Override
    public SqlExpression createStringTolowerExpression(MethodKind method,
        List<SqlExpression> parameters) throws InvalidODataOperandException, UnsupportedODataMethodException {
        return defaultSqlExpressionFactory.createStringTolowerExpression(method, parameters);
    }

    @Override
    public SqlExpression createStringToupperExpression(MethodKind method,
        List<SqlExpression> parameters) throws InvalidODataOperandException, UnsupportedODataMethodException {
        return defaultSqlExpressionFactory.createStringToupperExpression(method, parameters);
    }

    @Override
    public SqlExpression createLambdaSubQueryExpression(String subQueryClass, String member, String select)
        throws InvalidODataFilterException {
        return defaultSqlExpressionFactory.createLambdaSubQueryExpression(subQueryClass, member, select);
    }
}
