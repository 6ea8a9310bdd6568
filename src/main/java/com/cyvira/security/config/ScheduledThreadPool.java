/*
 * Wraps an NbuScheduledThreadPool behind its own class. Each scheduling and shutdown call goes
 * unchanged to a pool built in the constructor, and that pool's result comes back.
 */
package com.cyvira.security.config;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This the delegate class that wraps the proxy scheduled thread pool executor
 * and hides the internal details
 */
public class ScheduledThreadPool {

    /**
     * Created once per wrapper and never replaced; every method forwards to it.
     */
    private final NbuScheduledThreadPool delegate;

    public ScheduledThreadPool(int coreThreadCount, String poolName, boolean logStatistics) {
        delegate = new NbuScheduledThreadPool(coreThreadCount, poolName, logStatistics);
    }

    /**
     * Takes an INbuTask rather than any Runnable, so only that task type can be scheduled through
     * the wrapper.
     */
    public java.util.concurrent.ScheduledFuture<?> schedule(INbuTask command, long delay, TimeUnit unit) {
        return delegate.schedule(command, delay, unit);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(INbuTask command, long initialDelay, long delay, TimeUnit unit) {
        return delegate.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public void shutdown() {
        delegate.shutdown();
    }

    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }
}
