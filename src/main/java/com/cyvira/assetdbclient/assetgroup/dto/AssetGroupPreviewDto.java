/*
 * Holds the inputs for an asset group query preview: OData filter, workload and asset type, and
 * filter constraint, plus sort and paging for the listed results. It is a JSON:API resource of
 * type assetGroupPreview with no path. Unlike AssetGroupDto, its setters store values untrimmed,
 * and it defines no equals or hashCode.
 */
package com.cyvira.assetdbclient.assetgroup.dto;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetdbclient.asset.controller.AssetDBControllerConstants;
import com.cyvira.assetdbclient.assetgroup.AssetGroupConstants;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Objects;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

@Type(value = AssetGroupResourceType.ASSET_GROUP_PREVIEW_TYPE)
public class AssetGroupPreviewDto extends CyviRaResource {

	@Id
	private String id;

	@Size(min = 1, max = AssetGroupConstants.MAX_ODATA_QUERY_SIZE)
	private String oDataQueryFilter = "true";

	private WorkloadType workloadType;

	@NotBlank
	@Size(min = 1, max = AssetGroupConstants.MAX_ASSET_TYPE_SIZE)
	private String assetType;
	//Setting default value as lastDiscoveredTime desc
	private String sort = "-lastDiscoveredTime";
	/**
	 * The paging defaults come from AssetDBControllerConstants, not from the DEFAULT_PAGE_LIMIT
	 * and DEFAULT_PAGE_OFFSET in AssetGroupConstants.
	 */
	private Integer pageLimit = AssetDBControllerConstants.DEFAULT_PAGE_LIMIT;
	private Integer pageOffset = AssetDBControllerConstants.DEFAULT_PAGE_OFFSET;

	@NotBlank
	@Size(min = 1, max = AssetGroupConstants.MAX_FILTER_CONSTRAINT_SIZE)
	private String filterConstraint;


	public AssetGroupPreviewDto() {
	}

	public AssetGroupPreviewDto(AssetGroupPreviewDto assetGroupDto) {
		this.oDataQueryFilter = assetGroupDto.getoDataQueryFilter();
		this.workloadType = assetGroupDto.getWorkloadType();
		this.filterConstraint = assetGroupDto.getFilterConstraint();
	}

	public String getId() {
		return id;
	}

	public void setId(String assetGroupGuid) {
		this.id = assetGroupGuid;
	}

	public String getoDataQueryFilter() {
		return this.oDataQueryFilter;
	}

	public void setoDataQueryFilter(String oDataQueryFilter) {
		this.oDataQueryFilter = oDataQueryFilter;
	}

	/**
	 * Produces the same upper-cased display-name output as AssetGroupDto, or null when no type is
	 * set.
	 */
	@JsonGetter(AssetGroupConstants.WORKLOAD_TYPE_FIELD)
	public String getJsonWorkloadType() {
		return Objects.isNull(this.workloadType) ? null
				:  this.workloadType.getDisplayName().toUpperCase();
	}

	public WorkloadType getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(WorkloadType workloadType) {
		this.workloadType = workloadType;
	}

	public String getAssetType() {
		return this.assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getFilterConstraint() {
		return this.filterConstraint;
	}

	public void setFilterConstraint(String filterConstraint) {
		this.filterConstraint = filterConstraint;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public Integer getPageOffset() {
		return pageOffset;
	}

	public void setPageOffset(Integer pageOffset) {
		this.pageOffset = pageOffset;
	}

	public Integer getPageLimit() {
		return pageLimit;
	}

	public void setPageLimit(Integer pageLimit) {
		this.pageLimit = pageLimit;
	}

	@Override
	public String toString() {
		// Lists paging and sort values but leaves out assetType.
		return "AssetGroupDto [assetGroupGuid="
				+ id + ", oDataQueryFilter=" + oDataQueryFilter + ", workloadType=" + workloadType + ", filterConstraint=" + filterConstraint
				+ ", pageLimit=" + pageLimit + ", pageOffset=" + pageOffset + ", sort=" + sort + "]";
	}



}
