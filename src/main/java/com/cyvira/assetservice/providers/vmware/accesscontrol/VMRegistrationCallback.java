/*
 * Handles the outcome of one VM's access-control registration and is created as a prototype bean,
 * so each registration gets its own instance holding its own RegistrationContext (VMRegistration
 * obtains it with getBean("vmRegistrationCallback", context)). On success it acts according to the
 * caller: a VMwareMigrateAssetRepository caller persists the asset, and a VMwareQueryExecutor
 * caller creates it unless the operation is an update. On failure, a missing parent namespace
 * triggers registration of the VM server, an already-registered object is treated as a success,
 * and any other error is logged and reported as FAILED to a VMwareQueryExecutionStrategy caller.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.repository.VMwareMigrateAssetRepository;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryExecutionStrategy;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryExecutor;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.common.findbugs.SuppressFBWarnings;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Responsible for handling the VM asset registration callbacks. It implements
 * the ObjectRegistrationCallback and overrides the onSuccess and onFailure
 * callback methods.
 *
 */

@Component("vmRegistrationCallback")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class VMRegistrationCallback implements ObjectRegistrationCallback {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMRegistrationCallback.class);

    /**
     * Used only in onFailure, when the VM's parent server namespace is not yet registered.
     */
    @Autowired
    VMServerRegistration vmServerRegistration;

    /**
     * Resolves the localized text of UnsupportedServerTypeException, both for logs and for the
     * work item message.
     */
    @Autowired
    MessageSource messageSource;

    /**
     * Carries the caller, asset, correlation id, locale and operation response that both callbacks
     * read; it is set by the constructor or replaced through setContext.
     */
    private RegistrationContext context;

    public VMRegistrationCallback(RegistrationContext context) {
        this.context = context;
    }

    void setContext(RegistrationContext context) {
        this.context = context;
    }

    /**
     * Handles successful registration: persists or creates the VM asset,
     * depending on the caller.
     *
     * @param registrationDataDto
     *            the registration object passed to the callback.
     *
     * @return false if creating the VM asset failed, else true.
     *
     */
    @Override
    @Transactional
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        LOGGER.debug("VM access-control registration is pending for " + registrationDataDto.getNamespace().toString());
        // The migrate path persists without checking the operation id, while the query-executor
        // path skips creation when the operation response id equals the VM update namespace.
        if (context.getCaller() instanceof VMwareMigrateAssetRepository) {
            ((VMwareMigrateAssetRepository) context.getCaller()).persistVMwareAsset(context.getVmwareAsset(),
                    context.getVmwareAsset().getAsset());
        } else if (context.getCaller() instanceof VMwareQueryExecutor
                && !Constants.VM_UPDATE_OPERATION_NAMESPACE.toString().equals(context.getOperationResponse().getId())) {
            // Any exception from asset creation is caught here, so it reaches the registration
            // service only as a false return value.
            try {
                ((VMwareQueryExecutor) context.getCaller()).createVMwareAsset(context);
            } catch (Exception ex) {
                LOGGER.error("createVMwareAsset failed for " + context.getVmwareAsset().getAsset().getDisplayName()
                        + " with the following exception\n" + ex.getLocalizedMessage());
                // False reports to the access control client that the follow-up creation failed
                // even though registration itself succeeded.
                return false;
            }
        }

        return true;
    }

    /**
     * Method to handle failure response from registration API.
     *
     * @param registrationDataDto
     *            the registration object passed to the callback.
     *
     * @param exception
     *            the exception that caused the failure.
     *
     */
    @Override
    @SuppressFBWarnings(value = "RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT", justification = "return value of onSuccess function can be ignored.")
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {

        if (exception instanceof ParentNamespaceNotRegisteredException) {
            try {
                // The same context is passed on, so server registration works with this VM's
                // caller and asset.
                vmServerRegistration.registerVMServer(context);
            } catch (UnsupportedServerTypeException e) {
                LOGGER.error("Object registration failed for " + registrationDataDto.getNamespace().toString()
                        + " with the following exception\n" + e.getLocalizedErrorDetails(messageSource, Locale.US));

                // Only a query-execution-strategy caller has a work item to update; it gets status
                // FAILED at progress 100 with the message localized in the context's locale, while
                // the log above always uses Locale.US.
                if (context.getCaller() instanceof VMwareQueryExecutionStrategy) {
                    ((VMwareQueryExecutionStrategy) context.getCaller())
                            .updateWorkItemResponse("FAILED", 100, context.getCorrelationId(), e
                                    .getLocalizedErrorDetails(messageSource, context.getLocale()).get(0),
                                    context.getOperationResponse(), null);

                }
            }
        } else if (exception instanceof ObjectAlreadyRegisteredException) {
            // An already-registered VM is handled like a fresh success, so the asset is still
            // persisted or created; the boolean result is dropped, which the FindBugs suppression
            // above covers.
            onSuccess(registrationDataDto);
        } else {
            // Every other failure is logged with the raw exception message, which is also what the
            // work item receives below.
            LOGGER.error("Object registration failed for " + registrationDataDto.getNamespace().toString()
                    + " with the following exception\n" + exception.getMessage());

            if (context.getCaller() instanceof VMwareQueryExecutionStrategy) {
                ((VMwareQueryExecutionStrategy) context.getCaller()).updateWorkItemResponse("FAILED", 100,
                        context.getCorrelationId(), exception.getMessage(), context.getOperationResponse(), null);

            }
        }
    }
}
