/*
 * Prototype callback that the access-control service invokes when a VM group removal finishes,
 * bound to the RegistrationContext it was built with. Both outcomes are reported only to a
 * VMwareQueryExecutionStrategy caller, as a SUCCESS or FAILED work-item update, and any other
 * caller gets logging alone.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryExecutionStrategy;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("vmGroupRemovalCallback")
@Scope(value=BeanDefinition.SCOPE_PROTOTYPE)
public class VMGroupRemovalCallback implements ObjectRemovalCallback {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMGroupRemovalCallback.class);
    /**
     * Read by both handlers, and replaceable within the package through setContext.
     */
    private RegistrationContext context;

    @Autowired
    VMServerRegistration vmServerRegistration;

    @Autowired
    MessageSource messageSource;

    public VMGroupRemovalCallback(RegistrationContext context)
    {
        this.context = context;
    }

    void setContext(RegistrationContext context){
        this.context = context;
    }

    /**
     * The SUCCESS report with the localized asset-deleted message is skipped when the operation
     * response id equals the update-operation namespace string, so an update operation sends no
     * deletion message. For such callers that comparison needs a non-null operation response, and
     * the method returns true on every path.
     */
    @Transactional
    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        LOGGER.debug("Object unregistration is pending for " + registrationDataDto.getNamespace().toString());
        if (context.getCaller() instanceof VMwareQueryExecutionStrategy &&
                !Constants.VM_GROUP_UPDATE_OPERATION_NAMESPACE.toString().equals(context.getOperationResponse().getId())){
            ((VMwareQueryExecutionStrategy)context.getCaller()).updateWorkItemResponse("SUCCESS", 100,
                    context.getCorrelationId(), VMwareLocalizationUtils.ASSET_DELETED.localize(messageSource,
                            context.getLocale()), context.getOperationResponse(), null);
        }
        return true;
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
        // The raw exception message, not a localized one, is both logged and sent as the FAILED
        // work-item text.
        LOGGER.error("Object unregistration failed for " + registrationDataDto.getNamespace().toString()
                + " with the following exception\n" + exception.getMessage());
        if (context.getCaller() instanceof VMwareQueryExecutionStrategy){
            ((VMwareQueryExecutionStrategy)context.getCaller()).updateWorkItemResponse("FAILED", 100,
                    context.getCorrelationId(), exception.getMessage(), context.getOperationResponse(), null);
        }
    }
}
