/*
 * Collects the inputs of one named query as plain mutable fields, filled either all at once
 * through the full constructor or one by one after the no-argument constructor. The lists and the
 * map are held by reference, not copied.
 */
package com.cyvira.assetserviceclient.dto;

import java.util.List;
import java.util.Map;

/**
 * Parameters of a named query run through the asset service client: query name, workloads,
 * parameters, filter, sort and fields. Any of them may be null.
 */
public class NamedQueryRequestDto {

    private String queryName;
    private List<String> workloads;
    /**
     * The values are untyped Objects, so whoever reads them has to cast each one to its expected
     * type.
     */
    private Map<String, Object> parameters;
    private String filter;
    private String sortString;
    private List<String> fields;

    /**
     * Leaves every field null until the setters are called.
     */
    public NamedQueryRequestDto() {
    }

    /**
     * Takes every value as given, without checks or copies.
     */
    public NamedQueryRequestDto(String queryName, List<String> workloads, Map<String, Object> parameters,
            String filter, String sortString, List<String> fields) {
        this.queryName = queryName;
        this.workloads = workloads;
        this.parameters = parameters;
        this.filter = filter;
        this.sortString = sortString;
        this.fields = fields;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public List<String> getWorkloads() {
        return workloads;
    }

    public void setWorkloads(List<String> workloads) {
        this.workloads = workloads;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getSortString() {
        return sortString;
    }

    public void setSortString(String sortString) {
        this.sortString = sortString;
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    /**
     * The parameters map is left out, so none of its values appear in this string.
     */
    @Override
    public String toString() {
        return "NamedQueryRequestDto{queryName='" + queryName + "', workloads=" + workloads + ", filter='" + filter
                + "', sortString='" + sortString + "', fields=" + fields + "}";
    }
}
