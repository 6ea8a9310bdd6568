package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQuery;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryExecutionStrategy;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class handles the call-back post-execution of access-control registration
 * of VMServer instance. As a next step, triggers the access-control registration
 * of the child namespaces of VMware environment.
 */
@Component("vmServerRegistrationCallback")
@Scope(value = "prototype")
public class VMServerRegistrationCallback implements ObjectRegistrationCallback {
    /** Asset logger instance */
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerRegistrationCallback.class);

    /**
     * Used when this call-back invokes the subsequent access-control registration
     * of the child namespaces, and to update the caller's operation status. Set
     * through a constructor or the setter method setContext().
     *
     *  @see #setContext(RegistrationContext)
     */
    private RegistrationContext context;

    /**
     * This instance is needed for invocation of VM access-control
     * registration process.
     */
    @Autowired
    VMServerVMNamespaceRegistration vmNamespaceRegistration;

    /**
     * This instance is needed for invocation of datastore access-control
     * registration process.
     */
    @Autowired
    VMServerDatastoreNamespaceRegistration datastoreNamespaceRegistration;

    /**
     * This instance is needed for invocation of network access-control
     * registration process.
     */
    @Autowired
    VMServerNetworkNamespaceRegistration networkNamespaceRegistration;

    /**
     * This instance is needed for invocation of resourcePool access-control
     * registration process.
     */
    @Autowired
    VMServerResourcePoolNamespaceRegistration resourcePoolNamespaceRegistration;

    @Autowired
    VMServerVMGroupNamespaceRegistration vmServerVMGroupNamespaceRegistration;

    @Autowired
    MessageSource messageSource;

    /**
     * Public constructor method with caller param.
     */
    public VMServerRegistrationCallback(Object repository) {
        // Built from the caller only, the context holds no asset or group, so onSuccess and
        // onFailure only update the caller's status.
        this.context = new RegistrationContext();
        this.context.setCaller(repository);
    }

    /**
     * Public constructor method with Context param.
     */
    public VMServerRegistrationCallback(RegistrationContext context) {
        this.context = context;
    }

    /**
     * This setter method provides an option to set the RegistrationContext which is used
     * to prepare the VM server information needed for the subsequent access-control
     * registrations.
     *
     * @param context information needed by registration callback handler to perform internal operations.
     * @see RegistrationContext
     */
    void setContext(RegistrationContext context) {
        this.context = context;
    }

    /**
     * Implementation of onSuccess method of ObjectRegistrationCallback interface.
     * This method will be invoked in success scenario of access-control registration.
     * This does the following set of activities:
     * <ul>
     *  <li>Marks the caller's operation as successful.</li>
     *  <li>Launches the VM, datastore, network and resource pool namespaces
     * of vmware environment to access-control registration process.</li>
     *  <li>Launches the VM group namespace to access-control registration process.</li>
     * </ul>
     *
     * @param registrationDataDto is dto object containing namespace and object type details.
     */
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        // Logged at debug level; the caller's status is marked complete before any child namespace
        // registration starts.
        LOGGER.debug("VM server access-control registration is pending for " + registrationDataDto.getNamespace().toString());
        // A VMwareQuery caller is marked SUCCESS at 100 percent first; a later child failure
        // overwrites that with FAILED.
        if (context.getCaller() instanceof VMwareQuery) {
            ((VMwareQuery) context.getCaller()).getOperationResponse().setStatus(new WorkItemStatus("SUCCESS"));
            ((VMwareQuery) context.getCaller()).getOperationResponse().setPercentComplete(100);
        }
        // Child namespaces are registered in a fixed order: VMs, datastores, networks, then
        // resource pools. The first unsupported type stops the rest.
        if (context.getVmwareAsset() != null) {
            try {
                //invoke vm hierarchy access-control registration
                vmNamespaceRegistration.register(context);
                //invoke datastore access-control registration
                datastoreNamespaceRegistration.register(context.getVmwareAsset());
                //invoke network and resourcePools access-control registration
                networkNamespaceRegistration.register(context.getVmwareAsset());
                resourcePoolNamespaceRegistration.register(context.getVmwareAsset());
            } catch (UnsupportedServerTypeException e) {
                if (context.getCaller() instanceof VMwareQuery) {
                    ((VMwareQuery) context.getCaller()).getOperationResponse().setStatus(new WorkItemStatus("FAILED"));
                    ((VMwareQuery) context.getCaller()).getOperationResponse().setPercentComplete(100);
                }
                // Returning false here skips the VM group registration below, even when the
                // context also holds a group.
                return false;
            }
        }

        /**
         * Invoke the VMServerVMGroup registration process.
         */
        if(context.getVmwareAssetGroup() != null) {
            try {
                vmServerVMGroupNamespaceRegistration.register(context);
            } catch (UnsupportedServerTypeException e) {
                // Group failures are reported only to a VMwareQueryExecutionStrategy caller, using
                // the first localized error detail as its message.
                if (context.getCaller() instanceof VMwareQueryExecutionStrategy) {
                    ((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED", 100,
                            context.getCorrelationId(),
                            e.getLocalizedErrorDetails(messageSource, context.getLocale()).get(0),
                            context.getOperationResponse(), null);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Implementation of onFailure method of ObjectRegistrationCallback interface.
     * This logs the error. If the VM server is already registered, this invokes
     * the later phase of access-control activities:-
     * <ul>
     *  <li>Launches the VM, datastore, network and resource pool namespaces
     * of vmware environment to access-control registration process.</li>
     *  <li>Launches the VM group namespace to access-control registration process.</li>
     * </ul>
     *
     * <p>If given DTO object is already registered before we treat it as success scenario
     * when updating the caller's operation status.</p>
     *
     * @param registrationDataDto is dto object containing namespace and object type details.
     * @param exception is exception thrown from access-control registration.
     */
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, java.lang.Throwable exception) {
        // Every failure is logged, including the already-registered case that is handled as
        // success below.
        LOGGER.error("VM server registration failed with exception\n" + exception.getMessage());
        // An already-registered server still needs its child namespaces registered, so the same
        // chain as onSuccess runs here.
        boolean childRegistrationFailed = false;
        if(context.getVmwareAsset()!=null && exception instanceof ObjectAlreadyRegisteredException) {
            //invoke vm hierarchy access-control registration
            try {
                vmNamespaceRegistration.register(context);
                //invoke datastore access-control registration
                datastoreNamespaceRegistration.register(context.getVmwareAsset());
                //invoke network and resourcePools access-control registration
                networkNamespaceRegistration.register(context.getVmwareAsset());
                resourcePoolNamespaceRegistration.register(context.getVmwareAsset());
            } catch (UnsupportedServerTypeException e) {
                // Unlike onSuccess, an unsupported type here does not return; the VM group step
                // below still runs, and the final status block keeps the caller at FAILED.
                childRegistrationFailed = true;
                if (context.getCaller() instanceof VMwareQuery) {
                    ((VMwareQuery) context.getCaller()).getOperationResponse().setStatus(new WorkItemStatus("FAILED"));
                    ((VMwareQuery) context.getCaller()).getOperationResponse().setPercentComplete(100);
                }
            }
        }

        // The group step runs independently of the asset step, whether or not that step failed.
        if(context.getVmwareAssetGroup()!= null && exception instanceof ObjectAlreadyRegisteredException) {
            try {
                vmServerVMGroupNamespaceRegistration.register(context);
            } catch (UnsupportedServerTypeException e) {
                LOGGER.error("VM server registered failed with exception" + e.getMessage());
                if (context.getCaller() instanceof VMwareQueryExecutionStrategy) {
                    ((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED",
                            100,
                            context.getCorrelationId(),
                            e.getLocalizedErrorDetails(messageSource, context.getLocale()).get(0),
                            context.getOperationResponse(),
                            null);
                }
            }
        }

        // The final status depends on the exception kind; an earlier child failure keeps FAILED.
        if (context.getCaller() instanceof VMwareQuery) {
            if (exception instanceof ObjectAlreadyRegisteredException && !childRegistrationFailed) {
                LOGGER.error("VM server already registered with RBAC.");
                ((VMwareQuery) context.getCaller()).getOperationResponse().setStatus(new WorkItemStatus("SUCCESS"));
            } else {
                ((VMwareQuery) context.getCaller()).getOperationResponse().setStatus(new WorkItemStatus("FAILED"));
            }
            ((VMwareQuery) context.getCaller()).getOperationResponse().setPercentComplete(100);
        } else if (context.getCaller() instanceof VMwareQueryExecutionStrategy) {
            if (exception instanceof ObjectAlreadyRegisteredException) {
                // For an operation whose id equals the VM group update namespace, no SUCCESS
                // response is sent when the server is already registered.
                if(!Constants.VM_GROUP_UPDATE_OPERATION_NAMESPACE.toString().equals(context.getOperationResponse().getId())) {
                    ((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("SUCCESS",
                        100,
                        context.getCorrelationId(),
                        VMwareLocalizationUtils.ASSET_CREATED.localize(messageSource, context.getLocale()),
                        context.getOperationResponse(),
                        null);
                }
            } else {
                ((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED",
                        100,
                        context.getCorrelationId(),
                        exception.getMessage(),
                        context.getOperationResponse(),
                        null);
            }
        }
    }
}
