/*
 * Turns an OData filter string into a Jackson JsonNode for an entity type given by class or by
 * name. The name provider maps the class to an entity type name and that name to an entity set
 * name. The inherited converter parses the filter against that set, and the stored visitor walks
 * the parsed tree.
 */
package com.cyvira.nbfilter.queryfilter;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.json.JsonExpressionVisitor;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;

/**
 * Converter that uses {@link JsonExpressionVisitor} under the hood.
 *
 */
public class JsonQueryFilter extends FilterConverter {

    /**
     * The same visitor instance is used for every call on this filter.
     */
    protected ExpressionVisitor<JsonNode> filterExpressionVisitor;

    public JsonQueryFilter(NBEdmProvider edmProvider) {
        this(edmProvider, new JsonExpressionVisitor());
    }

    public JsonQueryFilter(NBEdmProvider edmProvider, ExpressionVisitor<JsonNode> filterExpressionVisitor) {
        super(edmProvider);
        this.filterExpressionVisitor = filterExpressionVisitor;
    }

    public JsonNode getFilterFor(Class entityTypeClass, String filter) throws NBExpressionVisitException {
        return getFilterFor(edmProvider.getNameProvider().getEntityTypeName(entityTypeClass), filter);
    }

    public JsonNode getFilterFor(String entityTypeName, String filter) throws NBExpressionVisitException {

        String entitySetName = edmProvider.getNameProvider().getEntitySetName(entityTypeName);

        NBExpression expression = convertFilterToExpression(filter, entitySetName);

        // NBExpression.accept wraps Olingo visit failures as InvalidODataFilterException and lets
        // NBExpressionVisitException pass through unchanged.
        return expression.accept(filterExpressionVisitor);
    }
}
