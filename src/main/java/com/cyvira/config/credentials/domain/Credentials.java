package com.cyvira.config.credentials.domain;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

/**
 * Credential Domain
 */
@Entity
@Table(name = "CRED_NamedCredentials", schema = "AUTH_MAIN", catalog = "NBDB")
public class Credentials implements Authorizable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NCKey")
    private Integer ncKey;

    @EnableNBFilter(name = "id")
    @Column(name = "UUID")
    private String id;

    @EnableNBFilter
    @Column(name = "Name")
    private String name;

    @Column(name = "Description")
    private String description;

    @EnableNBFilter
    @Column(name = "Tag")
    private String tag;

    @Generated(value = GenerationTime.INSERT)
    @Column(name = "CreatedDateTime", insertable=false, updatable=false)
    private Date createdDateTime;

    @Generated(value = GenerationTime.ALWAYS)
    @Column(name = "LastUpdatedDateTime", insertable=false, updatable=false)
    private Date lastUpdatedDateTime;
    
    @Column(name = "CredContent")
    private String credContent;

    public Integer getNcKey() {
        return ncKey;
    }

    public void setNcKey(Integer ncKey) {
        this.ncKey = ncKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCreatedDateTime() {
        return Objects.nonNull(createdDateTime) ? DateFormatUtils.format(createdDateTime, "yyyy-MM-dd'T'HH:mm:ssZ") : "";
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getLastUpdatedDateTime() {
        return Objects.nonNull(lastUpdatedDateTime) ? DateFormatUtils.format(lastUpdatedDateTime, "yyyy-MM-dd'T'HH:mm:ssZ") : "";
    }

    public void setLastUpdatedDateTime(Date lastUpdatedDateTime) {
        this.lastUpdatedDateTime = lastUpdatedDateTime;
    }

    public String getCredContent() {
        return credContent;
    }

    public void setCredContent(String credContent) {
        this.credContent = credContent;
    }

    @Override
    public Namespace getNamespace() {
        return new Namespace("CREDENTIALS", name);
    }
}
