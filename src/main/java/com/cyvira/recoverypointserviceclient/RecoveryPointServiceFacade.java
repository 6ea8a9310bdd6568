/*
 * Holds one process-wide RecoveryPointServiceClient that hands both service lookups to a
 * RecoveryPointServiceContextWrapper. init must run first because it creates the single instance,
 * and getInstance throws IllegalStateException until then. The two getters take a per-instance
 * lock before forwarding to the wrapper, so lookups through the facade never overlap.
 */
package com.cyvira.recoverypointserviceclient;

import com.cyvira.recoverypointserviceclient.service.RecoveryPointMgmtService;
import com.cyvira.recoverypointserviceclient.service.RecoveryPointService;

@SuppressWarnings("java:S6548")
public class RecoveryPointServiceFacade implements RecoveryPointServiceClient {
    /**
     * Declared volatile so a thread that reads it outside the lock sees a fully constructed
     * facade.
     */
    private static volatile RecoveryPointServiceFacade instance;
    private RecoveryPointServiceContextWrapper recoveryPointServiceContextWrapper;

    private Object clientLock = new Object();

    public static RecoveryPointServiceClient getInstance() {

        if (instance == null) {
            throw new IllegalStateException("RecoveryPointServiceFacade must be initialized.");
        }
        return instance;
    }

    public static RecoveryPointServiceClient  init(RecoveryPointServiceContextWrapper recoveryPointServiceContextWrapper) {

        // Double-checked locking reduces the use of synchronization.
        // instance will be initialized only for the first time.
        // Afterwards, it will return the same instance on subsequent calls.
        if (instance == null) {
            synchronized (RecoveryPointServiceFacade.class) {
                // Reached only when another thread created the instance between the unsynchronized
                // check and taking the lock. A later call that does not race skips this block and
                // returns the existing instance, ignoring the wrapper it was given.
                if (instance != null)
                    throw new IllegalStateException("RecoveryPointServiceFacade already initialized. Call getInstance().");

                instance  = new RecoveryPointServiceFacade(recoveryPointServiceContextWrapper);

            }
        }
        return instance;
    }

    public RecoveryPointService getRecoveryPointService(){
        synchronized(clientLock){
            return recoveryPointServiceContextWrapper.getRecoveryPointService();
        }
    }

    public RecoveryPointMgmtService getRecoveryPointMgmtService(){
        synchronized(clientLock){
            return recoveryPointServiceContextWrapper.getRecoveryPointMgmtService();
        }
    }

    //Keep constructor as private to ensure singleton
    private RecoveryPointServiceFacade(RecoveryPointServiceContextWrapper recoveryPointServiceContextWrapper){
        this.recoveryPointServiceContextWrapper = recoveryPointServiceContextWrapper;
    }
}
