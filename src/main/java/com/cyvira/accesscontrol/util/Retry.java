/*
 * Runs an operation up to tryCount times, retrying only on IOException or, for retryReturning,
 * IllegalStateException. Between failed attempts it calls inBetween with the tries remaining, and
 * after the last failure it hands the exception to onException, whose result or silence ends the
 * call. doSleep and doNothing supply inBetween callbacks, and rethrow supplies a handler that
 * throws. A non-positive tryCount runs nothing and throws IllegalArgumentException.
 */
package com.cyvira.accesscontrol.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

public class Retry
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(Retry.class);

    public static BiConsumer<String, Integer> doSleep(long intervalMillis)
    {
        // On interrupt the flag is restored and a RuntimeException is thrown; since it escapes
        // from inBetween, it ends the retry loop at once.
        return (whileMessage, tryCount) -> {
            try
            {
                Thread.sleep(intervalMillis);
            }
            catch (InterruptedException inter)
            {
                LOGGER.error(String.format("Thread interrupted while %s with %d tries remaining. Giving up.", whileMessage, tryCount), inter);
                Thread.currentThread().interrupt();
                throw new RuntimeException(inter);
            }
        };
    }

    public static BiConsumer<String, Integer> doNothing()
    {
        return (whileMessage, tryCount) -> { };
    }
    
    public static void retryIo(
        ThrowingCommand<IOException> operation, 
        int tryCount, 
        BiConsumer<String, Integer> inBetween,
        String whileMessage,
        Consumer<IOException> onException)
    {
        while (tryCount > 0)
        {
            // Decrementing first makes tryCount the tries left after this attempt. Example: with
            // 3, two failures log 2 and then 1 remaining and call inBetween twice, and a third
            // failure reaches 0, logs an error and calls onException, never inBetween.
            --tryCount;

            try
            {
                operation.execute();
                return;
            }
            catch (IOException ex)
            {
                if (tryCount > 0)
                {
                    LOGGER.warn(String.format("Caught IOException while %s; %d tries remaining.", whileMessage, tryCount), ex);
                    inBetween.accept(whileMessage, tryCount);
                }
                else
                {
                    LOGGER.error(String.format("No more tries remaining for %s.", whileMessage), ex);
                    // Returning here means a handler that does not throw ends the call quietly, as
                    // if the operation had succeeded.
                    onException.accept(ex);
                    return;
                }
            }
        }

        // Only reached when tryCount was not positive.
        throw new IllegalArgumentException("tryCount must be positive.");
    }
    
    public static <T> T retryIoReturning(
            ThrowingSupplier<IOException, T> operation, 
            int tryCount, 
            BiConsumer<String, Integer> inBetween,
            String whileMessage,
            Function<IOException, T> onException)
    {
        while (tryCount > 0)
        {
            --tryCount;

            try
            {
                // Exceptions other than IOException propagate immediately, with no retry and no
                // call to onException.
                return operation.get();
            }
            catch (IOException ex)
            {
                if (tryCount > 0)
                {
                    LOGGER.warn(String.format("Caught IOException while %s; %d tries remaining.", whileMessage, tryCount), ex);
                    inBetween.accept(whileMessage, tryCount);
                }
                else
                {
                    LOGGER.error(String.format("No more tries remaining for %s.", whileMessage), ex);
                    return onException.apply(ex);
                }
            }
        }

        // Only reached when tryCount was not positive.
        throw new IllegalArgumentException("tryCount must be positive.");
    }
    
    public static <T> T retryReturning(
        ThrowingSupplier<IllegalStateException, T> operation, 
        int tryCount, 
        BiConsumer<String, Integer> inBetween,
        String whileMessage,
        Function<IllegalStateException, T> onException)
    {
        while (tryCount > 0)
        {
            --tryCount;

            try
            {
                // Only IllegalStateException is retried; any other RuntimeException escapes on the
                // first attempt.
                return operation.get();
            }
            catch (IllegalStateException ex)
            {
                if (tryCount > 0)
                {
                    LOGGER.warn(String.format("Caught IllegalStateException while %s; %d tries remaining.", whileMessage, tryCount), ex);
                    inBetween.accept(whileMessage, tryCount);
                }
                else
                {
                    LOGGER.error(String.format("No more tries remaining for %s.", whileMessage), ex);
                    return onException.apply(ex);
                }
            }
        }

        // Only reached when tryCount was not positive.
        throw new IllegalArgumentException("tryCount must be positive.");
    }

    /**
     * Returns a consumer that throws the exception it receives unchanged; since E is unchecked, no
     * throws clause is needed.
     */
    public static <E extends RuntimeException> Consumer<E> rethrow()
    {
        return ex -> {
            throw ex;
        };
    }
}
