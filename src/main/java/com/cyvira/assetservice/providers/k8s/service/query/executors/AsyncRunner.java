/*
 * Runs a Runnable on the executor bean named k8sQueryTaskExecutor through Spring's @Async, inside
 * a transaction, logging begin and end around it; it is package-private, so only code in this
 * package can use it.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.logging.core.ILogger;

import java.util.Objects;

import javax.transaction.Transactional;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * component to execute some tasks asynchronously.
 * this component is mainly used by AsyncExecutor utility class
 */
@Component
class AsyncRunner {

    @Transactional
    @Async("k8sQueryTaskExecutor")
    public Void runRunnable(Runnable r, ILogger logger, String who) {
        // The thread name and id are appended to the label, so the log shows which pool thread ran
        // each task.
        who = "["+who+"](" + Thread.currentThread().getName() + "-" + Thread.currentThread().getId()+")";
        logger.info(who + " runRunnable(): begin");
        // A null runnable is skipped, and only the begin and end lines are logged.
        if (Objects.nonNull(r)) {
            r.run();
        }
        logger.info(who + " runRunnable(): end");

        return null;
    }
}
