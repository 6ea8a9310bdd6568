package com.cyvira.catalog.images.util;

import com.cyvira.catalog.service.images.beans.Image;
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

import org.springframework.stereotype.Component;

/**
 * Bean that holds one stateless visitor; properties are resolved against the Image entity set.
 */
@Component
public class ImageRecQueryFilter extends FilterConverter {

    private String entitySetName;
    private ImageRecExpressionVisitor imageRecExpressionVisitor;

    public ImageRecQueryFilter() {
        super(new DefaultEdmProvider(Image.class));
        this.entitySetName = edmProvider.getNameProvider().getEntitySetName(Image.class);
        this.imageRecExpressionVisitor = new ImageRecExpressionVisitor();
    }

    /**
     * Converts OData filterString to a QueryFilter.
     *
     * @param filter OData filter as a string
     * @return QueryFilter object
     * @throws NBExpressionVisitException error
     */
    public QueryFilter oDataToQueryFilter(final String filter) throws NBExpressionVisitException {
        final NBExpression expression = convertFilterToExpression(filter, entitySetName);
        Object queryFilterObj = expression.accept(imageRecExpressionVisitor);
        // If the returned object is an instance of List, then we treat as a List<QueryFilterPair>, else we throw an exception
        if (queryFilterObj instanceof List) {
            List<QueryFilterPair> queryFilterPairList = new ArrayList<>();
            // The visitor only puts QueryFilterPair entries into the list it returns
            @SuppressWarnings("unchecked") List<?> queryFilterObjectList = (List<?>) expression.accept(imageRecExpressionVisitor);
            // Each element is cast, so a non-pair element would throw ClassCastException here.
            queryFilterObjectList.forEach(currentPair -> queryFilterPairList.add((QueryFilterPair)currentPair));
            return new QueryFilter(queryFilterPairList);
        } else {
            throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
        }
    }
}
