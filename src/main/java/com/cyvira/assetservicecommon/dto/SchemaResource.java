/*
 * A JSON:API resource of type "schemas" holding a schema's id, name, type and raw JSON body. It is
 * fully built by its constructor and has no setters. The workload name is hidden from JSON output
 * and is used only to build the self link while the constructor runs.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.api.enums.SchemaType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.validator.constraints.NotEmpty;

@Type("schemas")
public class SchemaResource extends CyviRaResource
{
    @Id
    @NotEmpty
    private String id;

    @JsonIgnore
    private String workloadName;

    @EnableNBFilter
    private SchemaType schemaType;

    @EnableNBFilter
    private String schemaName;

    /**
     * Written into the output verbatim rather than as a quoted string, so it must already hold
     * valid JSON.
     */
    @JsonRawValue
    private String schema;

    public SchemaResource(String id, String workloadName, String schemaName, SchemaType schemaType, String schema)
    {
        this.id = id;
        this.workloadName = workloadName;
        this.schemaType = schemaType;
        this.schemaName = schemaName;
        this.schema = schema;
        // Must run after the fields are assigned, because it reads workloadName and id.
        setSelfLink();
    }

    public String getId()
    {
        return id;
    }

    public SchemaType getSchemaType()
    {
        return schemaType;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getSchema()
    {
        return schema;
    }

    private void setSelfLink()
    {
        // Both values are needed; if either is null, no links are set. With workloadName "vm" and
        // id "s1", the self link is "/asset-service/workloads/vm/schemas/s1".
        if (workloadName != null && id != null)
        {
            String path = "/asset-service/workloads/" + workloadName + "/schemas/" + id;
            Map<String, Link> linkMap = new HashMap<>();
            linkMap.put("self", new Link(path));
            Links links = new Links(linkMap);
            setLinks(links);
        }
    }
}
