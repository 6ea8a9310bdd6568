/*
 * Carries the key size for starting a CA migration as a JSON:API request resource; the field must
 * be present and must pass the key-size validator.
 */
package com.cyvira.security.certificateauthorities.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.certificateauthorities.common.ValidateNbcaKeysize;

import javax.validation.constraints.NotNull;

/**
 * Request to start the migration to a new CA: the key size of the new CA's key.
 */
@Type(NbcaDtoResourceType.NBCA_INITIATE_CA_MIGRATION_REQUEST_TYPE)
public class NbcaInitiateCAMigrationRequestDto extends CyviRaResource {

    @Id
    private String id;

    @NotNull
    @ValidateNbcaKeysize
    private Integer keySize;

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(Integer keySize) {
        this.keySize = keySize;
    }

    @Override
    public String toString() {
        return "NbcaInitiateCAMigrationRequestDto [keySize=" + keySize + "]";
    }
}
