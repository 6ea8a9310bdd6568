/*
 * Acts as the callback for registering an access-control object. A success is acknowledged with
 * true and nothing else is done. A failure is logged, and an ObjectAlreadyRegisteredException is
 * passed on to onSuccess so that it counts as a success.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class VMServerResourcePoolNamespaceRegistrationCallback implements ObjectRegistrationCallback {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerResourcePoolNamespaceRegistrationCallback.class);
	
	public VMServerResourcePoolNamespaceRegistrationCallback() {
	
	}
	
	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		return true;
	}

	@SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT", justification = "return value of onSuccess function can be ignored.")
	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
		// getNamespace() is dereferenced to build the message, so the dto must carry a namespace.
		LOGGER.error("VM server's resourcepool namespace " + registrationDataDto.getNamespace().toString() + " registration failed");
		// An already-registered object takes the success path, and its boolean result is dropped,
		// as the FindBugs suppression states.
		if (exception instanceof ObjectAlreadyRegisteredException) {
			onSuccess(registrationDataDto);	
		}

	}

}
