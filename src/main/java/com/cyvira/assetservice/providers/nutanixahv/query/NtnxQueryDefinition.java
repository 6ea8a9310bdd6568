/*
 * Holds a query string with named parameters, the ordered parameter values and the names of
 * relations to join. It can rewrite a query so each reference to a relationship field gets its own
 * numbered alias and a matching join clause. The list getters never return null: a missing list
 * yields a new empty list that is not stored, so items added to it are lost.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Runtime representation of JPQL Named Query definition
 */
public class NtnxQueryDefinition {

    /**
     * Query String with Named Parameters
     */
    private String query;

    /**
     * Query Paramaters List (ordered)
     */
    private List<Object> parameters;

    private List<String> relations;

    public NtnxQueryDefinition() {

    }

    public NtnxQueryDefinition(final String query, final List<Object> parameters, final List<String> relations) {
        setQuery(query);
        setParameters(parameters);
        setRelations(relations);
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(final String query) {
        this.query = query;
    }

    public List<Object> getParameters() {
        return parameters == null ? new ArrayList<>() : parameters;
    }

    public void setParameters(final List<Object> parameters) {
        this.parameters = parameters;
    }

    public List<String> getRelations() {
        return relations == null ? new ArrayList<>() : relations;
    }

    public void setRelations(final List<String> relations) {
        this.relations = relations;
    }

    public boolean hasRelations() {
        return relations != null && !relations.isEmpty();
    }

    /**
     * Works on the query argument, not the stored field. It returns the join clauses on the left
     * and the rewritten query on the right; with no relations it returns an empty string and the
     * unchanged query.
     */
    public Pair<String, String> buildJoinQuery(final NtnxAssetResourceType assetType, final String joinType,
            String query) {
        StringBuilder joinClause = new StringBuilder();
        for (String relation : getRelations()) {
            Pair<String, List<String>> relationshipFields = Constants.getNtnxAssetRelationshipFields(assetType,
                    relation);
            String relationshipName = relationshipFields.getLeft();
            int joinCount = 0;
            for (String relationshipFieldName : relationshipFields.getRight()) {
                String relationshipField = relationshipName + "\\." + relationshipFieldName;

                Pattern p = Pattern.compile(relationshipField);
                int count = 0;
                // Each pass renames only the first match, and the inserted digit stops that spot
                // from matching again, so the loop ends. With relationship name r, field a and
                // query "r.a = 1 or r.a = 2", it yields "r1.a = 1 or r2.a = 2" and count 2.
                while (p.matcher(query).find()) {
                    query = query.replaceFirst(relationshipField,
                            relationshipName + ++count + "." + relationshipFieldName);
                }
                // joinCount keeps the highest count among the relation's fields, so two fields
                // used once and twice need two joins, not three.
                if (count > joinCount) {
                    joinCount = count;
                }
            }
            // Each index is appended right after the string Constants returns, numbering joins 1
            // to joinCount like the rewritten aliases.
            for (int i = 1; i <= joinCount; i++) {
                joinClause.append(" ").append(joinType).append(" ")
                        .append(Constants.getNtnxAssetRelationship(assetType, relation))
                        .append(i);
            }
        }
        return Pair.of(joinClause.toString(), query);
    }
}
