package com.cyvira.recovery.utils;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;

import java.util.ArrayList;
import java.util.List;

public class CloudImageQueryFilterConverter extends FilterConverter {
    private String entitySetName;
    private CloudImageExpressionVisitor imageRecExpressionVisitor;

    public CloudImageQueryFilterConverter() {
        // Uses the FilterParams entity type by default, which decides which property names the
        // filter may use.
        this(FilterParams.class);
    }

    @SuppressWarnings("rawtypes")
    public CloudImageQueryFilterConverter(Class entityTypeClass) {
        super(new DefaultEdmProvider(entityTypeClass));
        entitySetName = edmProvider.getNameProvider().getEntitySetName(entityTypeClass);
        imageRecExpressionVisitor = new CloudImageExpressionVisitor();
    }

    /**
     * convertFilterToExpression() takes the OData filter from the URL and converts into expression tree. This tree is
     * evaluated into QueryFilter object, return type of accept method depends on the return type of expression visitor;
     * currently implemented to return a List of QueryFilterPair objects which is converted into a QueryFilter object.
     *
     * @param filter - OData filter string
     * @return QueryFilter object
     * @throws NBExpressionVisitException
     */
    public QueryFilter oDataToQueryFilter(String filter) throws NBExpressionVisitException {
        NBExpression expression = convertFilterToExpression(filter, entitySetName);
        // A single comparison also returns a list of one pair, so every accepted filter takes the
        // List branch.
        Object queryFilterObj = expression.accept(imageRecExpressionVisitor);
        if (queryFilterObj instanceof List) {
            List<QueryFilterPair> queryFilterPairList = new ArrayList<>();
            // The tree is visited a second time here; the first result could be reused.
            List<?> queryFilterObjectList = (List<?>) expression.accept(imageRecExpressionVisitor);
            // Cast is safe because the visitor only adds QueryFilterPair items at the leaves and
            // merges lists at AND nodes.
            queryFilterObjectList.forEach(currentPair -> queryFilterPairList.add((QueryFilterPair) currentPair));
            return new QueryFilter(queryFilterPairList);
        }
        throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
    }
}
