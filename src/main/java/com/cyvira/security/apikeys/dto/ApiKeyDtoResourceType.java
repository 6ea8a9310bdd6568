package com.cyvira.security.apikeys.dto;

public class ApiKeyDtoResourceType
{
    // Type used for the body of GET API expected response.
    public static final String APIKEY_DETAILS_TYPE = "apiKeyDetails";

    // Type used for the body of the API key creation request.
    public static final String APIKEY_CREATION_REQUEST_TYPE = "apiKeyCreationRequest";

    // Type used for the body of POST API expected response.
    public static final String APIKEY_CREATION_RESPONSE_TYPE = "apiKeyCreationResponse";

    // Type used for the body of the API key update request.
    public static final String APIKEY_UPDATE_REQUEST_TYPE = "apiKeyUpdateRequest";
}
