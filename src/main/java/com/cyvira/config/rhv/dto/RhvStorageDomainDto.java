/*
 * A JSON:API resource that carries a topology id and the storage domains of one data center.
 * RhvDetailsController builds it through RhvEntityDtoMapper and returns it.
 */
package com.cyvira.config.rhv.dto;

import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.RHV_TOPOLOGIES_STORAGE_DOMAIN_URI;
import static com.cyvira.config.rhv.dto.RhvResourcesType.RHV_TOPOLOGIES_STORAGE_DOMAIN;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * The resource type rhvTopologyStorageDomains and the storage-domain URI template identify this
 * resource when the JSON:API library serializes it.
 */
@Type(value = RHV_TOPOLOGIES_STORAGE_DOMAIN, path = RHV_TOPOLOGIES_STORAGE_DOMAIN_URI)
public class RhvStorageDomainDto extends CyviRaResource {

    @Id(StringIdHandler.class)
    private String id;

    private List<StorageDomain> storageDomains;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<StorageDomain> getStorageDomains() {
        return storageDomains;
    }

    public void setStorageDomains(List<StorageDomain> storageDomains) {
        this.storageDomains = storageDomains;
    }

}
