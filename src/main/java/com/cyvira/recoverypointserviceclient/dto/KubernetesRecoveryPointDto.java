/*
 * Wraps one ImageRecoveryPointDtoV5 as imageAttributes, alongside the inherited
 * ExtendedAttributes, and tags itself with the Kubernetes workload value in its constructor,
 * before any setter can run.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.cyvira.recoverypointserviceclient.util.Constants;

/**
 * This DTO used to bind the Kubernetes Image payload.
 */
public class KubernetesRecoveryPointDto extends ExtendedAttributes {
    private ImageRecoveryPointDtoV5 imageAttributes;

    public KubernetesRecoveryPointDto() {
        this.setWorkload(Constants.Workload.KUBERNETES.getValue());
    }

    public ImageRecoveryPointDtoV5 getImageAttributes() {
        return imageAttributes;
    }

    public void setImageAttributes(ImageRecoveryPointDtoV5 imageAttributes) {
        this.imageAttributes = imageAttributes;
    }
}
