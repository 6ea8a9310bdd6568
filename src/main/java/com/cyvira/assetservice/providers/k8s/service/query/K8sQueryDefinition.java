/*
 * Holds a query string, its parameter values and the relation names to join. The list getters hand
 * back a fresh empty list when nothing is set, so callers can iterate without null checks.
 * buildJoinQuery turns the relation names into LEFT JOIN clauses through lookups in Constants.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.cyvira.assetservice.providers.k8s.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class K8sQueryDefinition {

    private String query;
    private List<Object> parameters;
    private List<String> relations;

    public K8sQueryDefinition() {
    }

    K8sQueryDefinition(String query, List<Object> parameters, List<String> relations) {
        this.setQuery(query);
        this.setParameters(parameters);
        this.setRelations(relations);
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<Object> getParameters() {
        // The empty list is new on each call, so adding to it does not store anything in this
        // object.
        return parameters == null ? new ArrayList<>() : parameters;
    }

    public void setParameters(List<Object> parameters) {
        this.parameters = parameters;
    }

    public List<String> getRelations() {
        return relations == null ? new ArrayList<>() : relations;
    }

    public void setRelations(List<String> relations) {
        this.relations = relations;
    }

    /**
     * Null and empty relations both count as none.
     */
    public boolean hasRelations(){
        return this.relations != null && !this.relations.isEmpty();
    }

    /**
     * Each relation becomes a field name, then that field's join target, giving for two relations
     * " LEFT JOIN x LEFT JOIN y". No relations give "". The query argument is not read.
     */
    public String buildJoinQuery(String query) {
        StringBuilder joinClause = new StringBuilder();
        for (String relation : this.getRelations()) {
            String relationshipField = Constants.getAssetRelationshipField(relation);
            joinClause.append(" ").append("LEFT JOIN").append(" ").append(Constants.getAssetRelationships().get(relationshipField));
        }
        return joinClause.toString();
    }

}
