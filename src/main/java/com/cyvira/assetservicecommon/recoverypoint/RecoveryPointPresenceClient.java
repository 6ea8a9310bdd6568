/*
 * Spring component that asks the recovery-point service whether an asset has any recovery points
 * for a workload. The remote check is wrapped in a Callable and run through
 * AccessControlFacade.executeAsWebService. An ExecuteAsException from that call is logged and
 * rethrown as a RepositoryCouldNotExecuteException with code 8700.
 */
package com.cyvira.assetservicecommon.recoverypoint;

import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceClient;
import com.cyvira.recoverypointserviceclient.RecoveryPointServiceFacade;

import java.util.concurrent.Callable;

import org.springframework.stereotype.Component;

@Component
public class RecoveryPointPresenceClient {
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(RecoveryPointPresenceClient.class);
    private static final String LOG_PREFIX = "RecoveryPointClient: ";


    public Boolean hasRecoveryPoints(String providerGeneratedId, String workload) {
        // The initial false is never returned: the try block either returns the callable's result
        // or the catch throws.
        Boolean present = false;
        RecoveryPointServiceClient rpsClient = RecoveryPointServiceFacade.getInstance();
        // The lambda only captures the client here, and the service call runs later when
        // executeAsWebService invokes it. Because workload is lowercased inside the lambda, a null
        // workload fails only when the callable runs.
        Callable<Boolean> recoveryPointsExistsCallable =
                () -> rpsClient.getRecoveryPointService()
                            .recoveryPointsExist(workload.toLowerCase(),
                                                         providerGeneratedId);
        try {
            LOGGER.debug("Calling the recovery-point-service to check for recovery points "
                                 + "for asset: " + providerGeneratedId + ", for workload: "
                                 + workload);
            // Hands the callable to executeAsWebService, which invokes it and returns its Boolean.
            // Only ExecuteAsException from this call is caught below.
            present = AccessControlFacade.getInstance()
                    .executeAsWebService(recoveryPointsExistsCallable);
            return present;
        } catch (ExecuteAsException e) {
            LOGGER.error("Failed to retrieve recovery points for asset: " + e);
            // The thrown exception carries only code 8700 and a localized message key; the
            // original ExecuteAsException appears only in the log line above.
            throw new RepositoryCouldNotExecuteException(8700,
                                                         new LocalizedMessage(
                                                                 "recoverypointservice"
                                                                         + ".error.Existence"
                                                                         + ".FailedToRetrieve"));
        }
    }
}
