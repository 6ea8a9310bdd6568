/*
 * Adapts the access-control removal callback to RHV handlers. It keeps the object being
 * unregistered and passes it, together with the removal data and any failure cause, to the success
 * or failure handler. Unlike the registration callback, it logs nothing.
 */
package com.cyvira.assetservice.providers.rhv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;

public class AccessControlUnregistrationCallback<T extends Authorizable> implements ObjectRemovalCallback {

    private T registrationObject;
    /**
     * These null defaults are always overwritten by the constructor, which assigns whatever
     * handlers it is given.
     */
    private RhvObjectUnRegistrationSuccessHandler<T> successHandler = null;
    private RhvObjectUnRegistrationFailureHandler<T> failureHandler = null;

    public AccessControlUnregistrationCallback(T dependencyObject,
                                               RhvObjectUnRegistrationSuccessHandler<T> successHandler,
                                               RhvObjectUnRegistrationFailureHandler<T> failureHandler) {
        this.registrationObject = dependencyObject;
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;

    }

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registeredNamespaceData) {
        // The handler's boolean is returned unchanged to the caller of this callback.
        return (successHandler.handle(registrationObject, registeredNamespaceData));
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto registeredNamespaceData, Throwable failureCause) {
        failureHandler.handle(registrationObject, registeredNamespaceData, failureCause);
    }
}
