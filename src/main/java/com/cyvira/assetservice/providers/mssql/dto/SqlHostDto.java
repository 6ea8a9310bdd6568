package com.cyvira.assetservice.providers.mssql.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.UUID;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * DTO object for the unique clients call.
 * <p/>
 * @see CyviRaResource, which is the base class.
 */
@Type(value = "mssqlUniqueClients", path = "/asset-service/workloads/mssql/queries/mssql-list-unique-clients")
public class SqlHostDto extends CyviRaResource {
    @Id
    @NotEmpty
    @Size(min = 1, max = 1024)
    private String id;
    
    private String clientName;

    /**
     * Constructs the data transfer object (DTO).
     * @param name client name
     */
    public SqlHostDto(String name) {
    	this.clientName = name;
        this.id = UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public String getClientName() {
        return clientName;
    }
}
