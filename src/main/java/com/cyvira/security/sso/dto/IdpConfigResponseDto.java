package com.cyvira.security.sso.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Add Identity Provider response body class: the id of the identity provider added.
 *
 */
@Type(value = IdpConfigResourceType.IDP_CONFIG_RESPONSE_TYPE, path = "/cyvira/security/identity-providers/{id}")
public class IdpConfigResponseDto extends CyviRaResource {

    /**
     * The JSON:API converter fills the {id} in the resource path of the type annotation from this
     * field.
     */
    @Id
    private String id;

    /**
     * Return the idp id
     *
     * @return the idp id
     */
    public String getId() {
        return this.id;
    }

    /**
     * Sets the id
     *
     * @param id sets the id
     */
    public void setId(String id) {
        this.id = id;
    }
}
