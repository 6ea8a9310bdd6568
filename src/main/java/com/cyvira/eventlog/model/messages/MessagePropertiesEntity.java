/*
 * JPA entity for one locale's display text of a message, stored in NBWEBSVC.MessageProperties.
 * Each row pairs a locale with a non-empty display string and points to its parent MessagesEntity
 * through the fkMessageId column. Hibernate sets the creation timestamp when the row is inserted
 * and the last-updated timestamp when it is updated.
 */
package com.cyvira.eventlog.model.messages;

import com.cyvira.nbenums.domain.enums.MessageLocaleEnum;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "MessageProperties", schema = "NBWEBSVC")

public class MessagePropertiesEntity implements Serializable {

    /**
     * With IDENTITY generation the id stays null on a new instance until the insert runs and the
     * database returns the generated key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", unique = true)
    private Integer id;

    /**
     * Bean validation rejects a null locale before persisting. The converter decides the stored
     * column value, and MessageRepository's native lookup compares this column with an int locale
     * key.
     */
    @NotNull
    @Column(name = "locale" , nullable = false)
    @Convert(converter = MessageLocaleEnum.Converter.class)
    private MessageLocaleEnum locale;

    @Basic
    @NotEmpty
    @Column(name = "displayMessage", nullable = false)
    private String displayMessage;

    /**
     * Hibernate fills this when the row is first inserted.
     */
    @CreationTimestamp
    @Column(name = "createdDateTime")
    private Date createdDateTime;

    /**
     * Hibernate refreshes this on each update it flushes for this row.
     */
    @UpdateTimestamp
    @Column(name = "lastUpdatedDateTime")
    private Date lastUpdatedDateTime;

    /**
     * Persisting, merging, refreshing or detaching a property row cascades to the parent message;
     * removing one locale's text does not cascade, so the shared message and its other locales
     * remain.
     */
    @ManyToOne(
            fetch = FetchType.LAZY,
            cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH}
    )
    @JoinColumn(name = "fkMessageId")
    private MessagesEntity message;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public MessageLocaleEnum getLocale() {
        return locale;
    }

    public void setLocale(MessageLocaleEnum locale) {
        this.locale = locale;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public MessagesEntity getMessage() {
        return message;
    }

    public void setMessage(MessagesEntity message) {
        this.message = message;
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
