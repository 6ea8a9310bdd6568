package com.cyvira.assetservice.providers.rhv.query;

import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.RhvAssetType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Holds a query string, its positional parameters, and relation names used to add joins. Getters
 * return empty lists in place of null.
 */
public class RhvQueryDefinition {
    
    private String query;
    private List<Object> parameters;
    private List<String> relations;
    
    public RhvQueryDefinition() {
    }
    
    public RhvQueryDefinition(String query, List<Object> parameters, List<String> relations) {
        setQuery(query);
        setParameters(parameters);
        setRelations(relations);
    }
    
    public String getQuery() {
        return query;
    }
    public void setQuery(String query) {
        this.query = query;
    }
    /**
     * A new empty list is returned each time the field is null, so adding to that result changes
     * nothing stored.
     */
    public List<Object> getParameters() {
        return parameters == null ? new ArrayList<Object>() : parameters;
    }
    public void setParameters(List<Object> parameters) {
        this.parameters = parameters;
    }
    public List<String> getRelations() {
        return relations == null ? new ArrayList<String>() : relations;
    }
    public void setRelations(List<String> relations) {
        this.relations = relations;
    }
    
    public boolean hasRelations() {
        return relations != null && !relations.isEmpty();
    }
    
    /**
     * Returns the join clause on the left and the rewritten query on the right. Each use of a
     * relationship field gets its own numbered alias, and the relation is joined as many times as
     * its most-used field. For example, "disks.diskName eq 'a' and disks.diskName eq 'b'" becomes
     * disks1 and disks2, with two joins.
     */
    public Pair<String, String> buildJoinQuery(RhvAssetType assetType, String joinType, String query) {
        StringBuilder joinClause = new StringBuilder();
        for (String relation: getRelations()) {
            // For each relationship we have list of the relationship fields.
            List<String> relationshipFieldNames;
            String relationshipName;
            Pair<String, List<String>> relationshipFields = Constants.getRhvAssetRelationshipFields(assetType, relation);
            relationshipName = relationshipFields.getLeft();
            relationshipFieldNames = relationshipFields.getRight();
            int joinCount = 0;
            for(String relationshipFieldName: relationshipFieldNames) {
                // The dot is escaped because the name is used as a regex, both for matching and
                // for replaceFirst.
                String relationshipField = relationshipName + "\\." + relationshipFieldName;
                int count = 0;
                // we need to have separate join for each relation files/parameters. For ex: disks.diskName eq 'abc' and disks.diskSize gt 12345
                // we need these clauses separate. If we have single join the query will return assets that have
                // disk named abc and any disk(s) with size greater than 12345
                // Pattern used for regex checking
                Pattern p = Pattern.compile(relationshipField);
                // Each pass replaces the first match with the next alias. This ends because the
                // numbered alias no longer matches the name-dot-field pattern.
                while(p.matcher(query).find()) {
                    query = query.replaceFirst(relationshipField, relationshipName + (++count) + "." + relationshipFieldName);
                }
                if (count > joinCount) {
                    joinCount = count;
                }
            }
            for (int i=1; i <= joinCount ; i++) {
                joinClause.append(" ").append(joinType).append(" ")
                        .append(Constants.getRhvAssetRelationship(assetType, relation)).append(i);
            }
        }
        return Pair.of(joinClause.toString(), query);
    }
}
