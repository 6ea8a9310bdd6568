/*
 * Records the outcome of an asset group's access-control unregistration. Success needs no further
 * work, while a failure is logged and kept so the caller can read it through getException after
 * unregister returns. Prototype scope gives each unregistration a fresh instance, so one call's
 * failure is not seen by the next.
 */
package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A callback for CloudAssetGroup unregistration via AccessControl Library
 */
@Component
@Scope("prototype")
public class CloudAssetGroupUnregistrationCallback implements ObjectRemovalCallback {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetGroupUnregistrationCallback.class);
	private Throwable exception;

	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		return true;
	}

	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable throwable) {
		LOGGER.error(throwable.getMessage(), throwable);
		exception = throwable;
	}

	public Optional<Throwable> getException() {
		return Optional.ofNullable(exception);
	}

}
