package com.cyvira.logging.core;

/**
 * This the the class that all users will call in order to get a Logger.
 *
 *
 *
 */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    /**
     * Volatile so a factory installed on one thread is seen by later getLogger calls on other
     * threads.
     */
    private static volatile ICustomLoggerFactory customLoggerFactory = new ConsoleLoggerFactory();


    /**
     * Returns a logger from the current logger factory
     * @param clazz
     * @return
     */
    public static ILogger getLogger(final Class<?> clazz) {
        // Loggers already handed out keep the old factory's behaviour after a switch.
        return customLoggerFactory.getLogger(clazz);
    }

    public static ILogger getLogger(final String fileName) {
        return customLoggerFactory.getLogger(fileName);
    }

    /**
     * Tells the logger factory to use this as the factory for all loggers.
     *
     * @param aCustomLoggerFactory
     */
    public static void setCustomLoggerFactory(final ICustomLoggerFactory aCustomLoggerFactory) {
        // A null factory makes every later getLogger call throw NullPointerException.
        customLoggerFactory = aCustomLoggerFactory;
    }


}
