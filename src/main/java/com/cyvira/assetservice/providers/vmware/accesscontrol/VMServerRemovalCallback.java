package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQuery;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class handles the call-back post-execution of access-control un-register
 * of VMServer instance.
 */
@Component("vmServerRemovalCallback")
@Scope(value = "prototype")
public class VMServerRemovalCallback implements ObjectRemovalCallback {
    /** Asset logger instance */
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMServerRemovalCallback.class);

    /**
     * Request for this VMServer Removal needed this to get
     * marked as complete.
     */
    private Object caller;

    /**
     * Public constructor method.
     */
    public VMServerRemovalCallback(Object caller) {
        // Held only to report the outcome; callers that are not a VMwareQuery get no status
        // update.
        this.caller = caller;
    }

    /**
     * Implementation of onSuccess method of ObjectRemovalCallback interface.
     * This method will be invoked in success scenario of access-control un-register.
     * This just marks the case as success without triggering any subsequent process.
     *
     * @param registrationDataDto is dto object containing namespace and object type details.
     */
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        // Logged at debug level; for a VMwareQuery caller the operation is marked finished at 100
        // percent.
        LOGGER.debug("VM server access-control un-register is pending for " + registrationDataDto.getNamespace().toString());
        if (caller instanceof VMwareQuery) {
            ((VMwareQuery) caller).getOperationResponse().setStatus(new WorkItemStatus("SUCCESS"));
            ((VMwareQuery) caller).getOperationResponse().setPercentComplete(100);
        }
        return true;
    }

    /**
     * Implementation of onFailure method of ObjectRemovalCallback interface.
     * This logs the failure and marks the case as failed. This doesn't trigger
     * any subsequent process.
     *
     * @param registrationDataDto is dto object containing namespace and object type details.
     * @param exception is exception thrown from access-control un-register.
     */
    public void onFailure(ObjectRegistrationDataDto registrationDataDto, java.lang.Throwable exception) {
        // Failures are logged only at debug level; the status change below is the only other
        // effect.
        LOGGER.debug("VM server access-control un-register failed for " + registrationDataDto.getNamespace().toString()
                + ", Exception: "
                + exception.getLocalizedMessage());
        // Every failure is treated the same way; there is no special case for an object that is
        // not registered.
        if (caller instanceof VMwareQuery) {
            ((VMwareQuery) caller).getOperationResponse().setStatus(new WorkItemStatus("FAILED"));
            ((VMwareQuery) caller).getOperationResponse().setPercentComplete(100);
        }
    }

}
