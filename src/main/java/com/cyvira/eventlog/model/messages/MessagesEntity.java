/*
 * A JPA entity for NBWEBSVC.Messages that owns its per-locale properties. Saving or deleting a
 * message cascades to them, and linkProperties sets each property's back reference just before
 * insert or update, so its foreign key is written.
 */
package com.cyvira.eventlog.model.messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import org.hibernate.annotations.CreationTimestamp;

/**
 * A user-defined message: a unique message key and its display texts, one per locale.
 */
@Entity
@Table(name = "Messages", schema = "NBWEBSVC")
public class MessagesEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", unique = true)
    private Integer id;

    /**
     * Not null and unique, so inserting a second message with an existing key fails in the
     * database.
     */
    @Column(name = "messageKey", nullable = false, unique = true)
    private String messageKey;

    /**
     * Hibernate fills this when the entity is first saved; nothing in this class sets
     * lastUpdatedDateTime, so callers must.
     */
    @CreationTimestamp
    @Column(name = "createdDateTime")
    private Date createdDateTime;

    @Column(name = "lastUpdatedDateTime")
    private Date lastUpdatedDateTime;

    /**
     * mappedBy = message puts the join column on the property side; orphanRemoval deletes a
     * property dropped from this list, and eager fetch loads the properties together with the
     * message.
     */
    @OneToMany(mappedBy = "message", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    private List<MessagePropertiesEntity> messageProperties = new ArrayList<>();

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

    public List<MessagePropertiesEntity> getMessageProperties() {
        return messageProperties;
    }

    public void setMessageProperties(List<MessagePropertiesEntity> messageProperties) {
        this.messageProperties = messageProperties;
    }

    /**
     * The properties own the foreign key, so each one is pointed at this message before it is
     * written (the mapper fills the list without the back reference).
     */
    @PrePersist
    @PreUpdate
    void linkProperties() {
        // The null check covers a list cleared with setMessageProperties(null).
        if (messageProperties != null) {
            // Runs before each persist and update, so properties added after loading are linked
            // before the flush as well.
            messageProperties.forEach(p -> p.setMessage(this));
        }
    }
}
