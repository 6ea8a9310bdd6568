/*
 * JSON:API resource describing one host whose trust version is pending propagation. The host's
 * uuid is the resource id, and hostName, trustVersion and nbuVersion are plain strings. Jackson
 * ignores unknown JSON fields when reading it. Its @Type path points at "/config/hosts/{id}"
 * rather than under the certificate-authority path.
 */
package com.cyvira.security.certificateauthorities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type(value = NbcaDtoResourceType.NBCA_GET_HOST_PENDING_TRUST_PROPAGATION_RESPONSE_TYPE, path = "/config/hosts/{id}")
public class NbcaGetHostsPendingTrustPropagation extends CyviRaResource {

    @Id
    private String uuid;
    private String hostName;
    private String trustVersion;
    private String nbuVersion;

    /**
     * Lets a deserializer create an empty instance and fill it through the setters.
     */
    public NbcaGetHostsPendingTrustPropagation() {
        super();
    }

    /**
     * The arguments run uuid, hostName, trustVersion, nbuVersion. All four are Strings, so swapped
     * arguments still compile.
     */
    public NbcaGetHostsPendingTrustPropagation(String uuid, String hostName, String trustVersion, String nbuVersion) {
        super();
        this.uuid = uuid;
        this.hostName = hostName;
        this.trustVersion = trustVersion;
        this.nbuVersion = nbuVersion;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The parameter hostId is stored in uuid, which is the JSON:API id.
     */
    public void setUuid(String hostId) {
        this.uuid = hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getTrustVersion() {
        return trustVersion;
    }

    public void setTrustVersion(String trustVersion) {
        this.trustVersion = trustVersion;
    }

    public String getNbuVersion() {
        return nbuVersion;
    }

    public void setNbuVersion(String nbuVersion) {
        this.nbuVersion = nbuVersion;
    }

    @Override
    public String toString() {
        return "NbcaGetHostsPendingTrustPropagation [uuid=" + uuid + ", hostName=" + hostName + ", trustVersion="
                + trustVersion + ", nbuVersion=" + nbuVersion + "]";
    }

}
