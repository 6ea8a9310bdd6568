/*
 * Routes recovery-point add and remove requests to a database-specific management service chosen
 * by the workload string, with each route gated by a feature toggle. Add sends MSSQL to the MSSQL
 * service and Oracle to the Oracle service, while remove sends only MSSQL. A request that matches
 * no enabled route ends in an InvalidInputException.
 */
package com.cyvira.recoverypointservice.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointserviceclient.exception.DataAccessException;
import com.cyvira.recoverypointserviceclient.exception.EntityNotFoundException;
import com.cyvira.recoverypointserviceclient.service.RecoveryPointMgmtService;
import com.cyvira.recoverypointserviceclient.util.Constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "recoveryPointMgmtService")
public class DelegatingRecoveryPointMgmtService implements RecoveryPointMgmtService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DelegatingRecoveryPointMgmtService.class);

    @Autowired
    private MssqlRecoveryPointMgmtService mssqlRecoveryPointsMgmtService;

    @Autowired
    private OracleRecoveryPointMgmtService oracleRecoveryPointMgmtService;

    @Autowired
    private FeatureToggle featureToggle;

    public boolean addRecoveryPoint(String workloadType, String inputPayload)
            throws InvalidInputException, DataAccessException, EntityNotFoundException {
        String methodName = ":addRecoveryPoint() - ";
        LOGGER.debug(methodName + "workload: " + workloadType);
        // Branches are tried in order, and the first whose workload and toggle both match wins. An
        // MSSQL workload with toggle 1 off matches neither branch and reaches the throw below.
        // workloadType must be non-null because equals is called on it.
        if(workloadType.equals(Constants.Workload.MSSQL.getValue()) &&
                featureToggle.isFeatureEnabled(1))
            return this.mssqlRecoveryPointsMgmtService.addMssqlRecoveryPoint(inputPayload);
        else if(workloadType.equals(Constants.Workload.ORACLE.getValue()) &&
                featureToggle.isFeatureEnabled(0))
            return this.oracleRecoveryPointMgmtService.addOracleRecoveryPoint(inputPayload);

        // Reached for unknown workloads, the empty string, and known workloads whose toggle is
        // off, so the message does not tell these cases apart.
        LOGGER.error(methodName + "Unsupported workload received");
        throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.workloadtype.Unsupported"));
    }

    public boolean removeRecoveryPoint(String workloadType, Long imageId)
            throws InvalidInputException, DataAccessException{
        String methodName = ":removeRecoveryPoint() - ";
        LOGGER.debug(methodName + "workload: " + workloadType);
        // Unlike addRecoveryPoint, an empty workload gets its own error code here instead of the
        // unsupported-workload message.
        if (workloadType.isEmpty()) {
            throw  new InvalidInputException(9928);
        }
        else if(workloadType.equals(Constants.Workload.MSSQL.getValue()) &&
                featureToggle.isFeatureEnabled(1))
            return this.mssqlRecoveryPointsMgmtService.removeMssqlRecoveryPoint(imageId);
        else {
            // Any non-empty workload other than MSSQL lands here, including Oracle, and so does
            // MSSQL when toggle 1 is off.
            throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.workloadtype.Unsupported"));
        }
    }
}
