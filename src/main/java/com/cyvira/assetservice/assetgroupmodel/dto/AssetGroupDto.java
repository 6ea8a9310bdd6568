/*
 * Holds one asset group as a JSON:API resource, with validation limits on its string fields.
 * excludeNotSelectedFields trims the object to a caller's field selection. It nulls unselected
 * top-level fields and passes dotted nested selections down to each server and to the common
 * attributes. getNamespace and setMetaFields both read the access control id from
 * commonAssetAttributes, so that object must be set before either is called. equals, hashCode and
 * toString all cover the same nine fields.
 */
package com.cyvira.assetservice.assetgroupmodel.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

@JsonPropertyOrder({ "assetType", "description", "oDataQueryFilter", "vipQueryFilter", "filterConstraint", "commonAssetAttributes", "sortedAttributes", "servers" })
@Type(AssetGroupResourceType.ASSET_GROUP_TYPE)
public class AssetGroupDto extends BaseAsset implements Authorizable {
	// Resource id for JSON:API; excludeNotSelectedFields never clears it, so it survives any field
	// selection.
	@Id
	@EnableNBFilter
	@NotEmpty
	private String id;

	@EnableNBFilter
	@NotEmpty
	@Size(min = 1, max = 128)
	private String assetType;

	@EnableNBFilter
	@Size(min = 1, max = 1024)
	private String description;

	@EnableNBFilter
	@Size(min = 1, max = 4096)
	private String oDataQueryFilter;

	@EnableNBFilter
	@JsonProperty
	private String vipQueryFilter;

	// The only field here that must be non-blank as well as within its size limit.
	@NotBlank
	@EnableNBFilter
	@Size(min = 1, max = 1024)
	private String filterConstraint;

	@EnableNBFilter(type = "CyviRa.CommonAssetAttributesDto")
	private CommonAssetAttributesDto commonAssetAttributes;

	Map<String, Object> sortedAttributes;

	private Set<AssetGroupServerDto> servers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getoDataQueryFilter() {
		return this.oDataQueryFilter;
	}

	public void setoDataQueryFilter(String oDataQuery) {
		this.oDataQueryFilter = oDataQuery;
	}

	public String getVipQueryFilter() {
		return vipQueryFilter;
	}

	public void setVipQueryFilter(String vipQueryFilter) {
		this.vipQueryFilter = vipQueryFilter;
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

	public void setFilterConstraint(String filterConstraint) {
		this.filterConstraint = filterConstraint;
	}

	@Override
	public CommonAssetAttributesDto getCommonAssetAttributes() {
		return commonAssetAttributes;
	}

	public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
		this.commonAssetAttributes = commonAssetAttributes;
	}

	public Map<String, Object> sortedAttributes() {
		return sortedAttributes;
	}

	public void setSortedAttributes(Map<String, Object> sortedAttributes) {
		this.sortedAttributes = sortedAttributes;
	}

	public Set<AssetGroupServerDto> getServers() {
		return servers;
	}

	public void setServers(Set<AssetGroupServerDto> servers) {
		this.servers = servers;
	}

	// A null or empty selection keeps every field. Plain names keep top-level fields, and entries
	// starting with "servers" or "commonAssetAttributes" are handled separately below. Example:
	// ["description", "servers.serverName"] nulls assetType, oDataQueryFilter, vipQueryFilter,
	// filterConstraint, sortedAttributes and commonAssetAttributes. It keeps description and every
	// server, and each server keeps only serverName.
	public void excludeNotSelectedFields(List<String> fields) {
		if(null == fields || fields.isEmpty())
			return;

		//exclude fields which are not selected
		if(!fields.contains("assetType"))
			setAssetType(null);

		if(!fields.contains("description"))
			setDescription(null);

		if(!fields.contains("oDataQueryFilter"))
			setoDataQueryFilter(null);

		if(!fields.contains("vipQueryFilter"))
			setVipQueryFilter(null);

		if(!fields.contains("filterConstraint"))
			setFilterConstraint(null);

		if(!fields.contains("sortedAttributes"))
			setSortedAttributes(null);

		//process servers NBAttribute
		if(fields.stream().noneMatch(selection -> selection.startsWith("servers"))) {
			setServers(null);
		} else if(!fields.contains("servers") && servers != null){
			//if servers NBAttribute is not selected, just pass down the selected servers nested attributes.
			for(AssetGroupServerDto server: servers) {
				// Null elements in the set are skipped rather than trimmed.
				if(server != null) {
					server.excludeNotSelectedFields("servers", fields);
				}
			}
		}

		// Same three-way rule as servers: absent drops the object, exact name keeps it whole, and
		// dotted entries trim it.
		if(fields.stream().noneMatch(selection -> selection.startsWith("commonAssetAttributes"))) {
			setCommonAssetAttributes(null);
		} else if(!fields.contains("commonAssetAttributes") && commonAssetAttributes != null){
			commonAssetAttributes.excludeNotSelectedFields("commonAssetAttributes", fields);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		AssetGroupDto that = (AssetGroupDto) o;
		return Objects.equals(id, that.id) && Objects.equals(assetType, that.assetType) && Objects.equals(description, that.description) && Objects.equals(oDataQueryFilter, that.oDataQueryFilter) && Objects.equals(vipQueryFilter, that.vipQueryFilter) && Objects.equals(filterConstraint, that.filterConstraint) && Objects.equals(commonAssetAttributes, that.commonAssetAttributes) && Objects.equals(sortedAttributes, that.sortedAttributes) && Objects.equals(servers, that.servers);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, assetType, description, oDataQueryFilter, vipQueryFilter, filterConstraint, commonAssetAttributes, sortedAttributes, servers);
	}

	@Override
	public String toString() {
		return "AssetGroupDto{" +
			   "id='" + id + '\'' +
			   ", assetType='" + assetType + '\'' +
			   ", description='" + description + '\'' +
			   ", oDataQueryFilter='" + oDataQueryFilter + '\'' +
			   ", vipQueryFilter='" + vipQueryFilter + '\'' +
			   ", filterConstraint='" + filterConstraint + '\'' +
			   ", commonAssetAttributes=" + commonAssetAttributes +
			   ", sortedAttributes=" + sortedAttributes +
			   ", servers=" + servers +
			   '}';
	}

	// Kept out of JSON output; derived on each call from the access control id, so
	// commonAssetAttributes must be non-null here.
	@JsonIgnore
	public Namespace getNamespace() {
		return Namespace.fromString(this.commonAssetAttributes.getAccessControlId());
	}

	// A null set, or one without "accessControlId", leaves the meta value unchanged; otherwise it
	// is copied from commonAssetAttributes, which must then be non-null.
	public void setMetaFields(Set<String> metaFields) {
		if (Objects.nonNull(metaFields)) {
			if (metaFields.contains("accessControlId"))
				this.setMetaAccessControlId(this.commonAssetAttributes.getAccessControlId());
		}
	}
}
