/*
 * Builds a single FileLogger from the given name and hands back that same instance for every
 * request, whatever class or name is passed.
 */
package com.cyvira.logging.core;

/**
 *         Plugin for file logging
 */
public class FileLoggerFactory implements ICustomLoggerFactory {

    private final FileLogger fileLogger;

    public FileLoggerFactory(final String name) {
        this.fileLogger = new FileLogger(name);
    }

    @Override
    public ILogger getLogger(final Class<?> clazz) {
        return this.fileLogger;
    }

    @Override
    public ILogger getLogger(final String name) {
        return this.fileLogger;
    }
}
