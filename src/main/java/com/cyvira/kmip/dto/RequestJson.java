/*
 * The top-level request body: it pairs the connection settings (ServerInfo) with the action to
 * perform (OperationInfo). It is serialised as two nested JSON objects in that order, with a
 * missing part omitted, and can be filled by Jackson through its setters, by the two-argument
 * constructor, or by the nested Builder.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "serverInfo",
    "operationInfo"
})
public class RequestJson {

    @JsonProperty("serverInfo")
    private ServerInfo serverInfo;
    @JsonProperty("operationInfo")
    private OperationInfo operationInfo;

    /**
     * No args constructor for use in deserialization.
     *
     */
    public RequestJson() {
    }

    public RequestJson(ServerInfo serverInfo, OperationInfo operationInfo) {
        this.serverInfo = serverInfo;
        this.operationInfo = operationInfo;
    }

    @JsonProperty("serverInfo")
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    @JsonProperty("serverInfo")
    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    @JsonProperty("operationInfo")
    public OperationInfo getOperationInfo() {
        return operationInfo;
    }

    @JsonProperty("operationInfo")
    public void setOperationInfo(OperationInfo operationInfo) {
        this.operationInfo = operationInfo;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("serverInfo", serverInfo).append("operationInfo", operationInfo).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(serverInfo).append(operationInfo).toHashCode();
    }

    // The identity check gives a quick true. Otherwise the result depends entirely on the equals
    // methods of the two nested objects, and two nulls count as equal.
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof RequestJson) == false) {
            return false;
        }
        RequestJson rhs = ((RequestJson) other);
        return new EqualsBuilder().append(serverInfo, rhs.serverInfo).append(operationInfo, rhs.operationInfo).isEquals();
    }

    // Each setter returns the same builder for chaining; any part left unset stays null and is
    // omitted from the JSON.
    public static class Builder {

        private ServerInfo serverInfo;
        private OperationInfo operationInfo;

        public static Builder newInstance() {
            return new Builder();
        }

        private Builder() {

        }

        public Builder serverInfo(ServerInfo serverInfo) {
            this.serverInfo = serverInfo;
            return this;
        }

        public Builder operationInfo(OperationInfo operationInfo) {
            this.operationInfo = operationInfo;
            return this;
        }

        /**
         * Each call builds a new RequestJson that shares the builder's nested objects by
         * reference.
         */
        public RequestJson build() {
            return new RequestJson(this);
        }

    }

    private RequestJson(Builder builder) {
        this.serverInfo = builder.serverInfo;
        this.operationInfo = builder.operationInfo;
    }

}
