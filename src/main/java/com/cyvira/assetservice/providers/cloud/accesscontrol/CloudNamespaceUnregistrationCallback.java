/*
 * Records the outcome of an object removal, so that after the removal runs the caller can read
 * back success() and getFailure().
 */
package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;

public class CloudNamespaceUnregistrationCallback implements ObjectRemovalCallback {

    private boolean success = false;
    private Throwable failure = null;

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        // Success is never reset, and onFailure does not clear it, so one instance should serve
        // only one removal.
        success = true;
        return true;
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable failure) {
        this.failure = failure;
    }

    public boolean success() {
        return success;
    }

    public Throwable getFailure() {
        return this.failure;
    }

}
