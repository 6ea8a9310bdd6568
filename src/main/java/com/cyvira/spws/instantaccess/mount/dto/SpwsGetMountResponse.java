/*
 * Wraps a single SpwsMountDetails for a get-mount reply; the no-argument constructor lets Jackson
 * create it before setting the field, and the other builds it directly.
 */
package com.cyvira.spws.instantaccess.mount.dto;

public class SpwsGetMountResponse {
    private SpwsMountDetails liveMountDetails;

    public SpwsGetMountResponse() {}

    public SpwsGetMountResponse(SpwsMountDetails liveMountDetails) {
        this.liveMountDetails = liveMountDetails;
    }

    public SpwsMountDetails getLiveMountDetails() {
        return liveMountDetails;
    }

    public void setLiveMountDetails(SpwsMountDetails liveMountDetails) {
        this.liveMountDetails = liveMountDetails;
    }

}
