/*
 * Thread-pool task that runs the injected CRLManager's execute step each time the pool runs it.
 */
package com.cyvira.security.task;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.security.certificate.crl.CRLManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CRLRefreshTask implements INbuTask {

    @Autowired
    private CRLManager defaultCrlManager;

    @Override
    public void run() {
        // Any exception from execute is not caught here and passes to whatever runs the task.
        defaultCrlManager.execute();
    }
    
    @Override
    public String getLoggingName() {
        return CRLRefreshTask.class.getSimpleName();
    }
}
