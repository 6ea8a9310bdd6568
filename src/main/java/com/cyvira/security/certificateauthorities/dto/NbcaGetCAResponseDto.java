/*
 * JSON:API resource for a certificate-authority lookup, pairing an identity used as the resource
 * id with the CA's certificate details. Its @Type path resolves to
 * "/cyvira/security/certificate-authorities/{id}".
 */
package com.cyvira.security.certificateauthorities.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.certificateauthorities.common.NbcaConstants;

import javax.validation.constraints.NotNull;

/**
 * GetCA Response DTO
 *
 */
@Type(value = NbcaDtoResourceType.NBCA_GET_CA_RESPONSE_TYPE, path = NbcaConstants.NBCA_URI_PATH_FULL  + "/{id}")
public class NbcaGetCAResponseDto extends CyviRaResource {

    /**
     * Serialized as the JSON:API id. toString leaves it out and prints only nbcaCertDetails.
     */
    @Id
    private String identity;

    @NotNull
    private NbcaCertDetails nbcaCertDetails;

    public String getIdentity() {
        return identity;
    }
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public NbcaCertDetails getNbcaCertDetails() {
        return nbcaCertDetails;
    }

    public void setNbcaCertDetails(NbcaCertDetails nbcaCertDetails) {
        this.nbcaCertDetails = nbcaCertDetails;
    }

    @Override
    public String toString() {
        return "NbcaGetCAResponseDto [nbcaCertDetails=" + nbcaCertDetails + "]";
    }

}
