package com.cyvira.config.cct.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * A CDP gateway host as the API shows it: host id, name, configured state, status message and its
 * additional details.
 */
@Type(CctHostResourceType.CCT_HOST)
public class CctHostDto extends CyviRaResource {

    @Id
    private String id;

    private String hostName;
    private String state;
    private String statusMessage;

    @Relationship("additionalCdpHostInfo")
    private AdditionalCdpHostInfo additionalCdpHostInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public AdditionalCdpHostInfo getAdditionalCdpHostInfo() {
        return additionalCdpHostInfo;
    }

    public void setAdditionalCdpHostInfo(AdditionalCdpHostInfo additionalCdpHostInfo) {
        this.additionalCdpHostInfo = additionalCdpHostInfo;
    }
}
