/*
 * Turns an OData filter string for image contents into the JSON request node built by
 * ImageContentsExpressionVisitor, then adds paging fields and an optional name sort. The
 * constructor builds the entity model from ImageContentListEntry and keeps its entity set name and
 * one visitor. Both are reused on every call.
 */
package com.cyvira.catalog.images.util;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.catalog.images.beans.ImageContentListEntry;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class ImageContentsQueryFilterConverter extends FilterConverter {

    /**
     * Entity set that property names in the filter are resolved against during parsing.
     */
    private String entitySetName;
    /**
     * One instance is shared by every conversion; it keeps no per-filter state between visits.
     */
    private ImageContentsExpressionVisitor expressionVisitor;

    public ImageContentsQueryFilterConverter() {
        super(new DefaultEdmProvider(ImageContentListEntry.class));
        // edmProvider is set by the superclass constructor, so it can be read only after super.
        this.entitySetName = edmProvider.getNameProvider().getEntitySetName(ImageContentListEntry.class);
        this.expressionVisitor = new ImageContentsExpressionVisitor();
    }

    /**
     * Converts OData filterString to a request detail node with paging and name sort.
     *
     * @param filter OData filter as a string
     * @param pageRequest LimitOffsetPageRequest
     * @return request detail ObjectNode
     * @throws NBExpressionVisitException error
     */
    public ObjectNode oDataToQueryFilter(final String filter, final LimitOffsetPageRequest pageRequest) throws NBExpressionVisitException {
        final NBExpression expression = convertFilterToExpression(filter, entitySetName);
        // A root comparison, AND chain or method call each return an ObjectNode from the visitor.
        ObjectNode requestDetail = (ObjectNode) expression.accept(expressionVisitor);
        // Null comes from a root unary operator such as not.
        if (requestDetail == null) {
            throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
        }

        // Paging keys are written after the filter fields, so they replace any filter field of the
        // same name.
        requestDetail.put("pageOffset", pageRequest.getOffset());
        requestDetail.put("pageLimit", pageRequest.getPageSize());
        // Only an order on name is used. Other sort keys are ignored, and nameSort is left out
        // when name is not sorted.
        Sort.Order order = pageRequest.getSort().getOrderFor("name");
        if (order != null) {
            requestDetail.put("nameSort", order.isAscending() ? "ASC" : "DESC");
        }

        return requestDetail;
    }
}
