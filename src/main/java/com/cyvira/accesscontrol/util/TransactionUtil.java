/*
 * Wraps Spring's static synchronization registration call in an injectable component.
 */
package com.cyvira.accesscontrol.util;

import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Component
public class TransactionUtil {

    public void registerSynchronization(TransactionSynchronization sync){
        // Spring throws IllegalStateException here when transaction synchronization is not active
        // on the current thread.
        TransactionSynchronizationManager.registerSynchronization(sync);
    }
}
