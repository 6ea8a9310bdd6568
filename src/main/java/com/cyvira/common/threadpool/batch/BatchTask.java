package com.cyvira.common.threadpool.batch;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.lang.ref.WeakReference;

/**
 * {@link INbuTask} used under {@link BatchScheduler}
 * 
 * <p>
 * Batch task has a {@link BatchScheduler} and will call its process() when it is
 * started(by threadpool)
 * </p>
 * 
 */
class BatchTask implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BatchTask.class);
    private final String lp;
    private final WeakReference<BatchScheduler<?>> weakBatchScheduler;

    BatchTask(String logPrefix, BatchScheduler<?> ref) {
        lp = logPrefix + getClass().getSimpleName() + " ";

        // keep it weak as BatchScheduler may get GCed and implicitly destroyed
        this.weakBatchScheduler = new WeakReference<>(ref);
    }

    @Override
    public void run() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(lp + "run entering");
        }
        // The reference is read into a local variable once, so the scheduler cannot be collected
        // between the null check and the call to process().
        BatchScheduler<?> batchScheduler = weakBatchScheduler.get();
        if (batchScheduler == null) {
            LOGGER.warn(lp + "run BatchScheduler is GCed");
        } else {
            batchScheduler.process();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(lp + "run exiting");
        }
    }

    @Override
    public String getLoggingName() {
        return lp;
    }
}
