/*
 * Request body that starts a test query, holding the query text, the discovery host, an optional
 * alternate client name, the snapshot method and arguments, and a streaming flag. The Bean
 * Validation annotations require a non-empty discovery host and non-null snapshot values, but only
 * when a validator is run on the object. The JSON:API id is pinned to one fixed string.
 */
package com.cyvira.config.vmware.model.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

@Type("initiateTestQueryRequest")
public class InitiateTestQueryRequest extends CyviRaResource {
    /**
     * Fixed id; setId below never changes it.
     */
    @Id
    private String id = "initiateTestQueryRequest";
    private String testQuery;
    /**
     * NotEmpty rejects both null and "".
     */
    @NotEmpty
    private String discoveryHost;
    private String alternateClientName;
    @NotNull
    private String snapshotMethod;
    @NotNull
    private String snapshotArgs;
    /**
     * A primitive boolean is never null, so this NotNull check always holds; when no value is
     * supplied the field stays false.
     */
    @NotNull
    private boolean streamingAttribute;

    /**
     * Sets every field through its setter, in the same order as the parameters.
     */
    public InitiateTestQueryRequest(final String testQuery, final String discoveryHost, final String alternateClientName,
            final String snapshotMethod, final String snapshotArgs, final boolean streamingAttribute) {
        this.setTestQuery(testQuery);
        this.setDiscoveryHost(discoveryHost);
        this.setAlternateClientName(alternateClientName);
        this.setSnapshotMethod(snapshotMethod);
        this.setSnapshotArgs(snapshotArgs);
        this.setStreamingAttribute(streamingAttribute);
    }

    public InitiateTestQueryRequest() {
    }

    public String getId() {
        return id;
    }

    /**
     * Ignores its argument and writes the fixed id back, so neither a caller nor deserialised
     * input can change the id.
     */
    public void setId(String id) {
        this.id = "initiateTestQueryRequest";
    }

    public String getTestQuery() {
        return testQuery;
    }

    public void setTestQuery(String testQueryURI) {
        this.testQuery = testQueryURI;
    }

    public String getDiscoveryHost() {
        return discoveryHost;
    }

    public void setDiscoveryHost(final String discoveryHost) {
        this.discoveryHost = discoveryHost;
    }

    public String getAlternateClientName() {
        return alternateClientName;
    }

    public void setAlternateClientName(final String alternateClientName) {
        this.alternateClientName = alternateClientName;
    }

    public String getSnapshotMethod() {
        return snapshotMethod;
    }

    public void setSnapshotMethod(final String snapshotMethod) {
        this.snapshotMethod = snapshotMethod;
    }

    public String getSnapshotArgs() {
        return snapshotArgs;
    }

    public void setSnapshotArgs(final String snapshotArgs) {
        this.snapshotArgs = snapshotArgs;
    }

    public boolean getStreamingAttribute() {
        return streamingAttribute;
    }

    public void setStreamingAttribute(final boolean streamingAttribute) {
        this.streamingAttribute = streamingAttribute;
    }

    /**
     * Covers every field except id, each separated by ", ".
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("InitiateTestQueryRequest [").append("testQuery=").append(testQuery).append(", ")
                .append("discoveryHost=").append(discoveryHost).append(", ").append("alternateClientName=")
                .append(alternateClientName).append(", ").append("snapshotMethod=").append(snapshotMethod).append(", ")
                .append("snapshotArgs=").append(snapshotArgs).append(", ").append("streamingAttribute=").append(streamingAttribute)
                .append("]");
        return s.toString();
    }

}
