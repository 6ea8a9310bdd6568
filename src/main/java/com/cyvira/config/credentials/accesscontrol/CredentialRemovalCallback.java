/*
 * Completes object removal for the shared AccessControlModel. On success it applies the model's
 * function to the repository if one is set, discards the result and always returns true. A failure
 * notification is logged and thrown as CredentialServiceException. setAccessControlModel must be
 * called before either callback runs.
 */
package com.cyvira.config.credentials.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.config.exception.CredentialServiceException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

public class CredentialRemovalCallback implements ObjectRemovalCallback {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CredentialRemovalCallback.class);
	private AccessControlModel accessControlModel;

	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		// Unlike registration, a missing function is allowed, and removal then succeeds with no
		// follow-up work.
		if (Objects.nonNull(accessControlModel.getFunction())) {
			// The function's return value is ignored; only its side effects on the repository
			// matter.
			accessControlModel.getFunction().apply(accessControlModel.getRepository());
		}
		LOGGER.info("Object removal completed successfully");
		return true;
	}

	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
		LOGGER.error("Object removal failed.");
		// onFailure returns void, so throwing is its only way to surface the failure.
		throw new CredentialServiceException();
	}

	public void setAccessControlModel(final AccessControlModel accessControlModel) {
		this.accessControlModel = accessControlModel;
	}
}
