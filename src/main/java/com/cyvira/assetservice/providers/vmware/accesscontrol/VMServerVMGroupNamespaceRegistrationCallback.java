/*
 * Prototype-scoped callback that continues after the VM_GROUP namespace registration by
 * registering the VM group itself through VMGroupRegistration, using the RegistrationContext it
 * was created with. A namespace that is already registered is handled the same as a fresh success.
 * Errors are reported back to the caller stored in the context by marking its work item FAILED
 * with a localized message. This happens only when the caller is of the executor type each branch
 * checks; other callers get only the log entry.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareGroupQueryExecutor;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryExecutionStrategy;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component(value = "vmGroupNamespaceRegistrationCallback")
@Scope("prototype")
public class VMServerVMGroupNamespaceRegistrationCallback implements ObjectRegistrationCallback {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerVMGroupNamespaceRegistrationCallback.class);
	/**
	 * Set by the constructor when getBean passes the context, or later through setContext. Both
	 * callback methods read the caller, locale, correlation id and operation response from it, so
	 * it must be non-null before either runs.
	 */
	private RegistrationContext context;
	
	@Autowired
	VMGroupRegistration vmGroupRegistration;
	
	@Autowired
	MessageSource messageSource;	
	
	public VMServerVMGroupNamespaceRegistrationCallback(RegistrationContext context) {
		this.context = context;
	}

	/**
	 * Package-private; replaces the context that later callback invocations will use.
	 */
	void setContext(RegistrationContext context) {
		this.context = context;
	}
	
	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		LOGGER.debug("VM group namespace registration is pending for " + registrationDataDto.getNamespace().toString());
		
		try {
			vmGroupRegistration.registerVMGroup(context);
			return true;
		} catch (UnsupportedServerTypeException e) {
			// Only a VMwareQueryExecutionStrategy caller is updated: its work item is set to
			// FAILED with the value 100 and the first localized detail of the exception.
			if(context.getCaller() instanceof VMwareQueryExecutionStrategy) {
				((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED", 100, context.getCorrelationId(), e.getLocalizedErrorDetails(messageSource, context.getLocale()).get(0), context.getOperationResponse(), null);
			}		
			return false;
		} 
	}

	@SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT", justification = "return value of onSuccess function can be ignored.")
	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
		LOGGER.error("VM_GROUP namespace " + registrationDataDto.getNamespace().toString() + " registration failed");
		
		// An already-registered namespace continues as a success, so the VM group is still
		// registered.
		if (exception instanceof ObjectAlreadyRegisteredException) {
			onSuccess(registrationDataDto);
		} else {
			LOGGER.error("VM_GROUP namespace registration failed with exception\n" + exception.getMessage());
			// In this branch the caller must be a VMwareGroupQueryExecutor. It receives the
			// group-add error, localized with the asset group's display name.
			if(context.getCaller() instanceof VMwareGroupQueryExecutor) {
				((VMwareGroupQueryExecutor) context.getCaller()).updateWorkItemResponse("FAILED", 100, context.getCorrelationId(),
						VMwareLocalizationUtils.GROUP_ADD_ERROR.localize(messageSource, context.getLocale(), context.getVmwareAssetGroup().getDisplayName()),
						context.getOperationResponse(), null);
			}
		}
	}

}
