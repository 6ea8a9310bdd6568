/*
 * JSON:API resource of type /cloudDiscovery that carries an id, a cloud server name and a
 * discovery host, with plain getters and setters.
 */
package com.cyvira.discovery.cloud.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * NON_EMPTY drops null or empty fields from the output, and the path template holds a workloadtype
 * placeholder.
 */
@JsonInclude (JsonInclude.Include.NON_EMPTY)
@Type (value = "/cloudDiscovery", path = "/admin/discovery/workloads/{workloadtype}/start")
public class CloudDiscoveryResponseDto extends CyviRaResource {
        // StringIdHandler makes this string the resource identifier in the JSON:API document
        // rather than an ordinary attribute.
        @Id (StringIdHandler.class)
        private String id;

        @JsonProperty ("serverName")
        private String serverName;

        @JsonProperty ("discoveryHost")
        private String discoveryHost;

        public String getServerName () {
                return serverName;
        }

        public void setServerName (String serverName) {
                this.serverName = serverName;
        }

        public String getDiscoveryHost () {
                return discoveryHost;
        }

        public void setDiscoveryHost (String discoveryHost) {
                this.discoveryHost = discoveryHost;
        }

        public String getId () {
                return id;
        }

        public void setId (String id) {
                this.id = id;
        }
}
