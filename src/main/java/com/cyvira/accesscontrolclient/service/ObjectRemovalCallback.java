package com.cyvira.accesscontrolclient.service;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;

/**
 * An interface for asynchronous callbacks for removal of an object from Access Control
 */
public interface ObjectRemovalCallback {
    
    /**
     * The success callback.  A NotFoundException should be considered a success rather than
     * a failure since the 'desired state' of the object was already achieved.
     * 
     * @param registrationDataDto The object registration data
     * @return true if the registration requester should stop processing registrations, or false if it should continue
     */
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto);
    
    
    /**
     * The failure callback.
     * 
     * @param registrationDataDto The object registration data
     * @param failure The exception that occurred
     */
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable failure);
}
