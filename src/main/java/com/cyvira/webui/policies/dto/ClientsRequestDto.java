package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

import java.util.List;

/**
 * The clients of a policy whose virtual machines are looked up in the asset service.
 */
@Type(WebUIAttributesResourceType.CLIENTS_ASSETS_INFO_REQ_TYPE)
public class ClientsRequestDto extends CyviRaResource {

    @Id
    private String id;

    private List<ClientDto> clients;

    public List<ClientDto> getClients() {
        return clients;
    }
}
