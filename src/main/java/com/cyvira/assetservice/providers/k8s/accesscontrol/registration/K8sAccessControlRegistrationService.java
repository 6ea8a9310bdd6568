package com.cyvira.assetservice.providers.k8s.accesscontrol.registration;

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

/**
 * Entry point for RBAC registration and removal of Kubernetes objects; results come back only
 * through the handlers.
 */
@Component
public class K8sAccessControlRegistrationService<T extends Authorizable> {
    private final static ILogger LOGGER = LoggerFactory.getLogger(K8sAccessControlRegistrationService.class);

    private final AccessControl accessControl;

    @Autowired
    public K8sAccessControlRegistrationService(final AccessControl accessControl) {
        this.accessControl = accessControl;
    }

    /**
     * Method to Register the Object using the objectRegistrationService.
     *
     * @param objectToRegister Object of type T
     * @param registrationMethod Method which takes Object and create objectRegistrationDataDto
     * @param successHandler Handler to use for handling successful registration
     * @param failureHandler Handler to use for handling failure registration
     */
    public void register(final T objectToRegister,
                         final Function<T, ObjectRegistrationDataDto> registrationMethod,
                         final K8sObjectRegistrationSuccessHandler<T> successHandler,
                         final K8sObjectRegistrationFailureHandler<T> failureHandler) {

        // The dto is built before the call, so an exception in the builder function propagates to
        // the caller and no handler runs.
        final ObjectRegistrationDataDto registrationDataDto = registrationMethod.apply(objectToRegister);

        // The callback captures the original object, so handlers can act on it, for example saving
        // it, once RBAC responds.
        final ObjectRegistrationCallback registrationCallback = new K8sAccessControlRegistrationCallback<>(
                objectToRegister, successHandler, failureHandler);

        // Completion is reported only through the callback; this method returns before success or
        // failure is known.
        this.accessControl.getObjectRegistrationService().register(registrationDataDto, registrationCallback);
    }

    /**
     * Method to Un-Register the Object using the objectRegistrationService.
     *
     * @param objectToUnRegister Object of type T
     * @param registrationMethod Method which takes Object and create objectRegistrationDataDto
     * @param successHandler Handler to use for handling successful Un-registration
     * @param failureHandler Handler to use for handling failure Un-registration
     */
    public void unregister(final T objectToUnRegister,
                           final Function<T, ObjectRegistrationDataDto> registrationMethod,
                           final K8sObjectUnRegistrationSuccessHandler<T> successHandler,
                           final K8sObjectUnRegistrationFailureHandler<T> failureHandler) {

        // Removal reuses the registration dto shape, so the same builder functions used to
        // register an object also identify it for removal.
        final ObjectRegistrationDataDto registrationDataDto = registrationMethod.apply(objectToUnRegister);

        final ObjectRemovalCallback unRegistrationCallback = new K8sAccessControlUnRegistrationCallback<>(
                objectToUnRegister, successHandler, failureHandler);

        // As with register, the outcome is delivered only to the removal callback.
        this.accessControl.getObjectRegistrationService().unregister(registrationDataDto, unRegistrationCallback);
    }
}
