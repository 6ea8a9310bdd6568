/*
 * JSON:API resource carrying one category's notification settings to and from clients. The service
 * builds it from the entity and converts it back when patching. It also feeds the audit trail
 * through the category and attribute map it exposes.
 */
package com.cyvira.manage.notification.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.manage.customvalidators.ValidateExcludeStatusCodes;
import com.cyvira.manage.notification.audit.NotificationCtgyDetailsAuditable;
import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Type(NotificationResourceType.NOTIFICATION_CATEGORIES_TYPE)
public class NotificationCategoriesSettingsDto extends CyviRaResource implements NotificationCtgyDetailsAuditable {


    /**
     * Serialized as the JSON:API resource id through the integer id handler; the service looks up
     * the stored row with this value.
     */
    @Id(IntegerIdHandler.class)
    private int id;

    private AlertCategoryEnum       category;

    /**
     * Boxed so a PATCH body can leave it out; null means keep the stored flag.
     */
    private Boolean                 categoryExcluded;

    /**
     * Checked by the custom excluded-status-codes validator; null likewise means keep the stored
     * codes.
     */
    @ValidateExcludeStatusCodes
	private String                  excludedStatusCodes;

    /**
     * Read-only: written in responses, ignored when a request body is read.
     */
    @JsonProperty(access= JsonProperty.Access.READ_ONLY)
    private Date                    createdDateTime;

    @JsonProperty(access= JsonProperty.Access.READ_ONLY)
	private Date                    lastUpdatedDateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

    public AlertCategoryEnum getCategory() {
		return category;
	}

	public void setCategory(AlertCategoryEnum category) {
		this.category = category;
	}

	public Boolean getCategoryExcluded() {
		return categoryExcluded;
	}

	public void setCategoryExcluded(Boolean categoryExcluded) {
		this.categoryExcluded = categoryExcluded;
	}

	public String getExcludedStatusCodes() {
		return excludedStatusCodes;
	}

	public void setExcludedStatusCodes(String excludedStatusCodes) {
		this.excludedStatusCodes = excludedStatusCodes;
	}

	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public Date getLastUpdatedDateTime() {
		return lastUpdatedDateTime;
	}

	public void setLastUpdatedDateTime(Date lastUpdatedDateTime) {
		this.lastUpdatedDateTime = lastUpdatedDateTime;
	}

    /**
     * Get Notification Category for the current resource instance.
     */
    @Override
    @JsonIgnore
    public AlertCategoryEnum getNotificationCategory() {
        // Resolves the category from the id value rather than from the category field.
        return AlertCategoryEnum.fromId(this.id);
    }

    /**
     * Get Notification Settings Audit Attributes
     *
     */
    @Override
    @JsonIgnore
    public Map<Integer, String> getAuditAttributes(){
       Map<Integer, String> auditAttributes = new HashMap<>();
	   // Unboxes the flag, so it must be non-null here; true is recorded as "1" and false as "0".
	   auditAttributes.put(2232,String.valueOf(getCategoryExcluded() ? 1:0));
	   // The raw codes string is stored as is and may be null.
	   auditAttributes.put(2233,getExcludedStatusCodes());
       return auditAttributes;
    }

	@Override
	public String toString() {
		return "NotificationCategoriesSettingsDto [id=" + id + ", category=" + category + ", categoryExcluded="
				+ categoryExcluded + ", excludedStatusCodes=" + excludedStatusCodes + ", createdDateTime="
				+ createdDateTime + ", lastUpdatedDateTime=" + lastUpdatedDateTime + "]";
	}
}
