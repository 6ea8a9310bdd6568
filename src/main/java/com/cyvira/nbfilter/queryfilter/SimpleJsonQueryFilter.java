/*
 * Fixes the entity type name at construction, so callers pass only the filter string. Conversion
 * then runs through JsonQueryFilter with its default JsonExpressionVisitor.
 */
package com.cyvira.nbfilter.queryfilter;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

/**
 * {@link JsonQueryFilter} bound to a single entity type.
 */
public class SimpleJsonQueryFilter extends JsonQueryFilter {

    private String entityTypeName;

    public SimpleJsonQueryFilter(String entityTypeName, NBEdmProvider edmProvider) {
        super(edmProvider);
        this.entityTypeName = entityTypeName;
    }

    /**
     * Delegates to the inherited method with the stored name.
     */
    public JsonNode getFilterFor(String filter) throws NBExpressionVisitException {
        return getFilterFor(entityTypeName, filter);
    }
}
