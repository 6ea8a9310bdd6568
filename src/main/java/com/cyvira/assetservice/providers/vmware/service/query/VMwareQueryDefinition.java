/*
 * Holds a query string with its parameters and relation names, and rewrites the query so that each
 * use of a relationship field gets its own numbered alias with a matching join.
 */
package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;

public class VMwareQueryDefinition {
    private String query;
    private List<Object> parameters;
    private List<String> relations;

    public VMwareQueryDefinition() { }

    public VMwareQueryDefinition(String query, List<Object> parameters, List<String> relations) {
        setQuery(query);
        setParameters(parameters);
        setRelations(relations);
    }

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<Object> getParameters() {
        // A null list yields a fresh empty list, so adding to the result is not stored;
        // getRelations behaves the same way.
        return this.parameters == null ? new ArrayList<>() : this.parameters;
    }

    public void setParameters(List<Object> parameters) {
        this.parameters = parameters;
    }

    public List<String> getRelations() {
        return this.relations == null ? new ArrayList<>() : this.relations;
    }

    public void setRelations(List<String> relations) {
        this.relations = relations;
    }

    public boolean hasRelations() {
        return this.relations != null && !this.relations.isEmpty();
    }

    /**
     * Example: with relationship name N and field f, the query N.f = ? or N.f = ? becomes N1.f = ?
     * or N2.f = ?, and the join clause gains the relation numbered 1 and 2.
     */
    public Pair<String, String> buildJoinQuery(final VMwareAssetType assetType,
                                               final String joinType, String query) {
        StringBuilder joinClause = new StringBuilder();
        for (String relation: getRelations()) {
            Pair<String, List<String>> relationshipFields = Constants
                    .getAssetRelationshipFields(assetType, relation);
            String relationshipName = relationshipFields.getLeft();
            int joinCount = 0;
            for (String relationshipFieldName: relationshipFields.getRight()) {
                String relationshipField = relationshipName + "\\." + relationshipFieldName;
                Pattern p = Pattern.compile(relationshipField);

                // Number each occurrence of the relationship field in the query.
                int count = 0;
                // Each pass numbers the first unnumbered match, and the new text N1.f no longer
                // matches, so the loop ends.
                while (p.matcher(query).find()) {
                    query = query.replaceFirst(relationshipField, relationshipName
                            + (++count) + "." + relationshipFieldName);
                }
                // Store the maximum of the occurrence counts.
                if (count > joinCount) {
                    // Each field is numbered from 1 on its own, so the relation needs as many
                    // joins as its most-used field.
                    joinCount = count;
                }
            }
            // Build a join clause for each occurrence as joinCount instances of the relation.
            for (int i = 1; i <= joinCount; i++) {
                joinClause.append(" ").append(joinType).append(" ")
                        .append(Constants.getAssetRelationship(assetType, relation))
                        .append(i);
            }
        }

        // Left holds the join text, with each join preceded by a space; right holds the rewritten
        // query.
        return Pair.of(joinClause.toString(), query);
     }
}
