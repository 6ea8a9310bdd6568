/*
 * JSON:API resource that holds a set of client names; being a Set, a name added twice is held
 * once.
 */
package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

import java.util.Set;

/**
 * The clients configured in any policy, each once, offered as alternate clients.
 */
@Type(WebUIAttributesResourceType.ALTERNATE_CLIENT_TYPE)
public class PolicyAlternateClients extends CyviRaResource {

    /**
     * The id is the resource type constant itself, so every instance carries the same id.
     */
    @Id
    private String id = WebUIAttributesResourceType.ALTERNATE_CLIENT_TYPE;

    private Set<String> clients;

    public Set<String> getClients() {
        return clients;
    }

    public void setClients(Set<String> clients) {
        this.clients = clients;
    }
}
