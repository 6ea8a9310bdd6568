/*
 * Parameter object passed to AssetService methods, created only through its nested Builder because
 * the constructor is private. The builder collects workload, asset id, fields, OData filter,
 * paging, sort, relationship, params, query name and cache-control header, and build() hands those
 * references to a new request. After build, only odataFilter, params and queryName can still
 * change, through the request's own setters.
 */
package com.cyvira.assetservicecommon.service;

import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Sort;

public class AssetServiceRequest {


    private String workloadName;
    private String assetId;
    private List<String> fields;
    private String metadataFields;
    private String odataFilter;
    private LimitOffsetPageRequest pageRequest;
    private Sort sort;
    private String relationshipName;
    private Map<String, Object> params;
    private String queryName;
    private String cacheControlHeader;

    /**
     * Copies references, not contents. The fields list and params map are the same objects the
     * builder held, so requests built from one reused builder share them.
     */
    private AssetServiceRequest(Builder builder) {
        workloadName = builder.workloadName;
        assetId = builder.assetId;
        fields = builder.fields;
        metadataFields = builder.metadataFields;
        odataFilter = builder.odataFilter;
        pageRequest = builder.pageRequest;
        sort = builder.sort;
        relationshipName = builder.relationshipName;
        params = builder.params;
        queryName = builder.queryName;
        cacheControlHeader = builder.cacheControlHeader;
    }

    public static class Builder {

        private String workloadName;
        private String assetId;
        /**
         * Defaults to an empty list, so a request built without setFields has a non-null list;
         * setFields(null) still stores null.
         */
        private List<String> fields = new ArrayList<>();
        private String metadataFields;
        /**
         * Defaults to an empty string rather than null, unless setOdataFilter replaces it.
         */
        private String odataFilter = "";
        private LimitOffsetPageRequest pageRequest;
        private Sort sort;
        private String relationshipName;
        /**
         * Defaults to an empty HashMap, so callers can add entries without a null check unless
         * setParams passed null.
         */
        private Map<String, Object> params = new HashMap<>();

        private String queryName;

        private String cacheControlHeader;

        /**
         * The only way to get a Builder, because its constructor is private.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        private Builder() {
        }

        public Builder setWorkloadName(String workloadName) {
            this.workloadName = workloadName;
            return this;
        }

        public Builder setAssetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        public Builder setFields(List<String> fields) {
            this.fields = fields;
            return this;
        }

        public Builder setMetadataFields(String metadataFields) {
            this.metadataFields = metadataFields;
            return this;
        }

        public Builder setOdataFilter(String odataFilter) {
            this.odataFilter = odataFilter;
            return this;
        }

        /**
         * Also copies the page request's sort, so call order matters. With
         * setSort(a).setPageRequest(p), p's sort wins; with setPageRequest(p).setSort(a), a wins.
         * A null pageRequest throws NullPointerException at getSort().
         */
        public Builder setPageRequest(LimitOffsetPageRequest pageRequest) {
            this.pageRequest = pageRequest;
            this.sort = pageRequest.getSort();
            return this;
        }

        public Builder setSort(Sort sort) {
            this.sort = sort;
            return this;
        }

        public Builder setRelationshipName(String relationshipName) {
            this.relationshipName = relationshipName;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setQueryName(String queryName) {
            this.queryName = queryName;
            return this;
        }

        public Builder setCacheControlHeader(String cacheControlHeader) {
            this.cacheControlHeader = cacheControlHeader;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new request from the builder's current
         * values.
         */
        public AssetServiceRequest build() {
            return new AssetServiceRequest(this);
        }
    }

    public String getWorkloadName() {
        return workloadName;
    }

    public String getAssetId() {
        return assetId;
    }

    public List<String> getFields() {
        return fields;
    }

    public String getMetadataFields() {
        return metadataFields;
    }

    public void setOdataFilter(String odataFilter) {
        this.odataFilter = odataFilter;
    }

    public String getOdataFilter() {
        return odataFilter;
    }

    public LimitOffsetPageRequest getPageRequest() {
        return pageRequest;
    }

    /**
     * May differ from getPageRequest().getSort() when setSort was called after setPageRequest.
     */
    public Sort getSort() {
        return sort;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    /**
     * Replaces the map reference; passing null makes getParams() return null instead of the
     * builder's empty default.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getCacheControlHeader() {
        return cacheControlHeader;
    }
}
