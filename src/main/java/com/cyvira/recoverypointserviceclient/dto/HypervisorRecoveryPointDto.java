/*
 * Pairs an AppType with an ImageRecoveryPointDto on top of what ExtendedAttributes supplies.
 * Jackson reads and writes the image under the JSON key imageAttributes, not imageDto.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class will hold the content of ImageRecoveryPointDto which corresponds to CyviRa image.
 */
public class HypervisorRecoveryPointDto extends ExtendedAttributes {
    private AppType appType;
    @JsonProperty("imageAttributes")
    private ImageRecoveryPointDto imageDto;

    public HypervisorRecoveryPointDto() {
    }

    /**
     * Sets only appType. imageDto stays null until setImageDto or JSON input fills it.
     */
    public HypervisorRecoveryPointDto(AppType appType){
        this.appType = appType;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public ImageRecoveryPointDto getImageDto() {
        return imageDto;
    }

    public void setImageDto(ImageRecoveryPointDto imageDto) {
        this.imageDto = imageDto;
    }

}
