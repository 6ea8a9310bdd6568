/*
 * Carries an asset group as a JSON:API resource of type assetGroup: name, description, OData and
 * VIP query filters, asset and workload type, filter constraint, timestamps and subscriptions.
 * Size bounds come from AssetGroupConstants, and the text setters trim their input, so a value
 * like "  Payroll " is stored as "Payroll". Jackson writes the timestamps and VIP filter but
 * ignores them on input, writes the workload type as an upper-cased display name, and skips
 * createdBy, serverType and serverName. equals and hashCode cover the same nine fields and leave
 * out vipQueryFilter, createdBy and the subscription set.
 */
package com.cyvira.assetdbclient.assetgroup.dto;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetdbclient.assetgroup.AssetGroupConstants;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.Size;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotBlank;

@Type(value = AssetGroupResourceType.ASSET_GROUP_TYPE,
		path = "/asset-groups/{id}")
public class AssetGroupDto extends CyviRaResource {

	/**
	 * The JSON:API id, substituted into the /asset-groups/{id} path.
	 */
	@Id
	private String id;

	/**
	 * Must be non-blank and 1..256 characters; a name of only spaces is trimmed to empty by the
	 * setter and fails.
	 */
	@NotBlank
	@Size(min = 1, max = AssetGroupConstants.MAX_DISPLAY_NAME_SIZE)
	private String displayName;

	@Size(max = AssetGroupConstants.MAX_DESCRIPTION_SIZE)
	private String description;

	/**
	 * Serialized out, but ignored when a request body supplies them; only the setters fill these.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	private Date createdDateTime;
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	private Date lastModifiedDateTime;

	@Size(min = 1, max = AssetGroupConstants.MAX_ODATA_QUERY_SIZE)
	private String oDataQueryFilter;
	
	/**
	 * Written to JSON but not read from it, so only setVipQueryFilter fills it.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	private String vipQueryFilter;

	@NotBlank
	@Size(min = 1, max = AssetGroupConstants.MAX_ASSET_TYPE_SIZE)
	private String assetType;
	
	private WorkloadType workloadType;

	@NotBlank
	@Size(min = 1, max = AssetGroupConstants.MAX_FILTER_CONSTRAINT_SIZE)
	private String filterConstraint;

	/**
	 * Kept out of JSON entirely, and equals and hashCode also ignore it.
	 */
	@JsonIgnore
	private String createdBy;

	/**
	 * Not copied by the copy constructor and not part of equals, hashCode or toString.
	 */
	private Set<AssetGroupSubscriptionDto> assetGroupSubscriptions;

	public AssetGroupDto() {
	}

	/**
	 * Copies six descriptive fields by direct assignment, so the setters' trimming is not
	 * re-applied. The copy's id, timestamps, vipQueryFilter, createdBy and subscriptions stay
	 * null.
	 */
	public AssetGroupDto(AssetGroupDto assetGroupDto) {
		this.displayName = assetGroupDto.getDisplayName();
		this.description = assetGroupDto.getDescription();
		this.oDataQueryFilter = assetGroupDto.getoDataQueryFilter();
		this.assetType = assetGroupDto.getAssetType();
		this.workloadType = assetGroupDto.getWorkloadType();
		this.filterConstraint = assetGroupDto.getFilterConstraint();
	}

	public String getId() {
		return id;
	}

	public void setId(String assetGroupGuid) {
		this.id = assetGroupGuid;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		// A null value passes through unchanged and any other value is trimmed, e.g. "  Finance  "
		// becomes "Finance"; the other text setters behave the same way.
		this.displayName = Objects.isNull(displayName) ? displayName : displayName.trim();
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = Objects.isNull(description) ? description : description.trim();
	}

	public Date getCreatedDateTime() {
		return this.createdDateTime;
	}
	
	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public Date getLastModifiedDateTime() {
		return this.lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	public String getoDataQueryFilter() {
		return this.oDataQueryFilter;
	}

	public void setoDataQueryFilter(String oDataQueryFilter) {
		this.oDataQueryFilter = Objects.isNull(oDataQueryFilter) ? oDataQueryFilter : oDataQueryFilter.trim();
	}

	public String getAssetType() {
		return this.assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = Objects.isNull(assetType) ? assetType : assetType.trim();
	}

	public WorkloadType getWorkloadType() {
		return workloadType;
	}
	
	/**
	 * Emits the workload type's display name upper-cased, e.g. a display name "Standard" yields
	 * "STANDARD". Returns null when no type is set.
	 */
	@JsonGetter(AssetGroupConstants.WORKLOAD_TYPE_FIELD)
	public String getJsonWorkloadType() {
		return Objects.isNull(this.workloadType) ? null
										:  this.workloadType.getDisplayName().toUpperCase();
	}
	
	/**
	 * Stored as given, with no trimming or null handling.
	 */
	public void setWorkloadType(WorkloadType workloadType) {
		this.workloadType = workloadType;
	}

	public String getCreatedBy() {
		return this.createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getVipQueryFilter() {
		return this.vipQueryFilter;
	}

	/**
	 * Plain setter without the trimming that the editable text fields get.
	 */
	public void setVipQueryFilter(String vipQueryFilter) {
		this.vipQueryFilter = vipQueryFilter;
	}

	public String getFilterConstraint() {
		return this.filterConstraint;
	}

	public void setFilterConstraint(String filterConstraint) {
		this.filterConstraint = Objects.isNull(filterConstraint) ? filterConstraint : filterConstraint.trim();
	}

	public Set<AssetGroupSubscriptionDto> getAssetGroupSubscriptions() {
		return assetGroupSubscriptions;
	}

	public void setAssetGroupSubscriptions(Set<AssetGroupSubscriptionDto> assetGroupSubscriptions) {
		this.assetGroupSubscriptions = assetGroupSubscriptions;
	}

	/**
	 * Returns the workload type's numeric id under the RBAC serverType name; with no workloadType
	 * set, getWorkloadType() returns null and the call throws NullPointerException.
	 */
	@JsonIgnore //Added to skip serialization while sending to api
	public int getServerType() {
		return getWorkloadType().getWorkloadTypeId();
	}

	/**
	 * Exposes filterConstraint under the RBAC serverName name.
	 */
	@JsonIgnore //Added to skip serialization while sending to api
	public String getServerName() {
		return getFilterConstraint();
	}

	/**
	 * @return the string representation of this asset group object instance.
	 */
	@Override
	public String toString() {
		// Includes vipQueryFilter in single quotes and createdBy, but not the subscription set.
		return new StringBuilder()
				.append("AssetGroupDto [assetGroupGuid=").append(id)
				.append(", displayName=").append(displayName)
				.append(", description=").append(description)
				.append(", createdDateTime=").append(createdDateTime)
				.append(", lastModifiedDateTime=").append(lastModifiedDateTime)
				.append(", oDataQueryFilter=").append(oDataQueryFilter)
				.append(", vipQueryFilter='").append(vipQueryFilter).append('\'')
				.append(", assetType=").append(assetType)
				.append(", workloadType=").append(workloadType)
				.append(", filterConstraint=").append(filterConstraint)
				.append(", createdBy=").append(createdBy).append("]")
				.toString();
	}

	// CHECKSTYLE:OFF
	@Override
	public int hashCode() {
		// HashCodeBuilder rejects even seeds, so both seeds must stay odd. The nine appended
		// fields match those in equals, so equal objects hash alike.
		return new HashCodeBuilder(33, 53)
				.append(assetType)
				.append(createdDateTime)
				.append(description)
				.append(displayName)
				.append(filterConstraint)
				.append(id)
				.append(lastModifiedDateTime)
				.append(oDataQueryFilter)
				.append(workloadType)
				.toHashCode();
	};
	
	
	@Override
	public boolean equals(Object other) {

		if (other == this) {

			return true;

		} else if (other == null || other.getClass() != this.getClass()) {

			return false;

		} else {

			AssetGroupDto rhs = (AssetGroupDto) other;
			// Compares field by field in the same order as hashCode; two null fields count as
			// equal.
			return new EqualsBuilder()

					.append(this.assetType, rhs.assetType)
					.append(this.createdDateTime, rhs.createdDateTime)
					.append(this.description, rhs.description)
					.append(this.displayName, rhs.displayName)
					.append(this.filterConstraint, rhs.filterConstraint)
					.append(this.id, rhs.id)
					.append(this.lastModifiedDateTime, rhs.lastModifiedDateTime)
					.append(this.oDataQueryFilter, rhs.oDataQueryFilter)
					.append(this.workloadType, rhs.workloadType)
					.isEquals();

		}

	}
	// CHECKSTYLE:ON

}
