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
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

/**
 * Credentials Schema Entity
 */
@Entity
@Table(name = "CRED_Schema", schema = "AUTH_MAIN", catalog = "NBDB")
public class CredentialSchema implements Authorizable {
    @EnableNBFilter
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SchemaID")
    private Integer id;

    @EnableNBFilter
    @NotNull
    @Column(name = "Name")
    private String name;

    @NotNull
    @Column(name = "DisplayName")
    private String displayName;

    @Column(name = "Attributes")
    private String credentialAttribute;

    @EnableNBFilter
    @NotNull
    @Column(name = "Version")
    private String version;

    @Generated(value = GenerationTime.INSERT)
    @Column(name = "CreatedDateTime", insertable=false, updatable=false)
    private Date createdDateTime;

    @Generated(value = GenerationTime.ALWAYS)
    @Column(name = "LastUpdatedDateTime", insertable=false, updatable=false)
    private Date lastUpdatedDateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCredentialAttribute() {
        return credentialAttribute;
    }

    public void setCredentialAttribute(String credentialAttribute) {
        this.credentialAttribute = credentialAttribute;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(@NotNull String version) {
        this.version = version;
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

    @Override
    public Namespace getNamespace() {
        return new Namespace("CREDENTIAL-SCHEMAS", name);
    }
}
