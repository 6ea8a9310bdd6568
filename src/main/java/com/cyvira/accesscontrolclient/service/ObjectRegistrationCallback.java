package com.cyvira.accesscontrolclient.service;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;

/**
 * An interface for asynchronous object registration callbacks
 */
public interface ObjectRegistrationCallback {
    
    /**
     * The success callback
     * 
     * @param registrationDataDto The object registration data
     * @return true if the object service should stop processing registrations, or false if it should continue
     */
    boolean onSuccess(ObjectRegistrationDataDto registrationDataDto);
    
    /**
     * The failure callback
     * 
     * @param registrationDataDto The object registration data
     * @param failure The exception that occurred
     */
    void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable failure);
}
