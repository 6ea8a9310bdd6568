/*
 * JSON:API resource pairing a hardware name with an OS name, whose id is derived from the two.
 */
package com.cyvira.webui.clients.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("hardwareOsInfo")
public class HardwareOSDto extends CyviRaResource {
    @Id
    private String id;

    private String hardware;
    private String os;

    //Required by serialization/deserialization

    private HardwareOSDto(){}

    public HardwareOSDto(String hardware, String os) {
        this.hardware = hardware;
        this.os = os;
        // Must run after both fields are assigned, because getId joins them with a space: hardware
        // "x86" and os "Linux" give id "x86 Linux", and a null part appears as the text null.
        this.id = getId();
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getId() {
        return hardware + " " + os;
    }

    @Override
    public String toString() {
        return "hardware: " + hardware +  ", os: " + os;
    }
}
