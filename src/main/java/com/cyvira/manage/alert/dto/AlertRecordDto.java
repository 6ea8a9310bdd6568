/*
 * JSON:API DTO of one alert. The class annotation gives its resource type from AlertResourceType,
 * and alertId is the resource id. The other fields are written under their JsonProperty names. It
 * also implements AlertDetailsAuditable through two JsonIgnore getters, getAlertCategory and
 * getAuditAttributes. These read the same category and params fields as the ordinary getters but
 * stay out of the JSON, so neither value is serialized twice. The NotNull fields are enforced only
 * when a bean validator runs on the object.
 */
package com.cyvira.manage.alert.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.manage.alert.audit.AlertDetailsAuditable;
import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;
import com.cyvira.nbenums.domain.enums.AlertContextEnum;
import com.cyvira.nbenums.domain.enums.AlertSeverityEnum;
import com.cyvira.nbenums.domain.enums.AlertSubCategoryEnum;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotNull;

/**
 * JSON:API resource of an alert (see AlertRecord): its classification, the ids of its title and
 * description messages with the texts resolved for the caller's locale, its parameters and tags.
 */
@Type(AlertResourceType.ALERT_TYPE)
public class AlertRecordDto extends CyviRaResource implements AlertDetailsAuditable {

    /**
     * JSON:API ids are strings in the document; IntegerIdHandler converts them to and from this
     * Integer.
     */
    @Id(IntegerIdHandler.class)
    @EnableNBFilter
    private Integer alertId;

    /**
     * Primitive int, so an unset message id reads as 0, not null.
     */
    @JsonProperty("titleId")
    private int titleId;

    @JsonProperty("descriptionId")
    private int descriptionId;

    /**
     * Text field kept apart from titleId; setting one does not change the other, and both are
     * serialized.
     */
    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("systemDefined")
    private boolean systemDefined;

    /**
     * NotNull is checked only by bean validation; plain setter calls can still store null here.
     */
    @NotNull
    @EnableNBFilter
    @JsonProperty("category")
    private AlertCategoryEnum category;

    @NotNull
    @EnableNBFilter
    @JsonProperty("subCategory")
    private AlertSubCategoryEnum subCategory;

    @NotNull
    @JsonProperty("context")
    private AlertContextEnum context;

    @NotNull
    @EnableNBFilter
    @JsonProperty("severity")
    private AlertSeverityEnum severity;

    @EnableNBFilter
    @JsonProperty("createdDateTime")
    private Date createdDateTime;

    /**
     * Null until set; getAuditAttributes returns this same map object.
     */
    @JsonProperty("params")
    private Map<String, String> params;

    @JsonProperty("tags")
    private Set<String> tags;

    public Integer getAlertId() {
        return alertId;
    }

    public void setAlertId(Integer alertId) {
        this.alertId = alertId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(int descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSystemDefined() {
        return systemDefined;
    }

    public void setSystemDefined(boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

    public AlertCategoryEnum getCategory() {
        return category;
    }

    public void setCategory(AlertCategoryEnum category) {
        this.category = category;
    }

    public AlertSubCategoryEnum getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(AlertSubCategoryEnum subCategory) {
        this.subCategory = subCategory;
    }

    public AlertContextEnum getContext() {
        return context;
    }

    public void setContext(AlertContextEnum context) {
        this.context = context;
    }

    public AlertSeverityEnum getSeverity() {
        return severity;
    }

    public void setSeverity(AlertSeverityEnum severity) {
        this.severity = severity;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    /**
     * Mirrors category for the auditable interface; JsonIgnore stops a second copy of the category
     * from appearing in the JSON.
     */
    @JsonIgnore
    @Override
    public AlertCategoryEnum getAlertCategory() {
        return category;
    }

    /**
     * The alert's parameters (the job id among them for job alerts).
     */
    @JsonIgnore
    @Override
    public Map<String, String> getAuditAttributes() {
        // Returns the map object held in params, not a copy, so changes made through it alter the
        // DTO.
        return params;
    }
}
