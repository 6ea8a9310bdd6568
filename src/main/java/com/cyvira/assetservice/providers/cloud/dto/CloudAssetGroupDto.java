/*
 * Read model of one cloud asset group, returned as a JSON:API cloudAssetGroup resource whose path
 * carries the group id. It extends AssetGroupDto with provider, service domain, region, asset type
 * and its filter, description, an extended filter and the shared common asset attributes. Fields
 * marked @EnableNBFilter take part in that filter mechanism, while extendedFilter does not. equals
 * and hashCode combine the superclass result with the same eight fields, and setMetaFields copies
 * the access control id into meta only when the caller asks for it.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

@JsonPropertyOrder({ "provider", "serviceDomain", "region", "assetTypeFilter", "assetType", "description", "oDataQueryFilter", "extendedFilter", "commonAssetAttributes", "sortedAttributes" })
@Type(value = "cloudAssetGroup", path = "/asset-service/workloads/cloud/assets/{id}")
public class CloudAssetGroupDto extends AssetGroupDto {

	@NotBlank
	@EnableNBFilter
	@JsonProperty
	private String provider;

	@NotBlank
	@EnableNBFilter
	@JsonProperty
	private String serviceDomain;

	@NotBlank
	@EnableNBFilter
	@JsonProperty
	private String region;
	
	// Optional, unlike provider, serviceDomain and region, which must be non-blank.
	@EnableNBFilter
	@JsonProperty
	private String assetTypeFilter;

	// Required and 1 to 128 characters; it has no @JsonProperty, so it is serialized through its
	// public getter.
	@EnableNBFilter
	@NotEmpty
	@Size(min = 1, max = 128)
	private String assetType;
	
	@JsonProperty
	private String extendedFilter;

	// Unlike the string fields, this one passes an explicit type name to @EnableNBFilter.
	@EnableNBFilter(type = "CyviRa.CommonAssetAttributesDto")
	private CommonAssetAttributesDto commonAssetAttributes;

	// Optional, since @Size accepts null, but a present description must hold 1 to 1024
	// characters, so an empty string fails validation.
	@EnableNBFilter
	@Size(min = 1, max = 1024)
	private String description;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getServiceDomain() {
		return serviceDomain;
	}

	public void setServiceDomain(String serviceDomain) {
		this.serviceDomain = serviceDomain;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getAssetTypeFilter() {
		return assetTypeFilter;
	}

	public void setAssetTypeFilter(String assetTypeFilter) {
		this.assetTypeFilter = assetTypeFilter;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	@Override
	public CommonAssetAttributesDto getCommonAssetAttributes() {
		return commonAssetAttributes;
	}

	public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
		this.commonAssetAttributes = commonAssetAttributes;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtendedFilter() {
		return extendedFilter;
	}

	public void setExtendedFilter(String extendedFilter) {
		this.extendedFilter = extendedFilter;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the superclass hash, then for each field multiplies by 31 and adds its hash,
		// or 0 when null; with all eight fields null the result is super.hashCode() times 31 to
		// the eighth power, with int overflow wrapping.
		int result = super.hashCode();
		result = prime * result + ((assetType == null) ? 0 : assetType.hashCode());
		result = prime * result + ((assetTypeFilter == null) ? 0 : assetTypeFilter.hashCode());
		result = prime * result + ((commonAssetAttributes == null) ? 0 : commonAssetAttributes.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((provider == null) ? 0 : provider.hashCode());
		result = prime * result + ((serviceDomain == null) ? 0 : serviceDomain.hashCode());
		result = prime * result + ((region == null) ? 0 : region.hashCode());
		result = prime * result + ((extendedFilter == null) ? 0 : extendedFilter.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Superclass fields are compared first; the getClass check then makes a subclass instance
		// never equal to this class.
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;

		// Each field is compared null-safely: two nulls match, a null and a value do not, and the
		// fields are the same ones hashCode uses, so equal objects hash alike.
		CloudAssetGroupDto other = (CloudAssetGroupDto) obj;
		if (assetType == null) {
			if (other.assetType != null) return false;
		} else if (!assetType.equals(other.assetType)) return false;

		if (assetTypeFilter == null) {
			if (other.assetTypeFilter != null) return false;
		} else if (!assetTypeFilter.equals(other.assetTypeFilter)) return false;

		if (commonAssetAttributes == null) {
			if (other.commonAssetAttributes != null) return false;
		} else if (!commonAssetAttributes.equals(other.commonAssetAttributes)) return false;

		if (description == null) {
			if (other.description != null) return false;
		} else if (!description.equals(other.description)) return false;

		if (provider == null) {
			if (other.provider != null) return false;
		} else if (!provider.equals(other.provider)) return false;

		if (serviceDomain == null) {
			if (other.serviceDomain != null) return false;
		} else if (!serviceDomain.equals(other.serviceDomain)) return false;

		if (region == null) {
			if (other.region != null) return false;
		} else if (!region.equals(other.region)) return false;

		if (extendedFilter == null) {
			if (other.extendedFilter != null) return false;
		} else if (!extendedFilter.equals(other.extendedFilter)) return false;

		return true;
	}

	@Override
	public String toString() {
		// Lists only this class's fields; nothing from AssetGroupDto appears.
		return "CloudAssetGroupDto ["
				+ "provider=" + provider
				+ ", serviceDomain=" + serviceDomain
				+ ", region=" + region
				+ ", assetTypeFilter=" + assetTypeFilter
				+ ", assetType=" + assetType
				+ ", commonAssetAttributes=" + commonAssetAttributes
				+ ", description=" + description
				+ ", extendedFilter=" + extendedFilter
				+ "]";
	}

	/*
	* Copies the accessControlId into the meta section when it is requested
	*/
	public void setMetaFields(Set<String> metaFields) {
		// A null set, or one without the exact entry accessControlId, leaves the meta section
		// untouched.
		if (Objects.nonNull(metaFields) && metaFields.contains("accessControlId"))
			setMetaAccessControlId(commonAssetAttributes.getAccessControlId());
	}
}
