/*
 * Narrower notification resource of type "notificationResponse" whose JSON carries the parent's
 * fields minus five: priority, severity, notificationId, producerSubType and extendedAttributes.
 * The class redeclares each of these as its own private field. It overrides the parent's getter
 * and setter for each to use that field, with @JsonIgnore on both so the short form leaves them
 * out. The parent's private copies are never touched by these accessors and keep their defaults,
 * null or an empty map; the set values live only in the subclass fields.
 */
package com.cyvira.eventlog.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Type("notificationResponse")
@JsonPropertyOrder({
        "id", "type",
        "attributes", "version",
        "priority", "severity",
        "createdDateTime",
        "links"
})
public class EventsShortResponseDto extends EventsResponseDto {

    // Shadows the parent's private field of the same name; setExtendedAttributes on this class
    // writes here, so the parent's map stays empty.
    @JsonIgnore
    @JsonProperty(value = "extendedAttributes")
    private Map<String, String> extendedAttributes = new HashMap<>();

    @JsonIgnore
    @JsonProperty(value = "priority")
    private NotificationPriorityEnum priority;

    @JsonIgnore
    @JsonProperty(value = "severity")
    private NotificationSeverityEnum severity;

    @JsonIgnore
    @JsonProperty(value = "notificationId")
    private String notificationId;

    @JsonIgnore
    @JsonProperty(value = "producerSubType")
    private String producerSubType;

    // Every override in this class reads or writes the subclass field instead of the parent's. A
    // value set through one is therefore invisible to the parent's equals and hashCode, which read
    // their own fields directly.
    @JsonIgnore
    @Override
    public NotificationPriorityEnum getPriority() {
        return priority;
    }

    @JsonIgnore
    @Override
    public void setPriority(NotificationPriorityEnum priority) {
        this.priority = priority;
    }

    @JsonIgnore
    @Override
    public NotificationSeverityEnum getSeverity() {
        return severity;
    }

    @JsonIgnore
    @Override
    public void setSeverity(NotificationSeverityEnum severity) {
        this.severity = severity;
    }

    @JsonIgnore
    @Override
    public String getNotificationId() {
        return notificationId;
    }

    @JsonIgnore
    @Override
    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    @JsonIgnore
    @Override
    public String getProducerSubType() {
        return producerSubType;
    }

    @JsonIgnore
    @Override
    public void setProducerSubType(String producerSubType) {
        this.producerSubType = producerSubType;
    }

    @JsonIgnore
    @Override
    public Map<String, String> getExtendedAttributes() {
        return extendedAttributes;
    }

    @JsonIgnore
    @Override
    public void setExtendedAttributes(Map<String, String> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    // The parent's equality is combined with the hidden subclass fields, so instances that differ
    // in parent fields such as id are not equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventsShortResponseDto that = (EventsShortResponseDto) o;

        // super.equals passes its getClass test, since both objects share this class. It compares
        // the parent's fields, where the five shadowed ones still hold their defaults; the five
        // lines after it compare the values actually set.
        return new EqualsBuilder()
                .appendSuper(super.equals(o))
                .append(priority, that.priority)
                .append(severity, that.severity)
                .append(notificationId, that.notificationId)
                .append(producerSubType, that.producerSubType)
                .append(extendedAttributes, that.extendedAttributes)
                .isEquals();
    }

    // Matches equals by combining the parent's hash with the subclass fields.
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(priority)
                .append(severity)
                .append(notificationId)
                .append(producerSubType)
                .append(extendedAttributes)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Prints only the five shadowed fields, none of the parent's, so id and the producer
        // details do not appear.
        return "NotificationsDto{" +
                ", priority='" + priority + '\'' +
                ", severity='" + severity + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", producerSubType='" + producerSubType + '\'' +
                ", extendedAttributes=" + extendedAttributes +
                '}';
    }
}
