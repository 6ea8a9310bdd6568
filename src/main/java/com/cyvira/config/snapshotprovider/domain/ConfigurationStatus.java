/*
 * Per-asset result of a configuration call, tagged "appconfigure" for JSON:API. Its JSON names
 * differ by direction: on input the result code arrives as "ErrorCode", and the agent and provider
 * IDs as "AgentID" and "ProviderGeneratedID"; on output the code is written as "ReturnCode" and
 * both IDs are left out.
 */
package com.cyvira.config.snapshotprovider.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("appconfigure")
public class ConfigurationStatus {
    @JsonProperty("AssetID")
    private String assetID;

    /**
     * One field backs both names: setErrorCode stores the incoming "ErrorCode" here, and
     * getReturnCode writes it back out as "ReturnCode".
     */
    private int returnCode;

    @JsonProperty("ReturnMsg")
    private String returnMsg;

    @JsonIgnore
    private String agentId;

    @JsonIgnore
    private String providerGeneratedId;

    public String getAssetID() {
        return assetID;
    }

    public void setAssetID(String assetID) {
        this.assetID = assetID;
    }

    @JsonProperty("ReturnCode")
    public int getReturnCode() {
        return returnCode;
    }

    @JsonProperty("ErrorCode")
    public void setErrorCode(int errorCode) {
        this.returnCode = errorCode;
    }

    @JsonIgnore
    @JsonProperty("ErrorCode")
    public int getErrorCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    @JsonIgnore
    public String getAgentId() {
        return agentId;
    }

    @JsonProperty("AgentID")
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    @JsonIgnore
    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    @JsonProperty("ProviderGeneratedID")
    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }
}
