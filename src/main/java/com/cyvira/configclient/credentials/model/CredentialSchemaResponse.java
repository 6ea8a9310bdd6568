/*
 * Credential schema response resource whose links follow the /config/credential-schemas/{id} path,
 * with a free-form credential attribute that may be null.
 */
package com.cyvira.configclient.credentials.model;

import com.github.jasminb.jsonapi.annotations.Type;

@Type(value = "credentialSchema", path = "/config/credential-schemas/{id}")
public class CredentialSchemaResponse extends CredentialSchemaDto {

    private Object credentialAttribute;

    public Object getCredentialAttribute() {
        return credentialAttribute;
    }

    public void setCredentialAttribute(Object credentialAttribute) {
        this.credentialAttribute = credentialAttribute;
    }
}
