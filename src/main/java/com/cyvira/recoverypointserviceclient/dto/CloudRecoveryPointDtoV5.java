/*
 * Has the same shape as CloudRecoveryPointDto but uses ImageRecoveryPointDtoV5 for the image
 * attributes. Its constructor also presets the inherited workload to the cloud value, so a
 * BaseRecoveryPointDto built with either variant gets the same workload segment in its self link.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.cyvira.recoverypointserviceclient.util.Constants;

public class CloudRecoveryPointDtoV5 extends ExtendedAttributes {

    private String fileName;
    private ImageRecoveryPointDtoV5 imageAttributes;
    private ChildAssetsDetails childAssetsDetails;

    public CloudRecoveryPointDtoV5() {
        super();
        // Setting the workload here means no caller has to supply it.
        super.setWorkload(Constants.Workload.CLOUD.getValue());
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ImageRecoveryPointDtoV5 getImageAttributes() {
        return imageAttributes;
    }

    public void setImageAttributes(ImageRecoveryPointDtoV5 imageAttributes) {
        this.imageAttributes = imageAttributes;
    }

    public ChildAssetsDetails getChildAssetsDetails() {
        return childAssetsDetails;
    }

    public void setChildAssetsDetails(ChildAssetsDetails childAssetsDetails) {
        this.childAssetsDetails = childAssetsDetails;
    }
}
