/*
 * Turns an OData filter string into a QueryFilter. The constructor builds an EDM provider from an
 * entity type class and looks up the entity set name for it. odataToQueryFilter then parses the
 * string against that set and walks the parsed expression with one SimpleExpressionVisitor.
 */
package com.cyvira.recovery.utils;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.queryfilter.QueryFilter;

import java.util.List;

public class OdataFilterUtils extends FilterConverter {

    private String entitySetName;
    private SimpleExpressionVisitor simpleExpressionVisitor;

    public OdataFilterUtils() {
        // With no class given, FilterParams supplies the filterable properties.
        this(FilterParams.class);
    }

    public OdataFilterUtils(Class entityTypeClass) {
        super(new DefaultEdmProvider(entityTypeClass));
        // edmProvider is inherited from FilterConverter and is set by the super call above, so it
        // can be read here.
        this.entitySetName = edmProvider.getNameProvider().getEntitySetName(entityTypeClass);
        this.simpleExpressionVisitor = new SimpleExpressionVisitor();
    }

    public QueryFilter odataToQueryFilter(String filter) throws NBExpressionVisitException {

        // A null or empty filter skips parsing and yields a QueryFilter built by its no-argument
        // constructor.
        if (filter == null || filter.isEmpty()) {
            return new QueryFilter();
        }

        // "startsWith" is ten characters long, so "startsWith(name,'a')" becomes
        // "startswith(name,'a')". Only a leading match with exactly this casing is rewritten.
        if (filter.startsWith("startsWith")) {
            filter = "startswith" + filter.substring(10);
        }

        NBExpression expression = convertFilterToExpression(filter, entitySetName);
        Object queryFilterObj = expression.accept(simpleExpressionVisitor);
        // The visitor's result is accepted only if it is a List; any other result is rejected
        // below as a malformed filter.
        if (queryFilterObj instanceof List) {
            return new QueryFilter((List) queryFilterObj);
        }
        throw new InvalidODataFilterException(new LocalizableMessage(
                "catalog.error.images.filter.MalformedFilter"));
    }
}
