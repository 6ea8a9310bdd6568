package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

/**
 * <p>
 * DefaultSqlExpressionFactory is an implementation of the {@code SqlExpressionFactory}
 * interface.  The main thing this factory does differently from just calling the constructors
 * for the {@code SqlExpression} classes is for the case when a comparison operator applies to a
 * null literal expression.  In that case the naive application of the operators (i.e. =, < etc.)
 * will not work for the null case, since with SQL any comparison to null unless the is null or is
 * not null operator is used evaluates to false.  Thus for comparison operators with a null literal
 * it needs to return either "field is null" or "field is not null" where "field" is the entity
 * field in question, thus we really just need the field SQL and the desired operator to determine
 * that result, and thus their use.
 * </p>
 * <p>
 * Additionally, with enums, if a string is specified that cannot be parsed into a valid instance of
 * the enumeration, a specific exception is thrown to clearly indicate the problem.
 * </p>
 */
public class DefaultSqlExpressionFactory implements SqlExpressionFactory
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSqlExpressionFactory.class);

    private EntityMemberResolver resolver;

    /**
     * Constructs an instance using the specified {@code EntityMemberResolver}
     * used to map the filter properies to specific {@code SqlColumnExpression}s.
     *
     * @param  resolver the {@code EntityMemberResolver} used to map filter properties
     *         to their corresponding {@code SqlColumnExpression}s
     * @see com.cyvira.nbfilter.queryfilter.sql.EntityMemberResolver
     */
    public DefaultSqlExpressionFactory(EntityMemberResolver resolver)
    {
        // The resolver is stored as given and is used for every column and sub-query lookup.
        this.resolver = resolver;
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createStringLiteralExpression
     * (java.lang.String)
     */
    @Override
    public SqlExpression createStringLiteralExpression(String string)
    {
        // This uses the constructor without a separate value argument; the string is the literal's
        // content.
        return new SqlLiteralExpression(string, NBEdmType.STRING);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createLongLiteralExpression
     * (java.lang.Long)
     */
    @Override
    public SqlExpression createLongLiteralExpression(Long longValue)
    {
        // The text form and the Long value are both passed to the literal.
        return new SqlLiteralExpression(longValue.toString(), longValue, NBEdmType.INTEGER);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createBooleanLiteralExpression(
     * java.lang.Boolean)
     */
    @Override
    public SqlExpression createBooleanLiteralExpression(Boolean booleanValue)
    {
        // A boolean literal renders as an always-true or always-false condition rather than as a
        // value, so it can stand as a predicate on its own. The Boolean is also kept as the
        // literal's value.
        return new SqlLiteralExpression(getBooleanEquivalent(booleanValue), booleanValue,
                NBEdmType.BOOLEAN);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createDateLiteralExpression(
     * java.util.Date)
     */
    @Override
    public SqlExpression createDateLiteralExpression(Date date)
    {
        return new SqlLiteralExpression(date, NBEdmType.DATE);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createUuidLiteralExpression(
     * java.util.UUID)
     */
    @Override
    public SqlExpression createUuidLiteralExpression(UUID uuid)
    {
        return new SqlLiteralExpression(uuid, NBEdmType.UUID);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.
     * SqlExpressionFactory#createColumnExpression(java.lang.String)
     */
    @Override
    public SqlExpression createColumnExpression(String member) throws InvalidODataFilterException
    {
        // Column lookup is handed entirely to the resolver, which throws for a member it cannot
        // map.
        return resolver.getColumnExpression(member);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory
     * #createComplexColumnExpression(java.lang.String)
     */
    @Override
    public SqlExpression createComplexColumnExpression(String member)
            throws InvalidODataFilterException
    {
        return resolver.getComplexColumnExpression(member);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory
     * #createComplexColumnRelationsExpression(java.lang.String)
     */
    @Override
    public SqlExpression createComplexColumnRelationsExpression(String member)
            throws InvalidODataFilterException
    {
        return resolver.getComplexColumnRelationsExpression(member);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createLambdaSubQueryExpre
     * ssion(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public SqlExpression createLambdaSubQueryExpression(String lambdaClass, String lambdaVariable,
            String member) throws InvalidODataFilterException
    {
        // The lambda sub-query is built entirely by the resolver from the class, the variable and
        // the member.
        return resolver.getLambdaSubQueryExpression(lambdaClass, lambdaVariable, member);
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createNotExpression(com.ne
     * tbackup.nbfilter.queryfilter.sql.SqlExpression)
     */
    @Override
    public SqlExpression createNotExpression(SqlExpression operand)
    {
        // The parentheses keep the operand's whole clause under NOT. Parameters and relations are
        // passed on unchanged because no placeholders are added.
        String where = "NOT (" + operand.getWhereClause() + ")";
        return new SqlUnaryExpression(where, operand.getParameters(), NBEdmType.BOOLEAN,
                operand.getRelations());
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createBinaryExpressionForC
     * omparisonOperator(org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKin
     * d, com.cyvira.nbfilter.queryfilter.sql.SqlExpression,
     * com.cyvira.nbfilter.queryfilter.sql.SqlExpression)
     */
    @Override
    public SqlExpression createBinaryExpressionForComparisonOperator(BinaryOperatorKind operator,
            SqlExpression left, SqlExpression right) throws InvalidODataFilterException,
            InvalidODataOperandException, UnsupportedODataOperatorException
    {
        SqlExpression binaryExpression = null;

        // If either side is an enum, the enum path is taken before the null-literal check. A null
        // literal compared with an enum therefore reaches convertToEnumExpression and fails there,
        // rather than becoming "is null".
        if (left.getEdmType() == NBEdmType.ENUM || right.getEdmType() == NBEdmType.ENUM)
        {
            // Only the non-enum side is converted, using the other side's Java enum class. If both
            // sides are already enums, their classes must match exactly.
            if (left.getEdmType() != NBEdmType.ENUM)
            {
                left = convertToEnumExpression(left, right.getJavaType());
            }
            else if (right.getEdmType() != NBEdmType.ENUM)
            {
                right = convertToEnumExpression(right, left.getJavaType());
            }
            else if (left.getJavaType() != right.getJavaType())
            {
                throw new InvalidODataOperandException(
                        new LocalizableMessage("nbfilter.error.filter.InvalidOperands",
                                new String[] { operator.toString() }));
            }

            binaryExpression = createBinaryExpressionForEnumComparison(operator, left, right);
        }
        else
        {
            //  determine if we have a null literal expression for either of the arguments:
            if (left instanceof SqlLiteralExpression
                    && ((SqlLiteralExpression) left).getValue() == null)
            {
                // if both of them are literals that would be a programming error
                if (right instanceof SqlLiteralExpression)
                {
                    throw new InvalidODataOperandException(
                            new LocalizableMessage("nbfilter.error.filter.InvalidOperands",
                                    new String[] { operator.toString() }));
                }
                // only generate the "is null/is not null" expression for Eq and Ne operators
                binaryExpression =
                        createExpressionForNullComparison(operator, right.getWhereClause(), right.getRelations());
            }
            else if (right instanceof SqlLiteralExpression
                    && ((SqlLiteralExpression) right).getValue() == null)
            {
                // if both of them are literals that would be a programming error
                if (left instanceof SqlLiteralExpression)
                {
                    throw new InvalidODataOperandException(
                            new LocalizableMessage("nbfilter.error.filter.InvalidOperands",
                                    new String[] { operator.toString() }));
                }
                // only generate the "is null/is not null" expression for Eq and Ne operators
                binaryExpression =
                        createExpressionForNullComparison(operator, left.getWhereClause(), left.getRelations());

            }
        }

        // This is reached when neither the enum path nor the null path produced an expression,
        // meaning neither operand is a null literal.
        if (Objects.isNull(binaryExpression))
        {
            binaryExpression = createBinaryExpressionForComparison(operator, left, right);
        }
        return binaryExpression;
    }

    private SqlExpression createBinaryExpressionForComparison(BinaryOperatorKind operator,
            SqlExpression left, SqlExpression right)
            throws InvalidODataOperandException, UnsupportedODataOperatorException
    {
        // Both operands must have the same Edm type. No implicit conversion happens here, so
        // comparing a string with an integer is rejected.
        if (left.getEdmType() != right.getEdmType())
        {
            throw new InvalidODataOperandException(new LocalizableMessage(
                    "nbfilter.error.filter.InvalidOperands", new String[] { operator.toString() }));
        }
        // special handling required when operating on boolean type expressions
        if (left.getEdmType() == NBEdmType.BOOLEAN)
        {
            return createBinaryExpressionForBooleanComparison(operator, left, right);
        }
        else
        {
            return createBinaryExpressionForNonBooleanComparison(operator, left, right);
        }
    }

    /**
     * <p>
     * Returns a {@code SqlExpression} that is an "is null" or "is not null" expression depending on
     * the operator specified, and only operator currently supported is the {@code BinaryOperatorKind.EQ}
     * and {@code BinaryOperatorKind.NE} operators.
     * </p>
     *
     * @param  operator the operator that is to be used in the expression
     * @param  whereClause the where clause to use in the resulting expression
     * @param relations list of relations to set the result with
     * @return the expression for the comparison
     * @throws UnsupportedODataOperatorException if the specified operator is not supported by the factory
     */
    private SqlExpression createExpressionForNullComparison(BinaryOperatorKind operator,
            String whereClause, List<String> relations)
            throws UnsupportedODataOperatorException
    {
        // Only EQ and NE have a null form. Any ordering comparison against null is rejected as
        // unsupported, with "null" given as the operand.
        switch (operator)
        {
        case EQ:
            // A fresh, empty parameter list is used because "is null" binds no values.
            return new SqlBinaryExpression(whereClause + " is null", new ArrayList<Object>(),
                    NBEdmType.BOOLEAN, relations);
        case NE:
            return new SqlBinaryExpression(whereClause + " is not null", new ArrayList<Object>(),
                    NBEdmType.BOOLEAN, relations);
        default:
            throw new UnsupportedODataOperatorException(operator, "null");
        }
    }

    private SqlExpression createBinaryExpressionWithRelations(String whereClause,
            List<Object> parameters, NBEdmType edmType,  SqlExpression left,
            SqlExpression right)
    {
        // A new list is built so that neither operand's relation list is altered. Duplicate
        // entries from both sides are kept as they are.
        List<String> relations = new ArrayList<>();
        if (left.hasRelations())
        {
            relations.addAll(left.getRelations());
        }
        if (right.hasRelations())
        {
            relations.addAll(right.getRelations());
        }

        return new SqlBinaryExpression(whereClause, parameters, edmType, relations);
    }
    /**
     * <p>
     * Encapsulates handling so that for {@code BinaryOperatorKind.NE} and
     * {@code BinaryOperatorKind.EQ} we generate an expression that will evaluate
     * correctly with boolean comparisons.  The less than and greater than operators
     * are mapped to equivalent logical expressions.
     * </p>
     *
     * @param operator the operator to use for the comparison
     * @param left the expression to which the operator applies with the current expression being the left one
     * @param right the right side expression for the operator
     * @return a {@code SqlExpression} for the boolean comparison
     * @throws UnsupportedODataOperatorException if the specified operator is not supported by the factory
     */
    private SqlExpression createBinaryExpressionForBooleanComparison(BinaryOperatorKind operator,
            SqlExpression left, SqlExpression right)
            throws UnsupportedODataOperatorException
    {
        String whereClause;
        List<Object> parameters = new ArrayList<>();

        if (operator == BinaryOperatorKind.EQ || operator == BinaryOperatorKind.NE)
        {
            // EQ on booleans is rewritten as (A AND B) OR (NOT (A) AND NOT (B)), because a
            // predicate cannot be compared with = in SQL. NE negates that whole clause instead of
            // building a separate form.
            whereClause = constructEquivalentEqualBooleanWhereClause(left, right);

            if (operator == BinaryOperatorKind.NE)
            {
                whereClause = "NOT (" + whereClause + ")";
            }
            parameters.addAll(left.getParameters());
            parameters.addAll(right.getParameters());

            // duplicate parameters since they are used more than once in the equivalent expression
            parameters.addAll(left.getParameters());
            parameters.addAll(right.getParameters());
        }

        else // one of the less than or greater than comparison operators
        {
            String leftWhere = "(" + left.getWhereClause() + ")";
            String notLeftWhere = "NOT " + leftWhere;

            String rightWhere = "(" + right.getWhereClause() + ")";
            String notRightWhere = "NOT " + rightWhere;

            switch (operator)
            {
            // Treating false as less than true, each ordering operator reduces to plain logic on
            // the two predicates. GE, for example, is false only when left is false and right is
            // true.
            case GE:
                // a >= b equivalent to a or (not b)
                whereClause = leftWhere + " OR " + notRightWhere;
                break;
            case GT:
                // a > b equivalent to a and (not b)
                whereClause = leftWhere + " AND " + notRightWhere;
                break;
            case LE:
                // a <= b equivalent to (not a) or b
                whereClause = notLeftWhere + " OR " + rightWhere;
                break;
            case LT:
                // a < b equivalent to (not a) and b
                whereClause = notLeftWhere + " AND " + rightWhere;
                break;
            default:
                throw new UnsupportedODataOperatorException(operator);
            }

            parameters.addAll(left.getParameters());
            parameters.addAll(right.getParameters());
        }
        // When neither operand carries relations, the constructor without relations is used.
        // Otherwise both operands' relations are merged, left first.
        SqlExpression binaryExpression;
        if (!left.hasRelations() && !right.hasRelations())
        {
            binaryExpression = new SqlBinaryExpression(whereClause, parameters, NBEdmType.BOOLEAN);
        }
        else
        {
            binaryExpression = createBinaryExpressionWithRelations(whereClause, parameters,
                    NBEdmType.BOOLEAN, left, right);
        }
        return binaryExpression;
    }

    /**
     * Creates an {@code SqlExpression} for a binary comparison using the specified
     * operator where the operands are both enum values.
     *
     * @param operator the operator to use for the comparison
     * @param left the expression to which the operator applies with the
     *              current expression being the left one
     * @param right the right side expression for the operator
     * @return an {@code SqlExpression} for the enum comparison
     * @throws InvalidODataOperandException if the operator is an ordering comparison,
     * which enums do not support
     * @throws UnsupportedODataOperatorException if the specified operator is not supported by the factory
     */
    private SqlExpression createBinaryExpressionForEnumComparison(BinaryOperatorKind operator,
            SqlExpression left, SqlExpression right) throws InvalidODataOperandException, UnsupportedODataOperatorException
    {
        SqlExpression binaryExpression;

        switch (operator)
        {
        // Enums support only equality tests. They are compared like ordinary values after
        // conversion, so both operands contribute their parameters.
        case EQ:
        case NE:
            binaryExpression = createBinaryExpressionForNonBooleanComparison(operator, left, right);
            break;
        // Ordering operators get an operand error naming the operator. Any other operator kind is
        // reported as unsupported.
        case GE:
        case GT:
        case LE:
        case LT:
            throw new InvalidODataOperandException(
                    new LocalizableMessage("nbfilter.error.filter.OperatorDoesNotSupportEnums",
                            new String[] { operator.toString()}));
        default:
            throw new UnsupportedODataOperatorException(operator);
        }
        return binaryExpression;
    }

    private SqlExpression createBinaryExpressionForNonBooleanComparison(BinaryOperatorKind operator,
                                                                        SqlExpression left, SqlExpression right) throws UnsupportedODataOperatorException
    {
        String whereClause;
        whereClause = constructBinaryWhereClause(operator, left, right);
        List<Object> parameters = new ArrayList<>();
        parameters.addAll(left.getParameters());
        parameters.addAll(right.getParameters());

        SqlExpression binaryExpression;
        if (!left.hasRelations() && !right.hasRelations()) {
            binaryExpression = new SqlBinaryExpression(whereClause, parameters, NBEdmType.BOOLEAN);
        } else {
            binaryExpression = createBinaryExpressionWithRelations(whereClause, parameters,
                    NBEdmType.BOOLEAN, left, right);
        }
        return binaryExpression;
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#createBinaryExpressionForB
     * ooleanOperator(org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind,
     * com.cyvira.nbfilter.queryfilter.sql.SqlExpression,
     * com.cyvira.nbfilter.queryfilter.sql.SqlExpression)
     */
    @Override
    public SqlExpression createBinaryExpressionForBooleanOperator(BinaryOperatorKind operator,
            SqlExpression left, SqlExpression right)
            throws InvalidODataOperandException, UnsupportedODataOperatorException
    {
        // AND and OR accept only two boolean operands. Any other combination is rejected with
        // OperatorMustBeBoolean.
        if (left.getEdmType() == NBEdmType.BOOLEAN && right.getEdmType() == NBEdmType.BOOLEAN)
        {
            String whereClause = constructBinaryWhereClause(operator, left, right);
            List<Object> parameters = new ArrayList<>();
            parameters.addAll(left.getParameters());
            parameters.addAll(right.getParameters());
            SqlExpression binaryExpression;
            if (!left.hasRelations() && !right.hasRelations())
            {
                binaryExpression = new SqlBinaryExpression(whereClause, parameters, NBEdmType.BOOLEAN);
            }
            else
            {
                binaryExpression = createBinaryExpressionWithRelations(whereClause, parameters,
                        NBEdmType.BOOLEAN, left, right);
            }
            return binaryExpression;
        }
        throw new InvalidODataOperandException(
                new LocalizableMessage("nbfilter.error.filter.OperatorMustBeBoolean",
                        new String[] { operator.toString()}));
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory
     * #createStringSearchExpression(org.apache.olingo.server.api.uri.queryoption.expression.MethodKind,
     * java.util.List)
     */
    @Override
    public SqlExpression createStringSearchExpression(MethodKind method, List<SqlExpression> parameters)
            throws InvalidODataOperandException, UnsupportedODataMethodException
    {
        SqlExpression expression;
        // Both a wrong argument count and a non-string argument produce the same
        // MethodRequiresTwoStrings error.
        if (parameters.size() != 2)
        {
            throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.MethodRequiresTwoStrings",
                    new String[] { method.toString() }));
        }

        SqlExpression firstExpression = parameters.get(0);
        SqlExpression secondExpression = parameters.get(1);
        boolean firstStringOperand = firstExpression.getEdmType() == NBEdmType.STRING;
        boolean secondStringOperand = secondExpression.getEdmType() == NBEdmType.STRING;
        if (!firstStringOperand || !secondStringOperand)
        {
            throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.MethodRequiresTwoStrings",
                    new String[] { method.toString() }));
        }

        // create the String LIKE expression
        if (secondExpression instanceof SqlLiteralExpression)
        {
            String whereClause = firstExpression.getWhereClause() + " LIKE " + secondExpression.getWhereClause();
            SqlLiteralExpression literalExpression = (SqlLiteralExpression)secondExpression;
            Object literalValue = literalExpression.getValue();
            if (literalValue instanceof String)
            {
                String stringLiteral = (String)literalValue;
                String escapedStringLiteral = escapeLikeString(stringLiteral);
                // The length check runs on the escaped text in UTF-8 before the wildcards are
                // added. A character outside ASCII can therefore count as several bytes toward the
                // limit.
                if (FilterUtility.makesLongerThanMaxAllowedLike(method, escapedStringLiteral, StandardCharsets.UTF_8))
                {
                    throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.SecondParameterTooBig",
                            new String[] { method.toString() }));
                }
                String parameter = FilterUtility.addLikeWildcards(method, escapedStringLiteral);
                List<Object> joinParameters = new ArrayList<>();
                joinParameters.addAll(firstExpression.getParameters());
                joinParameters.add(parameter);
                expression = new SqlMethodCallExpression(whereClause, joinParameters, NBEdmType.BOOLEAN, firstExpression.getRelations());
            }
            else
            {
                throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.SecondParameterMustBeString",
                        new String[] { method.toString()}));
            }
        }
        else
        {
            throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.SecondParameterMustBeString",
                    new String[] { method.toString() }));
        }

        return expression;
    }

    /**
     * Call static methods from FilterUtility class for Sybase database
     * Subclass can override the method for other database
     *
     * @param  stringLiteral the string literal to escape for use in a {@code LIKE} predicate
     * @return the escaped literal
     */
    String escapeLikeString(String stringLiteral)
    {
        return FilterUtility.escapeLikeStringSybase(stringLiteral);
    }

    /**
     * <p>
     * Determines if the expression is too long to allow in a call to
     * a SQL 92 {@code LIKE} predicate.
     * </p>
     * <p>
     * This can happen due to an impact on the amount of data used in the
     * column index recfram for searching strings. If the string that is searched
     * for in a {@code LIKE} predicate is too long as bytes, then a full index
     * scan is required to perform the search.  This obviously is usually a bad
     * thing, since it can lead to performance issues.
     * </p>
     * <p>
     * Additionally, we handle the case of UTF-8 characters, where even though
     * the characters are the same, the number of bytes isn't.  In that case
     * we might have a situation where a maching number of characters
     * won't result in the same matching of bytes.
     * </p>
     *
     * @param  stringLiteral the bytes of the string to determine if it is of an acceptable length
     * @return if the string is too big to form a valid {@code LIKE} predicate argument
     * @see java.nio.charset.StandardCharsets
     */
    protected boolean isLongerThanMaxAllowedLike(byte[] stringLiteral)
    {
        // the maximum size in bytes that allows the string to participate in a LIKE without it
        // preventing the potential use of a covering index record frame index scan
        final int MAX_SIZE_IN_BYTES = 126;
        return stringLiteral.length > MAX_SIZE_IN_BYTES;
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#
     * createStringTolowerExpression(org.apache.olingo.server.api.uri.queryoption.expression.MethodKind,
     * java.util.List)
     */
    @Override
    public SqlExpression createStringTolowerExpression(MethodKind method, List<SqlExpression> parameters)
            throws InvalidODataOperandException, UnsupportedODataMethodException
    {
        if (parameters.size() != 1)
        {
            throw new InvalidODataOperandException(
                    new LocalizableMessage("nbfilter.error.filter.MethodRequiresOneString",
                            new String[] { method.toString() }));
        }

        SqlExpression expression = parameters.get(0);
        // A string literal is lowered in Java at build time instead of in SQL. The value is taken
        // from the literal's first parameter, and the result is a new literal, so no LOWER call is
        // emitted for constants.
        if (expression instanceof SqlLiteralExpression && expression.getEdmType() == NBEdmType.STRING)
        {
            return new SqlLiteralExpression(((String) expression.getParameters().get(0)).toLowerCase(),
                    NBEdmType.STRING);
        }

        return createTolowerMethodCallExpression(expression);
    }

    /**
     * <p>
     * Creates a method call expression for the tolower operation.  The default implementation
     * is supported in all databases as it does not reference database specific functionality.
     * However, this method is protected so that subclasses for a specific RDBMS can override it
     * if necessary.
     * </p>
     *
     * @param expression the expression to use as the parameter
     * @return the SQL to use as the tolower operation
     */
    protected SqlMethodCallExpression createTolowerMethodCallExpression(SqlExpression expression)
    {
        // The operand's parameters and relations pass through unchanged, because wrapping in LOWER
        // adds no placeholders.
        String where = "LOWER (" + expression.getWhereClause() + ")";
        return new SqlMethodCallExpression(where,
                expression.getParameters(), NBEdmType.STRING, expression.getRelations());
    }

    /*
     * (non-Javadoc)
     * @see com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory#
     * createStringToupperExpression(org.apache.olingo.server.api.uri.queryoption.expression.MethodKind,
     * java.util.List)
     */
    @Override
    public SqlExpression createStringToupperExpression(MethodKind method, List<SqlExpression> parameters)
            throws InvalidODataOperandException, UnsupportedODataMethodException
    {
        if (parameters.size() != 1)
        {
            throw new InvalidODataOperandException(
                    new LocalizableMessage("nbfilter.error.filter.MethodRequiresOneString",
                            new String[] { method.toString() }));
        }

        SqlExpression expression = parameters.get(0);
        // A string literal is uppercased in Java at build time, using the same rule as tolower, so
        // UPPER is emitted only for non-literal operands.
        if (expression instanceof SqlLiteralExpression && expression.getEdmType() == NBEdmType.STRING)
        {
            return new SqlLiteralExpression(((String) expression.getParameters().get(0)).toUpperCase(),
                    NBEdmType.STRING);
        }

        return createToupperMethodCallExpression(expression);
    }

    /**
     * <p>
     * Creates a method call expression for the toupper operation.  The default implementation
     * is supported in all databases as it does not reference database specific functionality.
     * However, this method is protected so that subclasses for a specific RDBMS can override it
     * if necessary.
     * </p>
     *
     * @param expression the expression to use as the parameter
     * @return the SQL to use as the toupper operation
     */
    protected SqlMethodCallExpression createToupperMethodCallExpression(SqlExpression expression)
    {
        // The operand's parameters and relations pass through unchanged, because wrapping in UPPER
        // adds no placeholders.
        String where = "UPPER (" + expression.getWhereClause() + ")";
        return new SqlMethodCallExpression(where,
                expression.getParameters(), NBEdmType.STRING, expression.getRelations());
    }

    /**
     * Creates the where clause for the binary expression.
     * @param operator - The operator to use in the expression
     * @param left    - The left operand of the expression
     * @param right   - The right operand of the expression
     * @return        - The string representing the SQL WHERE clause
     * @throws UnsupportedODataOperatorException if the specified operator is not supported by the factory
     */
    private String constructBinaryWhereClause(BinaryOperatorKind operator,
                                              SqlExpression left,
                                              SqlExpression right) throws UnsupportedODataOperatorException
    {
        // The operands are written in the same left-then-right order in which callers append their
        // parameters, which keeps placeholders and values matched.
        StringBuilder whereClause = new StringBuilder();

        // Add parens around the expression if it is:
        //    1) NOT a literal, or a literal of Edm type boolean
        //    2) and NOT a column expression
        if (expressionNeedsParens(left))
        {
            whereClause.append("(" + left.getWhereClause() + ")");
        }
        else
        {
            whereClause.append(left.getWhereClause());
        }

        whereClause.append(" " + getSqlOperatorFor(operator) + " ");

        if (expressionNeedsParens(right))
        {
            whereClause.append("(" + right.getWhereClause() + ")");
        }
        else
        {
            whereClause.append(right.getWhereClause());
        }

        return whereClause.toString();
    }

    /**
     * Constructs an SQL WHERE clause given a left and right expression
     * that is a boolean expression, in the form
     * {@code (A AND B) OR (NOT (A) AND NOT (B))}.
     *
     * This requires an array of parameters that is duplicated as we have the parameters one
     * way for the left parameteres and then again in the same order for the right.
     *
     * @param left   - The left operand of the expression
     * @param right  - The right operand of the expression
     * @return       - A {@code String} representing the SQL WHERE clause of the boolean equal
     *              comparison
     */
    private String constructEquivalentEqualBooleanWhereClause(SqlExpression left,
                                                              SqlExpression right)
    {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        whereClause.append("(" + left.getWhereClause() + ") AND (" + right.getWhereClause() + ")");
        whereClause.append(")");
        whereClause.append(" OR ");
        whereClause.append("(");
        whereClause.append("NOT (" + left.getWhereClause() + ") AND "
                + "NOT (" + right.getWhereClause() + ")");
        whereClause.append(")");
        return whereClause.toString();
    }

    /**
     * Constructs an {@code SqlExpression} for an enum value in the database against
     * the specified enum type.
     *
     * @param sourceExpression the source for the expression to convert to a {@code SqlLiteralExpression}
     * @param enumType the enum type to use for the conversion
     * @return a {@code SqlExpression} for the specified enum value
     * @throws InvalidODataFilterException if converting the text to the enum
     * value fails for a programming error or if an enum value is specified that
     * is not a valid instance of the enumeration
     */
    private SqlExpression convertToEnumExpression(SqlExpression sourceExpression, Class<?> enumType)
            throws InvalidODataFilterException
    {
        // Only a literal holding a string can become an enum value. A column or a null literal is
        // rejected with CannotMapValue, and the cause is logged.
        if (!(sourceExpression instanceof SqlLiteralExpression))
        {
            LOGGER.error("Cannot convert to enum from SqlExpression type "
                    + sourceExpression.getClass());
            throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotMapValue"));
        }

        SqlLiteralExpression literalExpression = (SqlLiteralExpression) sourceExpression;
        Object literalValue = literalExpression.getValue();
        if (!(literalValue instanceof String))
        {
            LOGGER.error("Cannot convert to enum from literal type "
                    + (literalValue == null ? "null" : literalValue.getClass()));
            throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotMapValue"));
        }

        String stringLiteralValue = (String) literalValue;
        Object enumValue;
        try
        {
            // An IllegalArgumentException from the conversion means the text names no constant of
            // enumType. It is reported with the offending text included in the message.
            enumValue = FilterUtility.convertToEnum(stringLiteralValue, enumType);
        }
        catch(IllegalArgumentException e)
        {
            throw new InvalidODataFilterException(
                    new LocalizableMessage("nbfilter.error.filter.CannotMapSpecifiedValue",
                            new String[] { stringLiteralValue }), e);
        }

        // The resulting literal carries the enum constant itself as its value and is typed ENUM,
        // so the later comparison sees two ENUM operands.
        return new SqlLiteralExpression(enumValue, NBEdmType.ENUM);
    }

    /**
     * Returns the {@code String} representation of the SQL operator for
     * the corresponding {@code BinaryOperatorKind} specified.
     * @param operator  - The {@code BinaryOperatorKind} to return the
     *                    SQL {@code String} for.
     * @return          - The {@code String} representation of the operator
     * @throws UnsupportedODataOperatorException if the specified operator is not supported by the factory
     */
    private String getSqlOperatorFor(BinaryOperatorKind operator) throws UnsupportedODataOperatorException
    {
        // OR and AND are included because the boolean-operator path shares this mapping with the
        // comparisons. NE renders as "!=".
        String sqlOperator;
        switch (operator)
        {
            case EQ:
                sqlOperator = "=";
                break;
            case NE:
                sqlOperator = "!=";
                break;
            case GE:
                sqlOperator = ">=";
                break;
            case GT:
                sqlOperator = ">";
                break;
            case LE:
                sqlOperator = "<=";
                break;
            case LT:
                sqlOperator = "<";
                break;
            case OR:
                sqlOperator = "OR";
                break;
            case AND:
                sqlOperator = "AND";
                break;
            default:
                throw new UnsupportedODataOperatorException(operator);
        }
        return sqlOperator;
    }

    /**
     *  For specific binary operators we must evaluate if the expression
     * should be surrounded in parentheses. If the expression is not a
     * literal or it is a literal and of EdmType boolean then we must
     * put parens around the expression, unless it is a column expression.
     * @param expression - The expression to evaluate to see if we need to
     *                     put parens around the expression
     * @return           - If parens are needed, {@code true}, otherwise {@code false}
     */
    private boolean expressionNeedsParens(SqlExpression expression)
    {
        // Boolean literals render as "1 = 1" or "1 != 1" and need parentheses to bind as one unit.
        // Other literals and plain columns are single tokens and are left bare. Any other
        // expression, such as a nested comparison or a method call, is parenthesised.
        return (!(expression instanceof SqlLiteralExpression)
                || expression.getEdmType() == NBEdmType.BOOLEAN)
                && !(expression instanceof SqlColumnExpression);
    }

    /**
     * Returns a {@code String} representation of a boolean operand,
     * which can be used to determine its Edm.Boolean equivalent.
     * @param value  - The {@code boolean} value to map to an
     *                 equivalent expression's Edm.Boolean representation
     * @return       - If {@code value} is {@code true}, then "1 = 1",
     *               otherwise "1 != 1"
     */
    private String getBooleanEquivalent(boolean value)
    {
        // a condition that always evaluates to the given boolean value in SQL
        if (!value)
        {
            return "1 != 1";
        }

        return "1 = 1";
    }
}
