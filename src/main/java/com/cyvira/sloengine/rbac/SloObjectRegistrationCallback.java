/*
 * Callback passed to the access control client when an SLO is registered as an access-controlled
 * object. Success is only logged at debug level and acknowledged with true. Failure is logged and
 * then turned into an unchecked AccessControlException naming the namespace, so a failed
 * registration propagates from onFailure instead of passing silently.
 */
package com.cyvira.sloengine.rbac;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.service.DefaultSloService;

import java.security.AccessControlException;

/**
 *  Call Back for registration of object to Access control service.
 */
public class SloObjectRegistrationCallback implements ObjectRegistrationCallback {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSloService.class);
    public boolean onSuccess (ObjectRegistrationDataDto registrationDataDto ){
        LOGGER.debug("SloObjectRegistrationCallback::onSuccess() callback has been invoked");
        return true;
    }

    public void onFailure(ObjectRegistrationDataDto registrationDataDto,
                          Throwable exception) {
        LOGGER.debug("SloObjectRegistrationCallback::onFailure() callback has been invoked");
        // The Throwable passed in is not attached to the new exception, so the message holds only
        // the namespace's toString.
        throw new AccessControlException("Error registering SLO [" + registrationDataDto.getNamespace().toString() + "] to access control");
    }
}
