/*
 * Adapts the access-control client's registration callback to a pair of typed handlers. It
 * remembers the object being registered. When the client reports the outcome, it logs the
 * namespace at debug level and passes that object, plus the returned registration data, to the
 * success or failure handler.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class AccessControlRegistrationCallback<T extends Authorizable> implements ObjectRegistrationCallback {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlRegistrationCallback.class);

    /**
     * Held so the handlers receive the original domain object, since the client's callback
     * supplies only the registration DTO.
     */
    private T registrationObject;
    private NtnxObjectRegistrationSuccessHandler<T> successHandler;
    private NtnxObjectRegistrationFailureHandler<T> failureHandler;

    public AccessControlRegistrationCallback(T registrationObject, NtnxObjectRegistrationSuccessHandler<T> successHandler,
                                             NtnxObjectRegistrationFailureHandler<T> failureHandler) {
        this.registrationObject = registrationObject;
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;
    }

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        LOGGER.debug("Registering Namespace: " + registrationDataDto.getNamespace().toString());
        // The handler's boolean becomes the callback's result, so what true or false means is
        // decided by the success handler.
        return this.successHandler.handle(registrationObject, registrationDataDto);
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
        LOGGER.debug("Failed to Register Namespace: " + registrationDataDto.getNamespace().toString());
        this.failureHandler.handle(registrationObject, registrationDataDto, exception);
    }
}
