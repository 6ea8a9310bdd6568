/*
 * Pairs an AppType with an ImageRecoveryPointDtoV5 on top of what ExtendedAttributes supplies. The
 * image travels in JSON under the key imageAttributes rather than its field name.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This DTO class will hold the content of ImageRecoveryPointDto which corresponds to CyviRa image.
 */
public class HypervisorRecoveryPointDtoV5 extends ExtendedAttributes {
    private AppType appType;
    //imageAttributes = image
    @JsonProperty("imageAttributes")
    private ImageRecoveryPointDtoV5 imageDto;

    public HypervisorRecoveryPointDtoV5() {
    }

    /**
     * Sets only appType. imageDto stays null until setImageDto or incoming JSON provides it.
     */
    public HypervisorRecoveryPointDtoV5(AppType appType) {
        this.appType = appType;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public ImageRecoveryPointDtoV5 getImageDto() {
        return imageDto;
    }

    public void setImageDto(ImageRecoveryPointDtoV5 imageDto) {
        this.imageDto = imageDto;
    }
}
