/*
 * Looks up the two recovery point services as named beans in a Spring ApplicationContext and casts
 * each result to its service type. The lookup runs again on every call, so the context given at
 * construction must already hold both beans.
 */
package com.cyvira.recoverypointserviceclient;

import com.cyvira.recoverypointserviceclient.service.RecoveryPointMgmtService;
import com.cyvira.recoverypointserviceclient.service.RecoveryPointService;

import org.springframework.context.ApplicationContext;

public class RecoveryPointServiceContextWrapper {
    private ApplicationContext context;

    /**
     * Both names must match the registered bean names exactly, or Spring's getBean fails.
     */
    private static final String RECOVERY_POINT_MGMT_SERVICE_BEAN_NAME = "recoveryPointMgmtService";
    private static final String RECOVERY_POINT_SERVICE_BEAN_NAME = "recoveryPointService";

    public RecoveryPointServiceContextWrapper(ApplicationContext context){
        this.context = context;
    }

    public RecoveryPointService getRecoveryPointService(){
        return (RecoveryPointService) context.getAutowireCapableBeanFactory().getBean(RECOVERY_POINT_SERVICE_BEAN_NAME);
    }

    public RecoveryPointMgmtService getRecoveryPointMgmtService(){
        return (RecoveryPointMgmtService) context.getAutowireCapableBeanFactory().getBean(RECOVERY_POINT_MGMT_SERVICE_BEAN_NAME);
    }
}
