/*
 * Describes a CA certificate as a JSON:API resource of type resiliencyManagerCACert. It holds the
 * server it belongs to, its fingerprint, its subject DN and whether its root CA is trusted.
 * ResiliencyServerProbeResponse carries a list of these.
 */
package com.cyvira.resiliencyservice.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(ResiliencyResourceTypes.RESILIENCY_MANAGER_CACERT)
public class ResiliencyManagerCaCertDto extends CyviRaResource {

    /**
     * StringIdHandler makes the converter treat the resource id as a plain string.
     */
    @Id(StringIdHandler.class)
    private String id;

    private String server;

    private String fingerprint;

    private String subjectDN;

    /**
     * Starts as false. The accessors use the get/set prefix, so the bean property is named
     * isRootCATrusted.
     */
    private boolean isRootCATrusted = false;

    public boolean getIsRootCATrusted() {
        return isRootCATrusted;
    }

    public void setIsRootCATrusted(boolean isRootCATrusted) {
        this.isRootCATrusted = isRootCATrusted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
}
