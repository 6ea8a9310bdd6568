/*
 * Prototype callback that the access-control service invokes when a VM group registration
 * finishes, bound to the RegistrationContext it was created with. On success it runs the caller's
 * follow-up, which creates the asset group for a group query executor or saves it for the
 * migration repository. On failure it either registers the missing parent server, treats an
 * already-registered object as success, or reports the failure to the caller's work item.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.assetservice.providers.vmware.exception.EntityExistsException;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.repository.VMwareMigrateAssetGroupRepository;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareGroupQueryExecutor;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryExecutionStrategy;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("vmGroupRegistrationCallback")
@Scope(value=BeanDefinition.SCOPE_PROTOTYPE)
public class VMGroupRegistrationCallback implements ObjectRegistrationCallback {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMGroupRegistrationCallback.class);
    /**
     * Set by the constructor and replaceable through setContext. Every handler reads it, so it
     * must be non-null before the service calls back.
     */
    private RegistrationContext context;

    @Autowired
    VMServerRegistration vmServerRegistration;

    @Autowired
    MessageSource messageSource;

    public VMGroupRegistrationCallback(RegistrationContext context)
    {
        this.context = context;
    }

    void setContext(RegistrationContext context){
        this.context = context;
    }

    /**
     * Returns false only when asset-group creation finds the entity already existing, and every
     * other path, including callers of other types, returns true. For executor callers, creation
     * is skipped when the operation response id equals the update-operation namespace string, so
     * this check needs a non-null operation response.
     */
    @Transactional
    @Override
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {

        LOGGER.debug("VM group registration is pending for " + registrationDataDto.getNamespace().toString());
        if (context.getCaller() instanceof VMwareGroupQueryExecutor &&
                !Constants.VM_GROUP_UPDATE_OPERATION_NAMESPACE.toString().equals(context.getOperationResponse().getId())){
            try {
                ((VMwareGroupQueryExecutor) context.getCaller()).createVMwareAssetGroup(context);
            }
            catch(EntityExistsException e)
            {
                LOGGER.error("createVMwareAssetGroup failed for " + context.getVmwareAssetGroup().getDisplayName()
                        + " with the following exception\n" + e.getMessage());
                return false;
            }
        }
        else if(context.getCaller() instanceof VMwareMigrateAssetGroupRepository){
            ((VMwareMigrateAssetGroupRepository)context.getCaller()).saveAssetGroup(context.getVmwareAssetGroup());
        }

        return true;
    }

    @SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT",
            justification = "return value of onSuccess function can be ignored.")
    @Override
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
        // A missing parent namespace is handled by passing the context to
        // vmServerRegistration.registerVMServerForVMGroup, and the group registration is not
        // repeated in this method.
        if (exception instanceof ParentNamespaceNotRegisteredException){
            try {
                vmServerRegistration.registerVMServerForVMGroup(context);
            }
            catch(UnsupportedServerTypeException e)
            {
                // The log uses US English, while the work-item message uses the caller's locale
                // and only the first localized detail.
                LOGGER.error("Object registration failed for " + registrationDataDto.getNamespace().toString() +
                        " with the following exception\n" + e.getLocalizedErrorDetails(messageSource, Locale.US));
                if (context.getCaller() instanceof VMwareQueryExecutionStrategy){
                    ((VMwareQueryExecutionStrategy)context.getCaller()).updateWorkItemResponse("FAILED", 100,
                            context.getCorrelationId(), e.getLocalizedErrorDetails(messageSource, context.getLocale()).get(0),
                            context.getOperationResponse(), null);
                }
            }
        }
        else if(exception instanceof ObjectAlreadyRegisteredException){
            // An already registered object counts as success, so the same create-or-save path
            // runs, and its boolean result is discarded.
            onSuccess(registrationDataDto);
        }
        else {
            LOGGER.error("VM Group access-control registration failed for " +
                    registrationDataDto.getNamespace().toString() + " with the following exception\n" +
                    exception.getMessage());
            // Only a VMwareQueryExecutionStrategy caller gets a FAILED work-item update with the
            // raw exception message, and other callers see only the log entry.
            if (context.getCaller() instanceof VMwareQueryExecutionStrategy) {
                ((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED", 100,
                        context.getCorrelationId(), exception.getMessage(), context.getOperationResponse(), null);
            }
        }
    }
}
