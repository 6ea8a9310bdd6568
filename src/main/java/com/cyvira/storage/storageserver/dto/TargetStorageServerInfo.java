/*
 * Holds four strings that are all required, bound to JSON under the same names in a fixed output
 * order. The class has only plain accessors and no logic.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

/**
 * Sets the order in which Jackson writes the four properties.
 */
@JsonPropertyOrder(value = {
    "targetMasterServer",
    "targetStorageServer",
    "targetStorageServerType",
    "targetMediaServer"
})
public class TargetStorageServerInfo {

    // @NotNull is checked only when bean validation runs; the setters themselves accept null.
    @JsonProperty("targetMasterServer")
    @NotNull
    private String targetMasterServer;

    @JsonProperty("targetStorageServer")
    @NotNull
    private String targetStorageServer;

    @JsonProperty("targetStorageServerType")
    @NotNull
    private String targetStorageServerType;

    @JsonProperty("targetMediaServer")
    @NotNull
    private String targetMediaServer;

    public String getTargetMasterServer() {
        return targetMasterServer;
    }

    public void setTargetMasterServer(String targetMasterServer) {
        this.targetMasterServer = targetMasterServer;
    }

    public String getTargetStorageServer() {
        return targetStorageServer;
    }

    public void setTargetStorageServer(String targetStorageServer) {
        this.targetStorageServer = targetStorageServer;
    }

    public String getTargetStorageServerType() {
        return targetStorageServerType;
    }

    public void setTargetStorageServerType(String targetStorageServerType) {
        this.targetStorageServerType = targetStorageServerType;
    }

    public String getTargetMediaServer() {
        return targetMediaServer;
    }

    public void setTargetMediaServer(String targetMediaServer) {
        this.targetMediaServer = targetMediaServer;
    }

}
