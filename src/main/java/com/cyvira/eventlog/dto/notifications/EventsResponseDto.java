/*
 * Holds one notification as a JSON:API resource of type "notifications" and serves two mappings at
 * once. Jackson annotations set the JSON names and order. EnableNBFilter annotations tie most
 * fields to query columns: the n alias for the notification itself, and the ea alias for its
 * extended attributes. The two ea fields are ignored by JSON and have no accessors, so they exist
 * only as filter targets. equals, hashCode and toString all cover the same fourteen fields;
 * namespace and the two filter-only fields take part in none of them.
 */
package com.cyvira.eventlog.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * The type name becomes the resource type, and the properties named in the order list are written
 * first, in that order, ahead of any others.
 */
@Type("notifications")
@JsonPropertyOrder({
        "id", "type",
        "attributes", "version",
        "priority", "severity",
        "createdDateTime", "insertionDateTime",
        "displayString",
        "links"
})
public class EventsResponseDto extends CyviRaResource {
    // @Id makes this the JSON:API resource id. The filter is told the value is an Edm.Int32 on
    // column n.id; no other filter here names a type.
    @Id
    @NotEmpty
    @EnableNBFilter(type = "Edm.Int32", column = "n.id")
    private Integer id;

    // Starts at "1.0", so every new instance reports that version unless the setter or incoming
    // JSON sets another; it has no filter column.
    @JsonProperty("version")
    @NotEmpty
    private String version = "1.0";

    @JsonProperty(value = "priority")
    @EnableNBFilter(column = "n.priority")
    private NotificationPriorityEnum priority;

    @JsonProperty(value = "severity")
    @EnableNBFilter(column = "n.severity")
    private NotificationSeverityEnum severity;

    @JsonProperty(value = "createdDateTime")
    @EnableNBFilter(column = "n.createdDateTime")
    private Date createdDateTime;

    // READ_ONLY lets Jackson write this value out but ignore it in incoming JSON, so only server
    // code calling the setter can fill it, yet it can still be filtered on.
    @JsonProperty(value = "insertionDateTime", access = JsonProperty.Access.READ_ONLY)
    @EnableNBFilter(column = "n.insertionDateTime")
    private Date insertionDateTime;

    @JsonProperty(value = "notificationType")
    @EnableNBFilter(column = "n.notificationType")
    @NotEmpty
    private String notificationType;

    // With no name given, the JSON name is taken from the field, notificationId.
    @JsonProperty
    @EnableNBFilter(column = "n.notificationId")
    private String notificationId;

    @JsonProperty(value = "producerName")
    @EnableNBFilter(column = "n.producerName")
    @NotEmpty
    private String producerName;

    @JsonProperty(value = "producerId")
    @EnableNBFilter(column = "n.producerId")
    @NotEmpty
    private String producerId;

    @JsonProperty(value = "producerType")
    @EnableNBFilter(column = "n.producerType")
    @NotEmpty
    private String producerType;

    // Unlike its neighbours, this filter annotation names no column.
    @JsonProperty(value = "producerSubType")
    @EnableNBFilter
    private String producerSubType;

    // Starts as an empty HashMap, so getExtendedAttributes returns a map rather than null until
    // setExtendedAttributes replaces it.
    @JsonProperty(value = "extendedAttributes")
    @NotEmpty
    private Map<String, String> extendedAttributes = new HashMap<>();

    // Not serialized and without a getter or setter; only its filter annotation matters, letting a
    // query match an extended-attribute key through ea.key.
    @JsonIgnore
    @EnableNBFilter(column = "ea.key")
    private String extendedAttributesKey;

    // Counterpart of the key field, letting a query match an extended-attribute value through
    // ea.value.
    @JsonIgnore
    @EnableNBFilter(column = "ea.value")
    private String extendedAttributesValue;

    // Neither displayString nor namespace has a filter column, so both can be returned but not
    // queried.
    @JsonProperty(value = "displayString")
    private String displayString;

    @JsonProperty(value = "namespace")
    private String namespace;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public NotificationPriorityEnum getPriority() {
        return priority;
    }

    public void setPriority(NotificationPriorityEnum priority) {
        this.priority = priority;
    }

    public NotificationSeverityEnum getSeverity() {
        return severity;
    }

    public void setSeverity(NotificationSeverityEnum severity) {
        this.severity = severity;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }


    public String getProducerName() {
        return producerName;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }

    public String getProducerId() {
        return producerId;
    }

    public void setProducerId(String producerId) {
        this.producerId = producerId;
    }

    public String getProducerType() {
        return producerType;
    }

    public void setProducerType(String producerType) {
        this.producerType = producerType;
    }

    public String getProducerSubType() {
        return producerSubType;
    }

    public void setProducerSubType(String producerSubType) {
        this.producerSubType = producerSubType;
    }

    // Returns the stored map itself, not a copy, so a caller's changes to it show up in this
    // object and in equals and hashCode.
    public Map<String, String> getExtendedAttributes() {
        return extendedAttributes;
    }

    // Keeps the given reference as is; passing null replaces the default empty map with null.
    public void setExtendedAttributes(Map<String, String> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    public Date getInsertionDateTime() {
        return insertionDateTime;
    }

    public void setInsertionDateTime(Date insertionDateTime) {
        this.insertionDateTime = insertionDateTime;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    // The getClass comparison means an instance of a subclass never equals an instance of this
    // class, even when every field matches. A field added to this list must also be added to
    // hashCode, so that equal objects keep hashing alike.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventsResponseDto that = (EventsResponseDto) o;

        return new EqualsBuilder()
                .append(id, that.id)
                .append(version, that.version)
                .append(priority, that.priority)
                .append(severity, that.severity)
                .append(createdDateTime, that.createdDateTime)
                .append(insertionDateTime, that.insertionDateTime)
                .append(notificationType, that.notificationType)
                .append(notificationId, that.notificationId)
                .append(producerName, that.producerName)
                .append(producerId, that.producerId)
                .append(producerType, that.producerType)
                .append(producerSubType, that.producerSubType)
                .append(extendedAttributes, that.extendedAttributes)
                .append(displayString, that.displayString)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // 17 and 37 are the builder's seed and multiplier; the field list mirrors equals, so the
        // two must change together.
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(version)
                .append(priority)
                .append(severity)
                .append(createdDateTime)
                .append(insertionDateTime)
                .append(notificationType)
                .append(notificationId)
                .append(producerName)
                .append(producerId)
                .append(producerType)
                .append(producerSubType)
                .append(extendedAttributes)
                .append(displayString)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Meant for logs; it leaves out namespace and the two filter-only fields.
        return "NotificationsDto{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", priority='" + priority + '\'' +
                ", severity='" + severity + '\'' +
                ", createdDateTime=" + createdDateTime +
                ", insertionDateTime=" + insertionDateTime +
                ", notificationType='" + notificationType + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", producerName='" + producerName + '\'' +
                ", producerId='" + producerId + '\'' +
                ", producerType='" + producerType + '\'' +
                ", producerSubType='" + producerSubType + '\'' +
                ", extendedAttributes=" + extendedAttributes + '\'' +
                ", displayString=" + displayString +
                '}';
    }
}
