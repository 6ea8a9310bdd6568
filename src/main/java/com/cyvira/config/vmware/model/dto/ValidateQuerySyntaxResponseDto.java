package com.cyvira.config.vmware.model.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

/**
 * The answer to a query syntax check: the query as OData filters and whether it is too complex to
 * show as simple rules.
 */
@Type(VmwareResourceType.VALIDATE_QUERY_SYNTAX_RESPONSE)
public class ValidateQuerySyntaxResponseDto extends CyviRaResource {
    /**
     * Every response has this same fixed id, and there is no setter.
     */
    @Id
    private String id = VmwareResourceType.VALIDATE_QUERY_SYNTAX_RESPONSE;

    private List<String> queries;

    /**
     * A wrapper, so it stays null when no check set it. The getIsComplex name makes the JSON
     * property "isComplex".
     */
    private Boolean isComplex;

    public String getId() {
        return id;
    }

    public List<String> getQueries() {
        return queries;
    }

    public void setQueries(final List<String> queries) {
        this.queries = queries;
    }

    public Boolean getIsComplex() {
        return isComplex;
    }

    public void setIsComplex(final Boolean isComplex) {
        this.isComplex = isComplex;
    }
}
