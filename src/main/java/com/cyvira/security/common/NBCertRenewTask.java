/*
 * Task bean named certRenewTask whose run starts a time-initiated certificate renewal through
 * NBCertRenewService.
 */
package com.cyvira.security.common;

import com.cyvira.common.threadpool.INbuTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("certRenewTask")
public class NBCertRenewTask implements INbuTask {

    @Autowired
    NBCertRenewService nbCertRenewService;

    /**
     * The boolean result is discarded; failures show up only through the service's logs and
     * events.
     */
    public void run() {
        nbCertRenewService.nbCertRenewTaskService(RenewOpsInitiatedType.INITIATED_BY_TIME.getId());
    }

    public String getLoggingName() {
        return NBCertRenewTask.class.getSimpleName();
    }


}
