/*
 * A JSON:API resource of type credential (path /config/credentials/{id}) holding what a credential
 * service returns. Callers fill it through the setters and then call setMetaAccessAttribute, which
 * reads the name already set to build the meta access control id.
 */
package com.cyvira.configclient.credentials.model;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

/**
 * A stored credential as the credential services answer with it: id, name, description, tag,
 * times, and whether the caller may assign it.
 */
@Type(value = "credential", path = "/config/credentials/{id}")
public class CredentialResponse extends CyviRaResource {

    @Id
    private String id;
    private String name;
    private String description;
    private String tag;
    private Date createdDateTime;
    private Date lastUpdatedDateTime;
    /**
     * Boxed, so it stays null unless set; getAssignable can return null, and unboxing it without a
     * check throws NullPointerException.
     */
    private Boolean assignable;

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

    public Boolean getAssignable() {
        return assignable;
    }

    public void setAssignable(Boolean assignable) {
        this.assignable = assignable;
    }

    /**
     * Puts the credential's access control namespace (CREDENTIALS/name) into the meta data.
     */
    public void setMetaAccessAttribute() {
        // Reads name at the moment of the call, so setName must come first; renaming afterwards
        // leaves the meta id built from the old name.
        setMetaAccessControlId(new Namespace(CredentialResourcePath.BASE_CREDENTIAL_PATH, name).toString());
    }
}
