package com.cyvira.logging.core;

/**
 * The default logger factory. Currently, this factory will provide loggers that send
 * their output to stdout.
 *
 *
 */
public class ConsoleLoggerFactory implements ICustomLoggerFactory {

    @Override
    public ILogger getLogger(final Class<?> clazz) {
        // Each call builds a new instance, so switching off logging on one logger does not affect
        // others for the same class.
        return new ConsoleLogger(clazz.getSimpleName());
    }

    @Override
    public ILogger getLogger(final String name) {
        // The name is used only as the printed prefix.
        return new ConsoleLogger(name);
    }
}
