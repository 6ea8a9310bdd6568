package com.cyvira.assetservicecommon.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Map;

/**
 * Details a workload provider reports about its workload, as key-value properties. Its id is the
 * workload name.
 */
@Type(AssetServiceResources.WORKLOAD_DETAILS_TYPE)
public class WorkloadDetails extends CyviRaResource
{
    /**
     * The id is the workload name, so two details for the same workload share one resource id.
     */
    @Id
    private String id;

    /**
     * Values may be of any type; null when the provider reports none.
     */
    private Map<String, Object> properties;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public Map<String, Object> getProperties()
    {
        return properties;
    }

    public void setProperties(Map<String, Object> properties)
    {
        this.properties = properties;
    }
}
