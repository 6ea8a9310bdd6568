/*
 * Callback passed to the access control client when an SLO is removed from access control.
 * onSuccess only logs at debug level and returns true. onFailure logs, then throws an unchecked
 * AccessControlException whose message carries the namespace of the object that failed to
 * unregister.
 */
package com.cyvira.sloengine.rbac;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.service.DefaultSloService;

import java.security.AccessControlException;

/**
 *  Call Back for deregistration of object to Access control service.
 */
public class SloObjectRemovalCallback implements ObjectRemovalCallback {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSloService.class);

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto objectRegistrationDataDto) {
        LOGGER.debug("SloObjectRemovalCallback::onSuccess() method has been invoked");
        return true;
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto objectRegistrationDataDto, Throwable throwable) {
        LOGGER.debug("SloObjectRemvalCallback::onFailure() method has been invoked");
        // The Throwable passed in is not attached to the new exception, so only the namespace's
        // toString reaches the message.
        throw new AccessControlException("Error un-registering SLO [" + objectRegistrationDataDto.getNamespace().toString() + "] to access control");
    }
}
