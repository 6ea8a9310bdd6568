/*
 * Credential schema request resource that adds a required credential attribute to the shared
 * schema fields.
 */
package com.cyvira.configclient.credentials.model;

import com.github.jasminb.jsonapi.annotations.Type;

import javax.validation.constraints.NotNull;

@Type("credentialSchemaRequest")
public class CredentialSchemaRequest extends CredentialSchemaDto {

    /**
     * Kept as a plain Object, so any JSON value passes type checks; validation only rejects null.
     */
    @NotNull
    private Object credentialAttribute;

    @NotNull
    public Object getCredentialAttribute() {
        return credentialAttribute;
    }

    public void setCredentialAttribute(@NotNull Object credentialAttribute) {
        this.credentialAttribute = credentialAttribute;
    }
}
