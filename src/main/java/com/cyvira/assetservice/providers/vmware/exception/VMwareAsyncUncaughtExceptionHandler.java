/*
 * Logs any exception that escapes a Spring asynchronous method, together with that method's name
 * and the arguments it was called with.
 */
package com.cyvira.assetservice.providers.vmware.exception;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;

public class VMwareAsyncUncaughtExceptionHandler implements AsyncUncaughtExceptionHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAsyncUncaughtExceptionHandler.class);


    @Override
    public void handleUncaughtException(Throwable ex, Method method, Object... params) {
        // Arguments are rendered with Arrays.toString, which gives "[]" when none were passed; ex
        // is also handed to the logger whole, beside its message.
        LOGGER.error("Method " + method.getName() + " with params " + Arrays.toString(params) + " threw an exception: " + ex.getMessage(), ex);
    }
}
