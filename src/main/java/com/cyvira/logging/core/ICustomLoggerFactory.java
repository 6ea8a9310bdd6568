package com.cyvira.logging.core;

/**
 * Plugin for integrating other loggers.
 *
 */
public interface ICustomLoggerFactory {

    /**
     * Implementations may return a new or a shared logger; the console factory creates new ones,
     * the file factory shares one.
     */
    ILogger getLogger(Class<?> clazz);

    ILogger getLogger(String fileName);
}
