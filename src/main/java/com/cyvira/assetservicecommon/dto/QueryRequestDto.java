/*
 * Binds a query request body through the JSON:API resource annotations and adds two values that
 * only server code can set. queryName and workloads carry Hibernate Validator @NotEmpty, which
 * rejects them only when validation is run on the object. roleIds and internalCall are marked
 * @JsonIgnore, so Jackson neither reads them from the body nor writes them out; they are filled
 * through their setters after binding.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Map;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * A named query request: the query name, the workloads it runs on and its parameters, filter, sort
 * and fields. The role ids and the internal call flag are set by the receiver, not read from the body.
 */
@Type(AssetServiceResources.QUERY_TYPE)
public class QueryRequestDto extends CyviRaResource
{
    /**
     * Has a getter but no setter in this class.
     */
    @Id
    private String id;

    @NotEmpty
    private String queryName;

    @NotEmpty
    private List<String> workloads;

    private Map<String, Object> parameters;

    private String filter;

    private String sortString;

    private List<String> fields;

    /**
     * A single string, unlike fields, which is a list.
     */
    private String metadataFields;

    @JsonIgnore
    private List<String> roleIds;

    /**
     * Defaults to false whenever the setter is not called.
     */
    @JsonIgnore
    private boolean internalCall;

    public String getId()
    {
        return id;
    }

    public String getQueryName()
    {
        return queryName;
    }

    public void setQueryName(String queryName)
    {
        this.queryName = queryName;
    }

    public List<String> getWorkloads()
    {
        return workloads;
    }

    public void setWorkloads(List<String> workloads)
    {
        this.workloads = workloads;
    }

    public Map<String, Object> getParameters()
    {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters)
    {
        this.parameters = parameters;
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    public String getSortString()
    {
        return sortString;
    }

    public void setSortString(String sortString)
    {
        this.sortString = sortString;
    }

    public List<String> getFields()
    {
        return fields;
    }

    public void setFields(List<String> fields)
    {
        this.fields = fields;
    }

    public String getMetadataFields()
    {
        return metadataFields;
    }

    public void setMetadataFields(String metadataFields)
    {
        this.metadataFields = metadataFields;
    }

    /**
     * The ignore on the field and getter drops the whole property for Jackson, so the unannotated
     * setter is not used to read the body either.
     */
    @JsonIgnore
    public List<String> getRoleIds()
    {
        return roleIds;
    }

    public void setRoleIds(List<String> roleIds)
    {
        this.roleIds = roleIds;
    }

    @JsonIgnore
    public boolean isInternalCall()
    {
        return internalCall;
    }

    public void setInternalCall(boolean internalCall)
    {
        this.internalCall = internalCall;
    }
}
