/*
 * Adapts the access-control client's removal callback to typed un-registration handlers. It
 * carries the object being removed, so each outcome reaches its handler together with that object.
 * A success logs the namespace and returns the success handler's boolean. A failure logs the
 * namespace and the exception message before the failure handler decides the outcome; for example,
 * the default handler reports NotInRepositoryException as success.
 */
package com.cyvira.assetservice.providers.k8s.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class K8sAccessControlUnRegistrationCallback<T extends Authorizable> implements ObjectRemovalCallback {
    private final static ILogger LOGGER = LoggerFactory.getLogger(K8sAccessControlUnRegistrationCallback.class);

    /**
     * The object is held here because the removal callback methods receive only the registration
     * data.
     */
    private final T k8sUnRegisterObject;
    private final K8sObjectUnRegistrationSuccessHandler<T> successHandler;
    private final K8sObjectUnRegistrationFailureHandler<T> failureHandler;

    public K8sAccessControlUnRegistrationCallback(final T k8sUnRegistrationObject,
                                                  final K8sObjectUnRegistrationSuccessHandler<T> successHandler,
                                                  final K8sObjectUnRegistrationFailureHandler<T> failureHandler) {
        this.k8sUnRegisterObject = k8sUnRegistrationObject;
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;
    }

    @Override
    public boolean onSuccess(final ObjectRegistrationDataDto registrationDataDto) {
        LOGGER.debug("Un-Registering the RBAC namespace: " + registrationDataDto.getNamespace().toString());

        // The handler's result is passed back to the removal service unchanged.
        return this.successHandler.handle(k8sUnRegisterObject, registrationDataDto);
    }

    @Override
    public void onFailure(final ObjectRegistrationDataDto registrationDataDto, final Throwable exception) {
        LOGGER.debug("Failed to Un-Register the RBAC namespace: " + registrationDataDto.getNamespace().toString());
        LOGGER.error("Exception generated during un-register: " + exception.getLocalizedMessage());

        // The error is logged first, so a failure handler that treats this exception as success
        // still leaves an error entry.
        this.failureHandler.handle(k8sUnRegisterObject, registrationDataDto, exception);
    }
}
