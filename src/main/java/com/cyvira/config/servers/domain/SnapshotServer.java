/*
 * Carries the details for a snapshot management server: name, user id, password, version, port,
 * proxy and a validate flag. Its validation messages are given as keys. The setters trim the name
 * and user id. The password is kept as a char array that is copied on both set and get, so callers
 * never share the stored array. resetPassword zeroes that array and replaces it with an empty one.
 * Proxy and validate are only read from JSON input and are not written out.
 */
package com.cyvira.config.servers.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Snapshot Management Server POJO holding server details.
 */
public class SnapshotServer {
    /**
     * Port used unless one is set, and restored by setDefaultPort.
     */
    static final int DEFAULT_PORT = 443;

    @NotNull(message = "common.error.IsNull")
    @Size(min = 1, max = 256, message = "common.error.InvalidSize")
    private String serverName;

    @NotNull(message = "common.error.IsNull")
    @Size(min = 1, message = "common.error.InvalidSize")
    private String userId;

    @NotNull(message = "common.error.IsNull")
    @Size(min = 1, message = "common.error.InvalidSize")
    private char[] password;

    @NotNull(message = "common.error.IsNull")
    @Size(min = 1, message = "common.error.InvalidSize")
    private String version;

    /**
     * Negative ports fail validation; no upper bound is checked here.
     */
    @Min(0)
    private int port = DEFAULT_PORT;

    @Size(min = 1, max = 256)
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String proxy;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean validate = true;

    /**
     * JsonIgnore keeps the flag from being serialized under this getter's name.
     */
    @JsonIgnore
    public boolean getIsValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        // Trims surrounding whitespace. A null name throws NullPointerException here, before any
        // NotNull check can run.
        this.serverName = serverName.trim();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Trims like setServerName, with the same NullPointerException on null.
        this.userId = userId.trim();
    }

    public char[] getPassword() {
        if (password != null) {
            // Returns a copy, so the caller can wipe or change it without touching the stored
            // password.
            return password.clone();
        }
        return null;
    }

    public void setPassword(char[] password) {
        // A null argument leaves the current password unchanged.
        if (password != null) {
            this.password = password.clone();
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDefaultPort() {
        this.port = DEFAULT_PORT;
    }

    public void resetPassword() {
        // Requires a password to have been set, otherwise Arrays.fill throws NullPointerException.
        // The old characters are overwritten with zero before the reference is replaced.
        Arrays.fill(this.password, '\0');
        this.password = new char[0];
    }
}
