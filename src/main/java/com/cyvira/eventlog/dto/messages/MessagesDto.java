/*
 * Body for reading and writing user-defined messages. Validation covers the key, the presence of
 * the list and every element of it; the two timestamps are carried but not validated. The fields
 * marked @EnableNBFilter are the only ones a filter expression may use.
 */
package com.cyvira.eventlog.dto.messages;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.eventlog.EventLogConstants;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * JSON:API resource of a user-defined message: its key and its display texts by locale. The
 * fields marked for filtering are the ones a messages filter may name.
 */
@Type(EventLogConstants.MESSAGES)
public class MessagesDto extends CyviRaResource {
    /**
     * IntegerIdHandler turns the document's string id into an Integer; Edm.Int32 declares it a
     * 32-bit integer, so filters compare it as a number.
     */
    @Id(IntegerIdHandler.class)
    @EnableNBFilter(type = "Edm.Int32")
    private Integer id;

    /**
     * A null or empty key fails validation; filterable with no type given on the annotation.
     */
    @NotEmpty
    @EnableNBFilter
    @JsonProperty("messageKey")
    private String messageKey;

    @NotNull
    @Valid
    @JsonProperty("messageProperties")
    private List<MessagePropertiesDto> messageProperties;

    /**
     * Filterable, unlike lastUpdatedDateTime, so a filter can select by creation time but not by
     * last update.
     */
    @EnableNBFilter
    @JsonProperty("createdDateTime")
    private Date createdDateTime;

    @JsonProperty("lastUpdatedDateTime")
    private Date lastUpdatedDateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public List<MessagePropertiesDto> getMessageProperties() {
        return messageProperties;
    }

    public void setMessageProperties(List<MessagePropertiesDto> messageProperties) {
        this.messageProperties = messageProperties;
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
}
