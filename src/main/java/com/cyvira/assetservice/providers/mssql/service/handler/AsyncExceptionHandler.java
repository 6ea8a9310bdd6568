package com.cyvira.assetservice.providers.mssql.service.handler;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler;

/**
 * Logs what a void @Async method of the mssql provider threw, since no caller is there to see it.
 */
public class AsyncExceptionHandler implements AsyncUncaughtExceptionHandler {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AsyncExceptionHandler.class);

    @Override
    public void handleUncaughtException(Throwable ex, Method method, Object... params) {
        // An empty params array prints as "[]"; each argument appears by its toString().
        LOGGER.error("Method " + method.getName() + " with params " + Arrays.toString(params) + " threw an exception: " + ex.getMessage(), ex);
    }
}
