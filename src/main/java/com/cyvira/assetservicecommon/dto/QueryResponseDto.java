package com.cyvira.assetservicecommon.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Answer to a created named query: the id its results are read under (/asset-service/queries/{id}).
 */
@Type(AssetServiceResources.QUERY_RESPONSE_TYPE)
public class QueryResponseDto extends CyviRaResource
{
    @Id
    private String id;

    /**
     * Used when the answer is read back from JSON; the id stays null until filled.
     */
    public QueryResponseDto()
    {
    }

    /**
     * The id given here is the one the results are read under.
     */
    public QueryResponseDto(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
