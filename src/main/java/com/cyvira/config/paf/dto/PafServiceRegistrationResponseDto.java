package com.cyvira.config.paf.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Answer to a PAF service registration that could not simply complete: a localized message saying
 * why. Like the request, its id is always 1.
 */
@Type(PafResourceType.PAF_SERVICE_REGISTRATION_RESPONSE_TYPE)
public class PafServiceRegistrationResponseDto extends CyviRaResource {

    /**
     * Final and fixed at 1, so there is no setter; the resource still needs an id, though there is
     * only one.
     */
    @Id(IntegerIdHandler.class)
    private final Integer id = 1;

    private String message;

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
