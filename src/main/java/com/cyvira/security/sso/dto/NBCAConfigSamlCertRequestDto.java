package com.cyvira.security.sso.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * NBCA-configured SAML certificate configuration request body class.
 *
 */
@Type(SamlCertConfigResourceType.NBCA_CONFIG_SAML_CERT_TYPE)
public class NBCAConfigSamlCertRequestDto extends CyviRaResource {
    /**
     * JSON:API identifier of this resource. No accessor for it is declared in this class.
     */
    @Id
    private String id;
    /**
     * Defaults to a non-forced configuration when the request omits the flag.
     */
    private boolean force = false;

    /**
     * Return the force value of the certificate configuration.
     * @return boolean value indicating is the cert configuration is forced or not.
     */
    public boolean isForce() {
        // A request that leaves the flag out yields false here.
        return force;
    }

    /**
     * Sets the force configuration of the certificate.
     * @param force
     */
    public void setForce(boolean force) {
        this.force = force;
    }
}
