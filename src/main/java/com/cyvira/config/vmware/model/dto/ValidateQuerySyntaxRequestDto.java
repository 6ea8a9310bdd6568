/*
 * Request carrying a query string whose syntax is to be checked, under one fixed JSON:API id.
 */
package com.cyvira.config.vmware.model.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("validateQuerySyntaxRequest")
public class ValidateQuerySyntaxRequestDto extends CyviRaResource {

    @Id
    private String id = "validateQuerySyntaxRequest";

    private String query;

    public ValidateQuerySyntaxRequestDto() {
    }

    public ValidateQuerySyntaxRequestDto(final String query) {
        super();
        this.query = query;
    }

    public String getId() {
        return id;
    }

    /**
     * Ignores its argument and writes the fixed id back, so the id cannot be changed.
     */
    public void setId(final String id) {
        this.id = "validateQuerySyntaxRequest";
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(final String query) {
        this.query = query;
    }

}
