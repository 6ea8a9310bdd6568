/*
 * Adapts the access-control registration callback to RHV handlers. It holds the object being
 * registered; on each outcome it logs the namespace at debug level and passes the object, the
 * registration data and any failure cause to the matching handler. The success handler's boolean
 * goes back to the registration client unchanged.
 */
package com.cyvira.assetservice.providers.rhv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class AccessControlRegistrationCallback<T extends Authorizable> implements ObjectRegistrationCallback {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlRegistrationCallback.class);

    /**
     * Kept so the handlers receive the domain object itself, not only the registration data.
     */
    private T registrationObject;
    private RhvObjectRegistrationSuccessHandler<T> successHandler;
    private RhvObjectRegistrationFailureHandler<T> failureHandler;

    public AccessControlRegistrationCallback(T dependencyObject,
                                             RhvObjectRegistrationSuccessHandler<T> successHandler,
                                             RhvObjectRegistrationFailureHandler<T> failureHandler) {
        this.registrationObject = dependencyObject;
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;
    }

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registeredNamespaceData) {
        // Logging comes before delegation, so the namespace is logged even if the handler then
        // throws.
        LOGGER.debug("Registering Namespace: " + registeredNamespaceData.getNamespace().toString());
        return successHandler.handle(registrationObject, registeredNamespaceData);
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto registeredNamespaceData, Throwable failureCause) {
        LOGGER.debug("Failed to Register Namespace: " + registeredNamespaceData.getNamespace().toString());
         failureHandler.handle(registrationObject, registeredNamespaceData, failureCause);
    }

}
