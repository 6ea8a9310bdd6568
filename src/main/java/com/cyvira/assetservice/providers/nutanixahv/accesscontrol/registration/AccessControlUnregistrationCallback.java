/*
 * Mirror of the registration callback for removal. It keeps the unregistered object and forwards
 * the client's success or failure report, with the registration data and any exception, to the
 * matching typed handler, without logging.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;

public class AccessControlUnregistrationCallback<T extends Authorizable> implements ObjectRemovalCallback {

    private T registrationObject;

    private NtnxObjectUnRegistrationSuccessHandler<T> successHandler = null;
    private NtnxObjectUnRegistrationFailureHandler<T> failureHandler = null;

    public AccessControlUnregistrationCallback(T registrationObject,
            NtnxObjectUnRegistrationSuccessHandler<T> successHandler,
            NtnxObjectUnRegistrationFailureHandler<T> failureHandler) {
        this.registrationObject = registrationObject;
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;
    }

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        // Returns whatever the success handler decides; the handler also receives the original
        // object, which the client callback does not carry.
        return successHandler.handle(registrationObject, registrationDataDto);
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {

        failureHandler.handle(registrationObject, registrationDataDto, exception);
    }
}
