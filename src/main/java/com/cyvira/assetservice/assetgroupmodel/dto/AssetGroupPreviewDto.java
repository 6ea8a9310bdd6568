/*
 * Carries the inputs for previewing an asset group's filter as a JSON:API resource of the preview
 * type, with paging and sorting. Unset fields fall back to defaults: filter "true", sort
 * "-lastDiscoveredTime" and the page limit and offset constants from AssetDBControllerConstants.
 * The copy constructor carries over only the filter, workload type and filter constraint.
 */
package com.cyvira.assetservice.assetgroupmodel.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetdbclient.asset.controller.AssetDBControllerConstants;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

@Type(AssetGroupResourceType.ASSET_GROUP_PREVIEW_TYPE)
public class AssetGroupPreviewDto extends CyviRaResource {

	@Id
	private String id;

	@Size(min = 1, max = 4096)
	private String oDataQueryFilter = "true";

	private String workloadType;

	@NotBlank
	@Size(min = 1, max = 128)
	private String assetType;

	private String sort = "-lastDiscoveredTime";

	/**
	 * Page size and start default to the shared constants rather than null.
	 */
	private Integer pageLimit = AssetDBControllerConstants.DEFAULT_PAGE_LIMIT;

	private Integer pageOffset = AssetDBControllerConstants.DEFAULT_PAGE_OFFSET;

	@NotBlank
	@Size(min = 1, max = 1024)
	private String filterConstraint;

	public AssetGroupPreviewDto() {

	}

	/**
	 * Copies only the filter, workload type and filter constraint. id and assetType stay null, and
	 * sort and paging keep their field defaults rather than the source's values.
	 */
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

	public void setoDataQueryFilter(String oDataQuery) {
		this.oDataQueryFilter = oDataQuery;
	}

	public String getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getFilterConstraint() {
		return filterConstraint;
	}

	public void setFilterConstraint(String NBFilterConstraint) {
		this.filterConstraint = NBFilterConstraint;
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


	/**
	 * Omits assetType from the printed fields.
	 */
	@Override
	public String toString() {
		return "AssetGroupDto [assetGroupGuid=" + id + ", oDataQueryFilter=" + oDataQueryFilter + ", workloadType="
			   + workloadType + ", filterConstraint=" + filterConstraint
			   + ", pageLimit=" + pageLimit + ", pageOffset=" + pageOffset
			   + ", sort=" + sort
			   + "]";
	}
}
