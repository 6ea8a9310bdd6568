/*
 * Abstract base holding the fields shared by credential schema resources. It carries no @Type, so
 * each concrete subclass needs its own to be read or written as a JSON:API resource.
 */
package com.cyvira.configclient.credentials.model;

import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

/**
 * Fields common to credential schema requests and answers; a schema is known by its name.
 */
public abstract class CredentialSchemaDto extends CyviRaResource {

    /**
     * The name doubles as the JSON:API id, so two schemas with the same name are one resource to
     * the library, whatever their other fields.
     */
    @Id
    private String name;
    private String displayName;
    private String version;
    private Date createdDateTime;
    private Date lastUpdatedDateTime;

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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
