/*
 * Adapts the access-control client's registration callback to a pair of typed handlers. It keeps
 * the object being registered, so each outcome is handed back together with that object. A success
 * logs the namespace and returns whatever the success handler returns. A failure logs the
 * namespace and the exception message, then passes the object, the registration data and the
 * exception to the failure handler.
 */
package com.cyvira.assetservice.providers.k8s.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class K8sAccessControlRegistrationCallback<T extends Authorizable> implements ObjectRegistrationCallback {
    private final static ILogger LOGGER = LoggerFactory.getLogger(K8sAccessControlRegistrationCallback.class);

    /**
     * The object is held here because onSuccess and onFailure receive only the registration data,
     * not the object that was registered.
     */
    private final T k8sRegisterObject;
    private final K8sObjectRegistrationSuccessHandler<T> successHandler;
    private final K8sObjectRegistrationFailureHandler<T> failureHandler;

    public K8sAccessControlRegistrationCallback(final T k8sRegistrationObject,
                                                final K8sObjectRegistrationSuccessHandler<T> successHandler,
                                                final K8sObjectRegistrationFailureHandler<T> failureHandler) {
        this.k8sRegisterObject = k8sRegistrationObject;
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;
    }

    @Override
    public boolean onSuccess(final ObjectRegistrationDataDto registrationDataDto) {
        LOGGER.debug("Registering the RBAC namespace: " + registrationDataDto.getNamespace().toString());

        // The handler's boolean goes back to the registration service unchanged.
        return this.successHandler.handle(k8sRegisterObject, registrationDataDto);
    }

    @Override
    public void onFailure(final ObjectRegistrationDataDto registrationDataDto, final Throwable exception) {
        LOGGER.debug("Failed to Register the RBAC namespace: " + registrationDataDto.getNamespace().toString());
        // The error is logged before delegation, so the failure leaves a log entry even if the
        // failure handler does nothing with the exception.
        LOGGER.error("Exception generated during register: " + exception.getLocalizedMessage());

        this.failureHandler.handle(k8sRegisterObject, registrationDataDto, exception);
    }
}
