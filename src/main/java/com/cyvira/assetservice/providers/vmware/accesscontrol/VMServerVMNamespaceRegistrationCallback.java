/*
 * Prototype-scoped callback that follows the VM namespace registration by registering the VM
 * through VMRegistration, using the context it was built with. A namespace that is already
 * registered is handled like a success. Failures are reported to the caller held in the context,
 * when it is a VMwareQueryExecutionStrategy, by marking its work item FAILED. An unsupported
 * server type reports its localized detail, and other registration errors report a fixed English
 * message.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryExecutionStrategy;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component(value = "vmNamespaceRegistrationCallback")
@Scope("prototype")
public class VMServerVMNamespaceRegistrationCallback implements ObjectRegistrationCallback {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerVMNamespaceRegistrationCallback.class);
	/**
	 * Supplied only through the constructor, so each instance serves the one registration it was
	 * created for.
	 */
	private RegistrationContext context;
	
	@Autowired
	VMRegistration vmRegistration;
	
	@Autowired
	MessageSource messageSource;	
	
	public VMServerVMNamespaceRegistrationCallback(RegistrationContext context) {
		this.context = context;
	}

	@Transactional
	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		LOGGER.debug("VM namespace registration is pending for " + registrationDataDto.getNamespace().toString());
		
		try {
			// Returns true when registerVM completes. UnsupportedServerTypeException leads to
			// false after the caller update, and any other exception propagates.
			vmRegistration.registerVM(context);
			return true;
		} catch (UnsupportedServerTypeException e) {
			if(context.getCaller() instanceof VMwareQueryExecutionStrategy) {
				((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED", 100, context.getCorrelationId(), e.getLocalizedErrorDetails(messageSource, context.getLocale()).get(0), context.getOperationResponse(), null);
			}
		}
		return false;
	}

	@SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT", justification = "return value of onSuccess function can be ignored.")
	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
		LOGGER.error("VM server's VM namespace " + registrationDataDto.getNamespace().toString() + " registration failed");
		// An already-registered namespace is not an error, so the VM registration still goes
		// ahead.
		if (exception instanceof ObjectAlreadyRegisteredException) {
			onSuccess(registrationDataDto);	
		} else {
			// Other failures report a fixed message rather than one looked up from the
			// MessageSource.
			if(context.getCaller() instanceof VMwareQueryExecutionStrategy) {
				((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED", 100, context.getCorrelationId(), "VM server namespace registration failed", context.getOperationResponse(), null);
			}
		}
	}

}
