package com.cyvira.config.paf.dto;

import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Request to register an NBUICS host as a PAF service.
 */
@Type(PafResourceType.PAF_SERVICE_REGISTRATION_TYPE)
public class PafServiceRegistrationRequestDto extends CyviRaResource {

    /**
     * The id is always 1 regardless of the request, because setId ignores its argument.
     */
    @Id(IntegerIdHandler.class)
    private final Integer id;

    private String hostname;

    {
        // Set in an instance initializer so the final field is assigned before any constructor
        // body runs.
        id = 1;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Deliberately empty: an id supplied during deserialization is dropped and getId keeps
     * returning 1.
     */
    public void setId(final String id) {
    }

    /**
     * Get hostname
     * @return hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Set hostname
     * @param hostname hostname
     */
    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }
}
