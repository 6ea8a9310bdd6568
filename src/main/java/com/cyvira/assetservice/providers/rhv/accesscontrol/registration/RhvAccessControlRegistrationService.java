/*
 * Registers or unregisters a domain object with access control. The caller passes a function, such
 * as the builders in AccessControlRegistrationObjectConfigurer, that turns the object into
 * registration data, plus handlers for success and failure. The service applies the function,
 * wraps the object and handlers in a callback, and passes the data and callback to the
 * access-control object registration service.
 */
package com.cyvira.assetservice.providers.rhv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RhvAccessControlRegistrationService<T extends Authorizable> {

    public static final ILogger LOGGER = LoggerFactory.getLogger(RhvAccessControlRegistrationService.class);

    @Autowired
    private AccessControl accessControl;

    public void register(T objectToRegister, Function<T, ObjectRegistrationDataDto> registrationMethod, RhvObjectRegistrationSuccessHandler<T> successHandler, RhvObjectRegistrationFailureHandler<T> failureHandler) {
        // The function runs first and may change the object, for example by setting its
        // access-control id, before the callback captures it.
        ObjectRegistrationDataDto registrationDataDto = registrationMethod.apply(objectToRegister);
        ObjectRegistrationCallback registrationCallback = new AccessControlRegistrationCallback<>(objectToRegister, successHandler, failureHandler);
        accessControl.getObjectRegistrationService().register(registrationDataDto, registrationCallback);
    }

    public void unRegister(T objectToRegister, Function<T, ObjectRegistrationDataDto> registrationMethod, RhvObjectUnRegistrationSuccessHandler<T> successHandler, RhvObjectUnRegistrationFailureHandler<T> failureHandler) {
        // The data is rebuilt from the object here, so the namespace removed is whatever the
        // function derives from the object's current fields.
        ObjectRegistrationDataDto registrationDataDto = registrationMethod.apply(objectToRegister);
        ObjectRemovalCallback unRegistrationcallback = new AccessControlUnregistrationCallback<>(objectToRegister, successHandler, failureHandler);
        accessControl.getObjectRegistrationService().unregister(registrationDataDto, unRegistrationcallback);
    }
}
