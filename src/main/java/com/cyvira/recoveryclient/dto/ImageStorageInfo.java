/*
 * Records where a backup image lives: a destination identifier, a server and a server type, each
 * required by @NotNull. Jackson reads the values through the getters, and toJson serializes the
 * bean to a string and parses that back into an org.json object.
 */
package com.cyvira.recoveryclient.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.validation.constraints.NotNull;

import org.json.JSONObject;

/**
 * Fixes the order in which Jackson writes the keys.
 */
@JsonPropertyOrder({"storageDestinationIdentifier", "storageServer", "storageServerType"})
public class ImageStorageInfo {
    @NotNull
    private String storageDestinationIdentifier;

    @NotNull
    private String storageServer;

    @NotNull
    private String storageServerType;

    public void setStorageDestinationIdentifier(String storageDestinationIdentifier) {
      this.storageDestinationIdentifier = storageDestinationIdentifier;
    }

    public void setStorageServer(String storageServer) {
      this.storageServer = storageServer;
    }

    public void setStorageServerType(String storageServerType) {
      this.storageServerType = storageServerType;
    }

    public String getStorageDestinationIdentifier() {
        return this.storageDestinationIdentifier;
    }

    public String getStorageServer() {
        return this.storageServer;
    }

    public String getStorageServerType() {
        return this.storageServerType;
    }

    // Builds a fresh ObjectMapper on each call; unset fields are written as JSON null, and
    // serialization failures reach the caller as JsonProcessingException.
    public JSONObject toJson() throws JsonProcessingException{
        ObjectMapper objectMapper=new ObjectMapper();
        return new JSONObject(objectMapper.writeValueAsString(this));
    }
}
