package com.cyvira.configclient.credentials.model;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

/**
 * Request for the contents of a credential: the credential id and the hex-encoded RSA public key
 * the contents' transient key is encrypted with.
 */
@Type("accessCredentialRequest")
public class KeyDto extends CyviRaResource {

    @Id
    private String id;

    @NotNull
    private String rSAPublicKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor names match the field rSAPublicKey, which keeps a single JSON property.
     * Accessors with other names would give Jackson a different property name.
     */
    public String getrSAPublicKey() {
        return rSAPublicKey;
    }

    public void setrSAPublicKey(String rSAPublicKey) {
        this.rSAPublicKey = rSAPublicKey;
    }
}
