/*
 * Carries the input for a probe as a JSON:API resource of type probeRequestCredentials. It holds
 * the server, its API access key, a cyvira API key and a fingerprint. The three keys and the
 * server are validated as non-empty, and the fingerprint is not.
 */
package com.cyvira.resiliencyservice.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = ResiliencyResourceTypes.RESILIENCY_SERVER_PROBE_CREDENTIALS)
public class ResiliencyServerProbeRequest extends CyviRaResource {

    /**
     * Resource id, with no validation constraint, unlike the three fields below.
     */
    @Id
    private String id;

    /**
     * The server, resiliencyServerAPIAccessKey and cyviraAPIKey fields are constrained as
     * non-empty.
     */
    @NotEmpty
    private String server;

    @NotEmpty
    private String resiliencyServerAPIAccessKey;

    @NotEmpty
    private String cyviraAPIKey;

    /**
     * Has no constraint, so it may be null or empty, and it is the only unconstrained input
     * besides id.
     */
    private String fingerprint;

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getCyviraAPIKey() {
        return cyviraAPIKey;
    }

    public void setCyviraAPIKey(String cyviraAPIKey) {
        this.cyviraAPIKey = cyviraAPIKey;
    }
    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getResiliencyServerAPIAccessKey() {
        return resiliencyServerAPIAccessKey;
    }

    public void setResiliencyServerAPIAccessKey(String resiliencyServerAPIAccessKey) {
        this.resiliencyServerAPIAccessKey = resiliencyServerAPIAccessKey;
    }
}
