package com.cyvira.nbfilter.queryfilter;

import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.expression.ODataComparison;
import com.cyvira.nbfilter.queryfilter.expression.ODataComparisonConverter;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.expression.RestrictedODataExpressionExpressionVisitor;

import java.util.List;

/**
 * Converter to convert OData Restricted Expression into {@link ODataComparison} - function-free comparison ( Field OP Value ) operation.
 * This only supports OData restricted expression : and(eq), or(eq), eq.
 */

public class ODataComparisonQueryFilter extends FilterConverter {
    private ODataComparisonConverter comparisonConverter;
    private RestrictedODataExpressionExpressionVisitor restrictedExpressionVisitor;

    public ODataComparisonQueryFilter(NBEdmProvider edmProvider) {
        super(edmProvider);
        comparisonConverter = new ODataComparisonConverter();
        restrictedExpressionVisitor = new RestrictedODataExpressionExpressionVisitor();
    }

    /**
     * The class is resolved to its entity type name and then to the entity set used for parsing.
     */
    public List<ODataComparison> getFilterFor(Class edmClass, String filter) throws NBExpressionVisitException {
        return getFilterFor(edmProvider.getNameProvider().getEntityTypeName(edmClass), filter);
    }

    public List<ODataComparison> getFilterFor(String entityTypeName, String filter) throws NBExpressionVisitException {
        String entitySetName = edmProvider.getNameProvider().getEntitySetName(entityTypeName);

        NBExpression expression = convertFilterToExpression(filter, entitySetName);

        // visit expression using RestrictedExpressionVisitor - it validates the expression while visiting it.
        ODataExpression restrictedExpression = expression.accept(restrictedExpressionVisitor);

        // convert validated restricted OData expression to List of ODataComparison.
        return comparisonConverter.fromRestrictedExpression(restrictedExpression);
    }
}
