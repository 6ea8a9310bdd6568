package com.cyvira.recovery.utils;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.springframework.stereotype.Component;

/**
 * Holds one future per calling thread; with a singleton bean, concurrent callers of executeRequest
 * each wait on their own task.
 */
@Component
public class AsyncRequestCaller<T> {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AsyncRequestCaller.class);

    private final ThreadLocal<FutureTask<T>> threadTask = new ThreadLocal<>();

    /**
    * To execute the request asynchronously this call method is
    * used. Creates a future task and submits to a new thread.
    *
    * @param callable     An instance of callable to execute
    * @param threadName   Thread name
    */
    public void executeRequest(Callable<T> callable, String threadName) {
        final String who = ":executeRequest() - ";
        // Must run before get() on the same thread, otherwise get() fails on a null task. A second
        // call replaces the earlier future without cancelling it.
        FutureTask<T> task = new FutureTask<>(callable);
        threadTask.set(task);
        new Thread(task, threadName).start();
        LOGGER.debug(who + "Child thread Started.");
    }

    /**
     * To inspect the future response furnished by the future task.
     * Caller is responsible for handling null response
     *
     * @param asyncTaskTimer timeout in seconds
     * @return object of type T
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public T get(int asyncTaskTimer)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Only waits; on timeout the task is not cancelled and keeps running on its thread.
        return threadTask.get().get(asyncTaskTimer, TimeUnit.SECONDS);
    }
}
