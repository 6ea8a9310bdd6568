/*
 * Holds extended attributes for a cloud recovery point: a file name, image attributes and child
 * disk details. The constructor fixes the inherited workload to the cloud value from Constants,
 * and BaseRecoveryPointDto places that value in its self link path.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.cyvira.recoverypointserviceclient.util.Constants;

public class CloudRecoveryPointDto extends ExtendedAttributes {
	private String fileName;
	private ImageRecoveryPointDto imageAttributes;
	private ChildAssetsDetails childAssetsDetails;
	
	public CloudRecoveryPointDto() {
		super();
		super.setWorkload(Constants.Workload.CLOUD.getValue());
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public ImageRecoveryPointDto getImageAttributes() {
		return imageAttributes;
	}
	public void setImageAttributes(ImageRecoveryPointDto imageAttributes) {
		this.imageAttributes = imageAttributes;
	}

	public ChildAssetsDetails getChildAssetsDetails() {
		return childAssetsDetails;
	}

	public void setChildAssetsDetails(ChildAssetsDetails childAssetsDetails) {
		this.childAssetsDetails = childAssetsDetails;
	}
}
