/*
 * Response carrying the set of RuleFieldValuesDto entries for the query builder under one fixed
 * JSON:API id.
 */
package com.cyvira.config.vmware.model.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.HashSet;
import java.util.Set;

@Type("getQueryBuilderFieldValuesResponse")
public class QueryBuilderFieldValuesDto extends CyviRaResource {
    @Id
    private String id = "getQueryBuilderFieldValuesResponse";

    /**
     * A HashSet, so entries keep no order and duplicates collapse according to
     * RuleFieldValuesDto's equals and hashCode. The constructor and setRuleValues store the given
     * set reference as is, and passing null leaves the field null.
     */
    private Set<RuleFieldValuesDto> ruleFieldValues = new HashSet<>();

    public QueryBuilderFieldValuesDto() {
    }

    public QueryBuilderFieldValuesDto(final Set<RuleFieldValuesDto> ruleFieldValues) {
        this.ruleFieldValues = ruleFieldValues;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public Set<RuleFieldValuesDto> getRuleValues() {
        return ruleFieldValues;
    }

    public void setRuleValues(final Set<RuleFieldValuesDto> ruleFieldValues) {
        this.ruleFieldValues = ruleFieldValues;
    }

}
