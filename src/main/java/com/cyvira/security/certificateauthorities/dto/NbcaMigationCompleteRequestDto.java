package com.cyvira.security.certificateauthorities.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Request to complete the CA migration; force goes on even though checks that would stop it fail.
 */
@Type(NbcaDtoResourceType.NBCA_MIGRATION_COMPLETE_REQUEST_TYPE)
public class NbcaMigationCompleteRequestDto extends CyviRaResource {

    @Id
    private String id;

    /**
     * False when the request body leaves force out, so failing checks stop completion unless the
     * caller asks for force.
     */
    private boolean force = false;

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
