/*
 * Bundles the options of one asset page request in an object with no setters, so its fields cannot
 * be reassigned after construction.
 */
package com.cyvira.assetserviceclient.dto;

import java.util.List;

/**
 * DTO to hold parameters used to get a page of assets.
 * Used to pass data to {@link com.cyvira.assetserviceclient.service.AssetServiceClientService} getAssets method.
 */
public class GetAssetsDto {

    private String workloadName;
    private String filter;
    private List<String> fields;
    private String metadataFields;
    private String sort;
    /**
     * Both are plain ints taken without checks, so a zero or negative size or offset is passed
     * through unchanged to whoever reads it.
     */
    private int pageSize;
    private int pageOffset;
    private String cacheControlHeader;

    /**
     * Stores every argument as given, with no null or range checks; the fields list is kept by
     * reference, so later changes by the caller show through getFields.
     */
    public GetAssetsDto(String workloadName, String filter, List<String> fields, String metadataFields, String sort,
            int pageSize, int pageOffset, String cacheControlHeader) {
        this.workloadName = workloadName;
        this.filter = filter;
        this.fields = fields;
        this.metadataFields = metadataFields;
        this.sort = sort;
        this.pageSize = pageSize;
        this.pageOffset = pageOffset;
        this.cacheControlHeader = cacheControlHeader;
    }

    public String getWorkloadName() {
        return workloadName;
    }

    public String getFilter() {
        return filter;
    }

    public List<String> getFields() {
        return fields;
    }

    public String getMetadataFields() {
        return metadataFields;
    }

    public String getSort() {
        return sort;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public String getCacheControlHeader() {
        return cacheControlHeader;
    }
}
