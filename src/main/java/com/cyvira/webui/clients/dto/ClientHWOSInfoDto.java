/*
 * Response resource pairing a client's reported operating system with its hardware description.
 */
package com.cyvira.webui.clients.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

/**
 * The operating system and hardware a client reports; the id is the client's name.
 */
@Type(WebUIAttributesResourceType.CLIENT_HWOS_RESPONSE_TYPE)
public class ClientHWOSInfoDto extends CyviRaResource {
    @Id
    private String id;

    private String os;
    private String hardware;

    /**
     * The constructor leaves the id null; the caller sets it to the client's name afterwards
     * through setId.
     */
    public ClientHWOSInfoDto(String os, String hardware) {
        this.os = os;
        this.hardware = hardware;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOs() {
        return os;
    }

    public String getHardware() {
        return hardware;
    }
}
