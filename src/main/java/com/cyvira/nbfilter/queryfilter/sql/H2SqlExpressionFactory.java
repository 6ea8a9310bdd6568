/*
 * Adapts the default expression factory to H2: TOLOWER and TOUPPER wrap the operand's where clause
 * in LOWER or UPPER and keep its parameters, and LIKE text gets its own length limit and escaping.
 */
package com.cyvira.nbfilter.queryfilter.sql;

public final class H2SqlExpressionFactory extends DefaultSqlExpressionFactory {

    /**
     * Constructor with specific entity member resolver.
     *
     * @param resolver the specific entity member resolver
     */
    public H2SqlExpressionFactory(EntityMemberResolver resolver) {
        super(resolver);
    }

    @Override
    protected SqlMethodCallExpression createTolowerMethodCallExpression(SqlExpression expression) {
        return new SqlMethodCallExpression("LOWER (" + expression.getWhereClause() + ")", expression.getParameters(), NBEdmType.STRING);
    }

    @Override
    protected SqlMethodCallExpression createToupperMethodCallExpression(SqlExpression expression) {
        return new SqlMethodCallExpression("UPPER (" + expression.getWhereClause() + ")", expression.getParameters(), NBEdmType.STRING);
    }

    @Override
    protected boolean isLongerThanMaxAllowedLike(byte[] bytes) {
        // The limit is exclusive, so exactly 1024 bytes still passes.
        return bytes.length > 1024;
    }

    @Override
    String escapeLikeString(String literal) {
        // Example: 50%_off becomes 50\%\_off, so the backslash escapes both wildcards.
        return literal.replace("%", "\\%").replace("_", "\\_");
    }
}
