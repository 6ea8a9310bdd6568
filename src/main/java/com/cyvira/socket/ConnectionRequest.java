/*
 * Holds everything one socket exchange needs: where to connect (host, port, service name), the
 * handshake fields, the authorization data and a payload. The payload is either a list of string
 * lists or a single string. ConnectionManager builds the handshake line from magic, requestId and
 * the two optional protocol fields, then sends the payload. Both argument constructors require a
 * positive id, a non-null payload and non-null authorization data. The setters skip these checks.
 */
package com.cyvira.socket;

import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

import java.util.List;

/**
 * The request to be sent across the ConnectionManager's socket.
 *
 * <p>Used by getConnection variations to connect to the designated service.
 * The requestData field is used by sendStringList to push a series of String
 * messages to the service. The requestString field is used to send a single
 * string to the service.
 *
 */
public class ConnectionRequest implements AuthorizedRequest {

    /**
     * Defaults to an empty string rather than null.
     */
    private String host = "";
    private int port;
    private String serviceName;
    /**
     * Written first in the handshake line. For example, magic 5 with requestId 12 and both
     * optional fields set to FIELD_OMIT gives "5 12".
     */
    private int magic = -1;
    /**
     * Appended to the handshake only when not FIELD_OMIT, and always before expectXmlStatus.
     */
    private ProtocolFieldSpec useConnectionCache;
    private ProtocolFieldSpec expectXmlStatus;

    private int requestId;
    private AuthorizationData authznData;

    /**
     * Each inner list is sent in one sendStringList call and answered by one response read;
     * sendRequest keeps only the last response.
     */
    private List<List<String>> requestData;
    /**
     * Read by the single-string paths: the SLP sendRequest and sendHostInfoRequest.
     */
    private String requestString;

    /**
     * Leaves requestId at 0 and both payloads null, so callers must fill them through the setters.
     */
    public ConnectionRequest() {
    }

    public ConnectionRequest(int requestId, List<List<String>> requestData, AuthorizationData authznData) {
        // Zero is rejected along with negative ids.
        if (requestId <= 0){
            throw new IllegalArgumentException("requestId is invalid");
        }

        if (requestData == null) {
            throw new IllegalArgumentException("requestData is required");
        }

        if (authznData == null) {
            throw new IllegalArgumentException("authorization data is required");
        }

        this.requestId = requestId;
        this.requestData = requestData;
        this.authznData = authznData;
    }

    /**
     * Leaves requestData null, so this form suits only the single-string send methods.
     */
    public ConnectionRequest(int requestId, String requestString, AuthorizationData authznData) {
        if (requestId <= 0){
            throw new IllegalArgumentException("requestId is invalid");
        }

        if (requestString == null) {
            throw new IllegalArgumentException("requestString is required");
        }

        if (authznData == null) {
            throw new IllegalArgumentException("authorization data is required");
        }

        this.requestId = requestId;
        this.requestString = requestString;
        this.authznData = authznData;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * Unlike the constructors, this accepts zero or negative ids.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public List<List<String>> getRequestData() {
        return requestData;
    }

    public void setRequestData(List<List<String>> requestData) {
        this.requestData = requestData;
    }

    public String getRequestString() {
        return requestString;
    }

    public void setRequestString(String requestString) {
        this.requestString = requestString;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public ProtocolFieldSpec getUseConnectionCache() {
        return useConnectionCache;
    }

    public void setUseConnectionCache(ProtocolFieldSpec useConnectionCache) {
        this.useConnectionCache = useConnectionCache;
    }

    public ProtocolFieldSpec getExpectXmlStatus() {
        return expectXmlStatus;
    }

    public void setExpectXmlStatus(ProtocolFieldSpec expectXmlStatus) {
        this.expectXmlStatus = expectXmlStatus;
    }

    @Override
    public AuthorizationData getAuthorizationData() {
        return authznData;
    }
}
