/*
 * Describes a credential alert from the key management service as a JSON:API resource. It holds
 * enum classifications, integer ids of the title and description texts, named parameters for those
 * texts, and tags. It is one of the response types the security resource registry lists.
 */
package com.cyvira.security.kms.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;
import com.cyvira.nbenums.domain.enums.AlertContextEnum;
import com.cyvira.nbenums.domain.enums.AlertSeverityEnum;
import com.cyvira.nbenums.domain.enums.AlertSubCategoryEnum;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Map;
import java.util.Set;

/**
 * The alert the key management service raises about its credentials: category, context,
 * severity, the ids of its title and description messages, their parameters and its tags.
 */
@Type(KeyManagementServiceType.EMAIL_ALERT_TYPE)
public class AlertRecordDtoKms extends CyviRaResource {

    @Id
    private String id;

    private AlertCategoryEnum category;

    private AlertSubCategoryEnum subCategory;

    private AlertContextEnum context;

    private AlertSeverityEnum severity;

    /**
     * The id of a message text, not the text itself; as an int it defaults to 0 when never set.
     */
    private int titleId;

    private int descriptionId;

    /**
     * Values for the named placeholders of the title and description messages, keyed by
     * placeholder name; null until set.
     */
    private Map<String, String> params;

    private Set<String> tags;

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

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to that map show up in this
     * alert.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * Like setParams, keeps the given set rather than a copy.
     */
    public void setTags(Set<String> tags) {
        this.tags = tags;
    }
}
