/*
 * Describes one notification request as a JSON:API resource: producer identity and type,
 * notification type and id, message key, priority, severity, creation time and free-form extended
 * attributes. Outside code can create instances only through the nested builder, either from six
 * producer and notification values or by copying another instance. Jackson deserialization goes
 * through that builder as well. The builder supplies defaults for version, priority, severity and
 * creation time, and build moves every builder field, including the map references, into a new
 * instance. Equality and hashing cover the same thirteen fields and leave out
 * additionalProperties.
 */
package com.cyvira.eventlog.dto.notifications;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotEmpty;

@Type("notificationRequest")
@JsonDeserialize(builder = EventsRequestDto.EventsRequestDtoBuilder.class)
public class EventsRequestDto extends CyviRaResource {
    /**
     * Acts as the JSON:API resource id and is separate from notificationId. The builder leaves it
     * null unless withId is called.
     */
    @Id
    private String id;

    /**
     * These constraints apply only when a built object is validated. build checks nothing, so null
     * factory arguments still yield an instance.
     */
    @NotEmpty
    @JsonProperty("version")
    private String version;

    @JsonProperty("priority")
    private NotificationPriorityEnum priority;

    @JsonProperty("severity")
    private NotificationSeverityEnum severity;

    @NotNull
    @JsonProperty("createdDateTime")
    private Date createdDateTime;

    @NotEmpty
    @JsonProperty("notificationType")
    private String notificationType;

    @JsonProperty("notificationId")
    private String notificationId;

    @NotEmpty
    @JsonProperty("producerName")
    private String producerName;

    @NotEmpty
    @JsonProperty("producerId")
    private String producerId;

    @NotEmpty
    @JsonProperty("producerType")
    private String producerType;

    @JsonProperty("producerSubType")
    private String producerSubType;

    @JsonProperty("messageKey")
    private String messageKey;

    /**
     * Starts as an empty map, but build always replaces it with the builder's map reference. That
     * reference is null if withExtendedAttributes(null) was called.
     */
    @JsonProperty("extendedAttributes")
    private Map<String, String> extendedAttributes = new HashMap<>();

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * Being private leaves build as the only way to create instances.
     */
    private EventsRequestDto() {
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public NotificationPriorityEnum getPriority() {
        return priority;
    }

    public NotificationSeverityEnum getSeverity() {
        return severity;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getProducerName() {
        return producerName;
    }

    public String getProducerId() {
        return producerId;
    }

    public String getProducerType() {
        return producerType;
    }

    public String getProducerSubType() {
        return producerSubType;
    }

    public String getMessageKey() { return messageKey; }

    /**
     * Returns the live map, not a copy. Caller changes therefore alter this object, its equality
     * and its hash code.
     */
    public Map<String, String> getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * Each entry of this map is written as a top-level JSON property beside the declared fields,
     * e.g. an entry "k" to "v" adds "k":"v".
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EventsRequestDto that = (EventsRequestDto) o;
        // Compares exactly the thirteen fields that hashCode hashes, which keeps the hash codes of
        // equal objects equal. Dates and maps are compared with their own equals.
        return new EqualsBuilder()
                .append(id, that.id)
                .append(version, that.version)
                .append(priority, that.priority)
                .append(severity, that.severity)
                .append(createdDateTime, that.createdDateTime)
                .append(notificationType, that.notificationType)
                .append(notificationId, that.notificationId)
                .append(producerName, that.producerName)
                .append(producerId, that.producerId)
                .append(producerType, that.producerType)
                .append(producerSubType, that.producerSubType)
                .append(extendedAttributes, that.extendedAttributes)
                .append(messageKey, that.messageKey)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // 17 is the seed and 37 the multiplier. HashCodeBuilder requires both to be odd numbers.
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(version)
                .append(priority)
                .append(severity)
                .append(createdDateTime)
                .append(notificationType)
                .append(notificationId)
                .append(producerName)
                .append(producerId)
                .append(producerType)
                .append(producerSubType)
                .append(extendedAttributes)
                .append(messageKey)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Unlike equals and hashCode, this output includes additionalProperties.
        return "EventsRequestDto{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", priority='" + priority + '\'' +
                ", severity='" + severity + '\'' +
                ", createdDateTime=" + createdDateTime +
                ", notificationType='" + notificationType + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", producerName='" + producerName + '\'' +
                ", producerId='" + producerId + '\'' +
                ", producerType='" + producerType + '\'' +
                ", producerSubType='" + producerSubType + '\'' +
                ", extendedAttributes=" + extendedAttributes + '\'' +
                ", additionalProperties=" + additionalProperties + '\'' +
                ", messageKey=" + messageKey +
                '}';
    }

    /**
     * Its field defaults are version "1.0", LOW priority, INFO severity and a Date taken when the
     * builder object is created. A builder kept for a while therefore stamps its own creation
     * time, not the build time.
     */
    @JsonPOJOBuilder
    public static final class EventsRequestDtoBuilder {
        private String id;
        private String version = "1.0";
        private NotificationPriorityEnum priority = NotificationPriorityEnum.LOW;
        private NotificationSeverityEnum severity = NotificationSeverityEnum.INFO;
        private Date createdDateTime = new Date();
        /**
         * These annotations on builder fields take effect only if the builder itself is validated.
         * Nothing in build checks them.
         */
        @NotEmpty
        private String notificationType;
        private String notificationId;
        @NotEmpty
        private String producerName;
        @NotEmpty
        private String producerId;
        @NotEmpty
        private String producerType;
        @NotEmpty
        private String producerSubType;
        @NotEmpty
        private String messageKey;
        private Map<String, String> extendedAttributes = new HashMap<>();
        private Map<String, Object> additionalProperties = new HashMap<>();

        /**
         * Being private means builders come only from the two static anEventsRequestDto factories.
         */
        private EventsRequestDtoBuilder() {
        }

        /**
         * Sets the six fields whose with-methods are private. Apart from the copying overload,
         * this is the only way outside code can supply notification type, producer type, subtype,
         * name and id.
         */
        public static EventsRequestDtoBuilder anEventsRequestDto(String producerType, String producerSubType, String notificationType, String messageKey, String producerName, String producerId) {
            return new EventsRequestDtoBuilder()
                    .withProducerType(producerType)
                    .withProducerSubType(producerSubType)
                    .withNotificationType(notificationType)
                    .withMessageKey(messageKey)
                    .withProducerName(producerName)
                    .withProducerId(producerId);
        }

        /**
         * Copies every field except id, so the result has a null id until withId is called. The
         * two maps and the Date are the source's own instances, so changing a map through one
         * object changes it in the other.
         */
        public static EventsRequestDtoBuilder anEventsRequestDto(EventsRequestDto eventsRequestDto) {
            return new EventsRequestDtoBuilder()
                    .withVersion(eventsRequestDto.getVersion())
                    .withPriority(eventsRequestDto.getPriority())
                    .withSeverity(eventsRequestDto.getSeverity())
                    .withCreatedDateTime(eventsRequestDto.getCreatedDateTime())
                    .withNotificationType(eventsRequestDto.getNotificationType())
                    .withNotificationId(eventsRequestDto.getNotificationId())
                    .withProducerName(eventsRequestDto.getProducerName())
                    .withProducerId(eventsRequestDto.getProducerId())
                    .withProducerType(eventsRequestDto.getProducerType())
                    .withProducerSubType(eventsRequestDto.getProducerSubType())
                    .withMessageKey(eventsRequestDto.getMessageKey())
                    .withExtendedAttributes(eventsRequestDto.getExtendedAttributes())
                    .withAdditionalProperties(eventsRequestDto.getAdditionalProperties());
        }

        public EventsRequestDtoBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public EventsRequestDtoBuilder withVersion(String version) {
            this.version = version;
            return this;
        }

        public EventsRequestDtoBuilder withPriority(NotificationPriorityEnum priority) {
            this.priority = priority;
            return this;
        }

        public EventsRequestDtoBuilder withSeverity(NotificationSeverityEnum severity) {
            this.severity = severity;
            return this;
        }

        public EventsRequestDtoBuilder withCreatedDateTime(Date createdDateTime) {
            this.createdDateTime = createdDateTime;
            return this;
        }

        /**
         * Private, like the producer setters, so these values can't be changed once a factory has
         * set them.
         */
        private EventsRequestDtoBuilder withNotificationType(String notificationType) {
            this.notificationType = notificationType;
            return this;
        }

        public EventsRequestDtoBuilder withNotificationId(String notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        private EventsRequestDtoBuilder withProducerName(String producerName) {
            this.producerName = producerName;
            return this;
        }

        private EventsRequestDtoBuilder withProducerId(String producerId) {
            this.producerId = producerId;
            return this;
        }

        private EventsRequestDtoBuilder withProducerType(String producerType) {
            this.producerType = producerType;
            return this;
        }

        private EventsRequestDtoBuilder withProducerSubType(String producerSubType) {
            this.producerSubType = producerSubType;
            return this;
        }

        public EventsRequestDtoBuilder withMessageKey(String messageKey) {
            this.messageKey = messageKey;
            return this;
        }

        /**
         * Keeps the given map itself, not a copy, and build then hands that same map to the new
         * object.
         */
        public EventsRequestDtoBuilder withExtendedAttributes(Map<String, String> extendedAttributes) {
            this.extendedAttributes = extendedAttributes;
            return this;
        }

        public EventsRequestDtoBuilder withAdditionalProperties(Map<String, Object> additionalProperties) {
            this.additionalProperties = additionalProperties;
            return this;
        }

        /**
         * Copies each of the fourteen builder fields straight onto a fresh instance, with no
         * validation or defensive copying. Calling build twice yields two objects that share the
         * same maps and Date.
         */
        public EventsRequestDto build() {
            EventsRequestDto eventsRequestDto = new EventsRequestDto();
            eventsRequestDto.notificationType = this.notificationType;
            eventsRequestDto.createdDateTime = this.createdDateTime;
            eventsRequestDto.notificationId = this.notificationId;
            eventsRequestDto.additionalProperties = this.additionalProperties;
            eventsRequestDto.priority = this.priority;
            eventsRequestDto.producerSubType = this.producerSubType;
            eventsRequestDto.messageKey = this.messageKey;
            eventsRequestDto.extendedAttributes = this.extendedAttributes;
            eventsRequestDto.version = this.version;
            eventsRequestDto.id = this.id;
            eventsRequestDto.producerName = this.producerName;
            eventsRequestDto.producerType = this.producerType;
            eventsRequestDto.producerId = this.producerId;
            eventsRequestDto.severity = this.severity;
            return eventsRequestDto;
        }
    }
}
