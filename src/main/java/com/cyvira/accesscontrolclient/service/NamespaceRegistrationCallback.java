/*
 * Records the outcome of one namespace registration so the caller can read it afterwards through
 * success() and getFailure().
 */
package com.cyvira.accesscontrolclient.service;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;

/**
 * A simple callback for detecting a namespace registration success or failure
 */
public class NamespaceRegistrationCallback implements ObjectRegistrationCallback {
    private boolean success = false;
    private Throwable failure = null;
    
    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        success = true;
        // Returning true tells the registering service to stop processing further registrations.
        return true;
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable failure) {
        // Only the failure is kept; success stays false.
        this.failure = failure;
    }
    
    public boolean success() {
        return success;
    }
    
    public Throwable getFailure() {
        return failure;
    }
}
