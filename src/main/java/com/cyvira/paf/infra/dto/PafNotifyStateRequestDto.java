/*
 * JSON:API resource of type pafNotifyStateRequest carrying the host, port, requested state, key
 * and service certificate for a notify-state call that registers or deregisters the PAF service.
 * The resource id is fixed at 1 through IntegerIdHandler and hidden from plain Jackson output by
 * @JsonIgnore. The full constructor routes every value through the setters and does no validation,
 * so nulls are kept as given. toString builds a new ObjectMapper on each call and renders only
 * non-null properties.
 */
package com.cyvira.paf.infra.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The Dto for the NT notify-state request for registering/degistering the PAF service.
 *
 **/

@Type(PafInfraResourceType.PAF_SERVICE_NOTIFY_STATE_TYPE)
public class PafNotifyStateRequestDto extends CyviRaResource {

    /**
     * State of the PAF service during the notify-state call:
     * ONLINE - registering the service
     * OFFLINE - deregistering the service
     */
    public enum NotifyState {

        ONLINE("ONLINE"),
        OFFLINE("OFFLINE");

        private String value;

        NotifyState(String state) {
            value = state;
        }
    }

    /**
     * Fixed id, excluded from JSON serialization via @JsonIgnore.
     */
    @Id(IntegerIdHandler.class)
    @JsonIgnore
    private final Integer id = 1;

    /**
     * Jackson finds properties through the getters and setters, so this field is written and read
     * under the key "hostname", not "hostName".
     */
    private String hostName;
    /**
     * Starts as null so that an unset port is left out of the NON_NULL output of toString.
     */
    private Integer port = null;
    private NotifyState pafState;
    private String pafKey;
    private String pafServiceCert;

    public PafNotifyStateRequestDto() {
        // do nothing
    }

    /**
     * Any argument may be null; nothing here checks the values or rejects them.
     */
    public PafNotifyStateRequestDto(
            final String hostname, final Integer port,
            final NotifyState state, final String pafKey, final String pafServiceCert) {
        setHostname(hostname);
        setPort(port);
        setPafState(state);
        setPafKey(pafKey);
        setPafServiceCert(pafServiceCert);
    }

    public Integer getId() {
        return id;
    }

    public String getHostname() {
        return hostName;
    }

    public void setHostname(String hostname) {
        this.hostName = hostname;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public NotifyState getPafState() {
        return pafState;
    }

    public void setPafState(NotifyState pafState) {
        this.pafState = pafState;
    }

    public String getPafKey() {
        return pafKey;
    }

    public void setPafKey(String pafKey) {
        this.pafKey = pafKey;
    }

    public String getPafServiceCert() {
        return pafServiceCert;
    }

    public void setPafServiceCert(String pafServiceCert) {
        this.pafServiceCert = pafServiceCert;
    }

    @Override
    public String toString() {
        try {
            final ObjectMapper objectMapper = new ObjectMapper();
            // NON_NULL drops properties whose value is null. For example, a request built with
            // only pafState ONLINE prints no hostname, port, pafKey or pafServiceCert entries.
            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            return objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // On a serialization failure the stack trace is printed and control falls through to
            // the empty-string return below.
            e.printStackTrace();
        }
        return "";
    }
}
