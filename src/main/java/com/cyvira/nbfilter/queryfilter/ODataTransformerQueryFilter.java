/*
 * Parses an OData filter for an entity type given by class or by name. It rewrites the result into
 * an ODataExpression using an ODataTransformerExpressionVisitor built from the caller's
 * transformer map. No visitor is stored on the instance; each call creates its own, so every call
 * can use a different map.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.transform.ODataTransformer;
import com.cyvira.nbfilter.queryfilter.transform.ODataTransformerExpressionVisitor;

import java.util.Map;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;

public class ODataTransformerQueryFilter extends FilterConverter {

    public ODataTransformerQueryFilter(NBEdmProvider edmProvider) {
        super(edmProvider);
    }

    public ODataExpression getFilterFor(Class edmClass, String filter, Map<String, ODataTransformer> transformers) throws NBExpressionVisitException {
        return getFilterFor(edmProvider.getNameProvider().getEntityTypeName(edmClass), filter, transformers);
    }

    public ODataExpression getFilterFor(String entityTypeName, String filter, Map<String, ODataTransformer> transformers) throws NBExpressionVisitException {

        // Building a new visitor here ties the transformer map to this one call.
        ExpressionVisitor<ODataExpression> expressionVisitor = new ODataTransformerExpressionVisitor(transformers);

        String entitySetName = edmProvider.getNameProvider().getEntitySetName(entityTypeName);

        NBExpression expression = convertFilterToExpression(filter, entitySetName);

        return expression.accept(expressionVisitor);
    }

}
