/*
 * Exposes two accessors through which callers obtain the recovery point service and the recovery
 * point management service.
 */
package com.cyvira.recoverypointserviceclient;

import com.cyvira.recoverypointserviceclient.service.RecoveryPointMgmtService;
import com.cyvira.recoverypointserviceclient.service.RecoveryPointService;

public interface RecoveryPointServiceClient {
    public RecoveryPointService getRecoveryPointService();
    public RecoveryPointMgmtService getRecoveryPointMgmtService();
}
