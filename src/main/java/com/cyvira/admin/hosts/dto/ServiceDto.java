/*
 * A JSON:API resource of type "service" that names a service on a host and carries its run status.
 * Properties are written alphabetically and null ones are omitted. The resource derives its own
 * "self" link from the host uuid and the service id once both are present. The host uuid itself is
 * kept out of the JSON.
 */
package com.cyvira.admin.hosts.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 *
 * Service api model class representing a CyviRa service on a host.
 */
@Type(value = "service")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(alphabetic = true)
public class ServiceDto extends CyviRaResource {
    /**
     * Jackson writes these by constant name by default, e.g. "STOPPED".
     */
    public enum Status {
        RUNNING,
        STOPPED,
        DISABLED
    }

    /**
     * The id field represents the name of the service.
     */
    @JsonProperty("id")
    @JsonPropertyDescription("Service name")
    @NotNull
    @Id
    private String id;
    @JsonProperty("status")
    @JsonPropertyDescription("Status of the service")
    private Status status;
    /**
     * Not serialized; it exists only to build the self link path.
     */
    @JsonIgnore
    private String hostUuid;

    public String getHostUuid() {
        return hostUuid;
    }

    /**
     * Only this setter triggers link building, so id must already be set when it is called, or no
     * link is made. NBService calls it on each DTO after the DAO has returned the list.
     */
    public void setHostUuid(String uuid) {
        hostUuid = uuid;

        setSelf();
    }


    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    @JsonProperty("status")
    public Status getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(final Status status) {
        this.status = status;
    }

    /**
     * Example: host uuid "abc" and id "bprd" give "/admin/hosts/abc/services/bprd". Each
     * successful call passes a new Links holding only "self" to setLinks. If either value is null,
     * nothing happens.
     */
    private void setSelf() {

        if (hostUuid == null || id == null) {
            return;
        }

        Map<String, Link> linkMap = new HashMap<>();

        String path = "/admin/hosts/" + hostUuid + "/services/" + id;

        linkMap.put("self", new Link(path));
        Links links = new Links(linkMap);

        setLinks(links);
    }

}
