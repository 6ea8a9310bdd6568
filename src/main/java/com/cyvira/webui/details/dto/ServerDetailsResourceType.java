/*
 * Holds the type name the DTO uses as both its JSON:API type and its id.
 */
package com.cyvira.webui.details.dto;

public class ServerDetailsResourceType
{
    public static final String MASTER_SERVER_DETAILS_TYPE = "masterServerDetails";

    private ServerDetailsResourceType()
    {
    }
}
