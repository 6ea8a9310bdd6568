/*
 * Response listing the rule fields the query builder offers under a fixed JSON:API id. The fields
 * sit in a TreeSet, so they come out in RuleFieldDto.compareTo order: predefined names first,
 * sorted ignoring case, then user-defined ones.
 */
package com.cyvira.config.vmware.model.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Objects;
import java.util.TreeSet;

@Type("getQueryBuilderFields")
public class QueryBuilderFieldsDto extends CyviRaResource {
    @Id
    private String id = "queryBuilderFields";

    @EnableNBFilter(name = "ruleFields", type = "CyviRa.RuleFieldDto")
    private TreeSet<RuleFieldDto> ruleFields;

    public QueryBuilderFieldsDto() {
    }

    /**
     * Stores the caller's TreeSet as is. There is no setter, so the set changes only through this
     * constructor or by mutating the set that getRuleFields returns.
     */
    public QueryBuilderFieldsDto(final TreeSet<RuleFieldDto> rfields) {
        this.ruleFields = rfields;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public TreeSet<RuleFieldDto> getRuleFields() {
        return ruleFields;
    }

    /**
     * Equal when id and ruleFields match. TreeSet membership tests go through compareTo, so two
     * sets count as equal when their elements compare as 0 pairwise, even where
     * RuleFieldDto.equals would differ.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof QueryBuilderFieldsDto))
            return false;
        QueryBuilderFieldsDto that = (QueryBuilderFieldsDto) o;
        return Objects.equals(id, that.id) && Objects.equals(ruleFields, that.ruleFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, ruleFields);
    }

}
