package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryExecutionStrategy;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Responsible for handling the VM asset unregistration callbacks. It implements
 * the ObjectRemovalCallback and overrides the onSuccess and onFailure callback
 * methods.
 *
 */

@Component("vmRemovalCallback")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class VMRemovalCallback implements ObjectRemovalCallback {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMRemovalCallback.class);

    private RegistrationContext context;

    @Autowired
    VMServerRegistration vmServerRegistration;
    
    @Autowired
    MessageSource messageSource;

    public VMRemovalCallback(RegistrationContext context) {
        this.context = context;
    }

    void setContext(RegistrationContext context) {
        this.context = context;
    }

    /**
     * Handles successful unregistration: reports the deletion to the caller's
     * work item.
     *
     * @param registrationDataDto
     *            the registration object passed to the callback.
     *
     * @return true.
     *
     */
    @Override
    @Transactional
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        LOGGER.debug("Object unregistration is pending for " + registrationDataDto.getNamespace().toString());
        // No SUCCESS report is written for update operations, so an update does not appear as a
        // deletion.
        if (context.getCaller() instanceof VMwareQueryExecutionStrategy
                && !Constants.VM_UPDATE_OPERATION_NAMESPACE.toString().equals(context.getOperationResponse().getId())) {
            ((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("SUCCESS", 100,
                    context.getCorrelationId(),
                    VMwareLocalizationUtils.ASSET_DELETED.localize(messageSource, context.getLocale()),
                    context.getOperationResponse(), null);
        }
        return true;
    }

    /**
     * Handles failed unregistration: logs it and reports the failure to the
     * caller's work item.
     *
     * @param registrationDataDto
     *            the registration object passed to the callback.
     *
     * @param exception
     *            the exception that caused the failure.
     *
     */
    @Override
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
        LOGGER.error("Object unregistration failed for " + registrationDataDto.getNamespace().toString()
                + " with the following exception\n" + exception.getMessage());

        // Failures are reported for every query execution caller, including update operations.
        if (context.getCaller() instanceof VMwareQueryExecutionStrategy) {
            ((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED", 100,
                    context.getCorrelationId(), exception.getMessage(), context.getOperationResponse(), null);

        }
    }
}
