package com.cyvira.storage.kms.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.util.StorageConstants;

/**
 * A key management service the storage can use, and whether it is configured. Access to it is
 * checked in the KMS storage namespace.
 */
@Type(KmsResourceType.KMS_TYPE)
public class KmsDto extends CyviRaResource implements Authorizable {

    @Id
    private String kmsId;
    private String name;
    /**
     * Primitive, so an unset flag reads as false.
     */
    private boolean configured;

    public String getKmsId() {
        return kmsId;
    }

    public void setKmsId(String kmsId) {
        this.kmsId = kmsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    @Override
    public Namespace getNamespace() {
        // The same namespace for every instance, so access is checked per namespace and not per
        // KMS entry.
        return StorageConstants.KMS_STORAGE_NAMESPACE;
    }
}
