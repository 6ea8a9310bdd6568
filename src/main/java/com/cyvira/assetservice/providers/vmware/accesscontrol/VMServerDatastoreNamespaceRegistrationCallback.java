package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Responsible for handling the VM server's datastore namespace registration 
 * callbacks. It implements the ObjectRegistrationCallback and 
 * overrides the onSuccess and onFailure callback methods.
 */
public class VMServerDatastoreNamespaceRegistrationCallback implements ObjectRegistrationCallback {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerDatastoreNamespaceRegistrationCallback.class);

    /**
     * Overriding on callbacks onSuccess method, noop.
     *
     * @param registrationDataDto
     *            the registration object passed to the callback.
     *
     * @return true.
     */
    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        return true;
    }

    /**
     * Method to handle failure response from registration API.
     *
     * @param registrationDataDto
     *            the registration object passed to the callback.
     *
     * @param exception
     *            the exception that caused the failure.
     */
    @Override
    @SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT", justification = "return value of onSuccess function can be ignored.")
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {

        LOGGER.error("VM server's datastore namespace " + registrationDataDto.getNamespace().toString() + " registration failed");

        // An existing registration counts as success; the error is still logged first, even in
        // that case.
        if (exception instanceof ObjectAlreadyRegisteredException) {
            onSuccess(registrationDataDto);
        }
    }
}
