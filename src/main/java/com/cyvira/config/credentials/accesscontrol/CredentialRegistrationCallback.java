/*
 * Completes object registration for the shared AccessControlModel. On success it applies the
 * model's function to its repository and stores the result as the model's object if that result is
 * Authorizable. A non-Authorizable result, or any failure notification, is logged and turned into
 * CredentialServiceException. setAccessControlModel must be called before either callback runs.
 */
package com.cyvira.config.credentials.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.config.exception.CredentialServiceException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class CredentialRegistrationCallback implements ObjectRegistrationCallback {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CredentialRegistrationCallback.class);
	private AccessControlModel accessControlModel;

	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		// Requires the function to be set; the registration outcome depends wholly on what it
		// returns.
		Object object = accessControlModel.getFunction().apply(accessControlModel.getRepository());
		// A null result also fails instanceof, so it is reported as a failed registration.
		if (object instanceof Authorizable) {
			accessControlModel.setObject((Authorizable) object);
			LOGGER.info("Object registration completed successfully");
			return true;
		} else {
			LOGGER.error("Object registration failed.");
			throw new CredentialServiceException();
		}

	}

	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
		LOGGER.error("Object registration failed.");
		// onFailure returns void, so throwing is its only way to surface the failure.
		throw new CredentialServiceException();
	}

	public void setAccessControlModel(final AccessControlModel accessControlModel) {
		this.accessControlModel = accessControlModel;
	}
}
