/*
 * Presents a snapshot manager server token as a JSON:API resource.
 */
package com.cyvira.config.servers.cpserver.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * A snapshot manager server token as the API shows it; the token value is the resource id.
 */
@Type(CpServerResourceType.CPSERVER_TOKEN_TYPE)
public class CpServerTokenDTO extends CyviRaResource {

    /**
     * Holds the token value itself, which serves as the resource id.
     */
    @Id
    private String id;
    /**
     * Creation time is kept as text here, not as a number.
     */
    private String tokenCreationTime;
    private String tokenType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTokenCreationTime() {
        return tokenCreationTime;
    }

    public void setTokenCreationTime(String tokenCreationTime) {
        this.tokenCreationTime = tokenCreationTime;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
