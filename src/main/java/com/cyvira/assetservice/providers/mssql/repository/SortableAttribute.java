/*
 * Describes how one API sort key maps onto an entity: the property to order by, an optional list
 * of associations to join with their JoinType, and whether sorting ignores case. The one-argument
 * constructor leaves joinTable null, and both constructors without the flag keep case-insensitive
 * sorting.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import java.util.List;

import javax.persistence.criteria.JoinType;

import org.springframework.data.util.Pair;

public class SortableAttribute {
    private String mappedProperty;
    private List<Pair<String, JoinType>> joinTable;
    private boolean caseInSensitive = true;

    public SortableAttribute(String mappedProperty) {
        this.mappedProperty = mappedProperty;
    }

    public SortableAttribute(String mappedProperty, List<Pair<String, JoinType>> joinTable) {
        this.mappedProperty = mappedProperty;
        this.joinTable = joinTable;
    }

    public SortableAttribute(String mappedProperty, List<Pair<String, JoinType>> joinTable, boolean caseInSensitive) {
        this.mappedProperty = mappedProperty;
        this.joinTable = joinTable;
        this.caseInSensitive = caseInSensitive;
    }

    public String getMappedProperty() {
        return mappedProperty;
    }

    public List<Pair<String, JoinType>> getJoinTable() {
        return joinTable;
    }

    public boolean isCaseInSensitive() {
        return caseInSensitive;
    }
}
