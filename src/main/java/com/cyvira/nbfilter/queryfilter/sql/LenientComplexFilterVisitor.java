package com.cyvira.nbfilter.queryfilter.sql;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;

import org.apache.olingo.server.api.uri.UriResourceLambdaVariable;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;

/**
 * A lenient complex filter expression visitor to convert filters on complex records into a valid SQL filter. The handling
 * of the node is the same as the parent implementation but complex information such as 'any' lambdas are not translated
 * into an {@code exists} clause and left as is.
 */
public class LenientComplexFilterVisitor extends LenientFilterExpressionVisitor {

    /**
     * Set only by the enclosing visitor when it creates this visitor for a lambda body; stays null
     * on the outermost visitor.
     */
    private String propertyRef;

    public LenientComplexFilterVisitor(SqlExpressionFactory expressionFactory) {
        super(expressionFactory);
    }

    public void setPropertyRef(String propertyRef) {
        this.propertyRef = propertyRef;
    }

    public String getPropertyRef() {
        return this.propertyRef;
    }

    @Override
    public SqlExpression visitLambdaExpression(String operator, String property, Expression expression) throws ExpressionVisitException {
        if (!"any".equalsIgnoreCase(operator)) {
            throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.LambdaUnsupported"));
        }

        // A null expression means an 'any' with no body. It becomes a non-emptiness test, e.g.
        // "Items is not empty", carrying the relations the factory resolved for the property.
        if (expression == null) {
            SqlExpression columnExpression = this.sqlExpressionFactory.createComplexColumnRelationsExpression(property);
            return new SqlBinaryExpression(property + " is not empty", columnExpression.getParameters(), NBEdmType.BOOLEAN, columnExpression.getRelations());
        }

        // Each lambda body gets its own visitor, so a nested lambda never overwrites the reference
        // of the visitor that contains it.
        LenientComplexFilterVisitor filterVisitor = new LenientComplexFilterVisitor(this.sqlExpressionFactory);
        filterVisitor.setPropertyRef(property);

        return new NBExpression(expression).accept(filterVisitor);
    }

    @Override
    protected SqlExpression visitLambdaReference(UriResourceLambdaVariable resource, String property) throws InvalidODataFilterException {
        // Reads this visitor's own propertyRef rather than the parent's field, which this class's
        // lambda handling never sets.
        return sqlExpressionFactory.createComplexColumnExpression(String.join(".", getPropertyRef(), property));
    }
}
