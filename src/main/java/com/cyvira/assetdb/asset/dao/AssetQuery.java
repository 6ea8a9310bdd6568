package com.cyvira.assetdb.asset.dao;

import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A translated asset filter: the JPA where clause with its positional parameters, the entities to
 * join and the page asked for (which also receives the total count).
 */
public class AssetQuery {

    /**
     * Null when the filter was empty, meaning no condition.
     */
    private String whereClause;

    /**
     * In the order their placeholders appear in the where clause; also null when there is no where
     * clause.
     */
    private List<Object> parameters;

    /**
     * Starts as an empty list rather than null.
     */
    private List<JoinClause> entities = new ArrayList<>();

    /**
     * After the query runs, the total count is read back from this page request.
     */
    private LimitOffsetPageRequest pageRequest;

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public List<Object> getParameters() {
        return parameters;
    }

    public void setParameters(List<Object> parameters) {
        this.parameters = parameters;
    }

    public List<JoinClause> getEntities() {
        return entities;
    }

    public void setEntities(List<JoinClause> entities) {
        this.entities = entities;
    }

    public LimitOffsetPageRequest getPageRequest() {
        return pageRequest;
    }

    public void setPageRequest(LimitOffsetPageRequest pageRequest) {
        this.pageRequest = pageRequest;
    }
}
