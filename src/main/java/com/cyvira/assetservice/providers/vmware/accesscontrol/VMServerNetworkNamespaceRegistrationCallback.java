package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * This class handles the call-back post-execution of access-control registration
 * of VMServer network namespace instance.
 */
public class VMServerNetworkNamespaceRegistrationCallback implements ObjectRegistrationCallback {

    /** Logger instance */
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerNetworkNamespaceRegistrationCallback.class);

    /**
     * Implementation of onSuccess method of ObjectRegistrationCallback interface.
     * This will just do dummy return to say that the registration request is handled.
     */
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        // Nothing follows a successful network namespace registration, so success is only
        // acknowledged.
        return true;
    }

    /**
     * Implementation of onFailure method of ObjectRegistrationCallback interface.
     * This will just do the error logging for error scenarios.
     *
     * <p>If given DTO object is already registered before we treat it as success scenario.
     * So for that scenario, service will simply invoke onSuccess method.</p>
     *
     * @param registrationDataDto is dto object containing namespace and object type details.
     * @param exception is exception thrown from access-control registration.
     */
    @SuppressFBWarnings(
            value = "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT",
            justification = "return value of onSuccess function can be ignored."
    )
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, java.lang.Throwable exception) {
        // Every failure is logged as an error, including the already-registered case that is then
        // treated as success.
        LOGGER.error ("VM server's network namespace " + registrationDataDto.getNamespace().toString() + " registration failed");
        // An already-registered namespace counts as success; any other exception stops at the log
        // line above.
        if(exception instanceof ObjectAlreadyRegisteredException) {
            // The return value is ignored, which is why the FindBugs warning is suppressed.
            onSuccess(registrationDataDto);
        }
    }
}
