/*
 * Converts an OData filter string into the ODataExpression tree for an entity type given by class
 * or by name. The class is mapped to an entity type name, and that name to an entity set name. The
 * filter is then parsed against the set, and the configured visitor walks the result. By default
 * the visitor is an ODataExpressionExpressionVisitor.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpressionExpressionVisitor;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;

public class ODataExpressionQueryFilter extends FilterConverter {

    /**
     * This visitor is set once per instance and reused for every call. Being protected, it can be
     * reached by subclasses.
     */
    protected ExpressionVisitor<ODataExpression> filterExpressionVisitor;

    public ODataExpressionQueryFilter(NBEdmProvider edmProvider) {
        this(edmProvider, new ODataExpressionExpressionVisitor());
    }

    public ODataExpressionQueryFilter(NBEdmProvider edmProvider, ExpressionVisitor<ODataExpression> filterExpressionVisitor) {
        super(edmProvider);
        this.filterExpressionVisitor = filterExpressionVisitor;
    }

    public ODataExpression getFilterFor(Class entityTypeClass, String filter) throws NBExpressionVisitException {
        return getFilterFor(edmProvider.getNameProvider().getEntityTypeName(entityTypeClass), filter);
    }

    public ODataExpression getFilterFor(String entityTypeName, String filter) throws NBExpressionVisitException {

        String entitySetName = edmProvider.getNameProvider().getEntitySetName(entityTypeName);
        NBExpression expression = convertFilterToExpression(filter, entitySetName);

        return expression.accept(filterExpressionVisitor);
    }
}
