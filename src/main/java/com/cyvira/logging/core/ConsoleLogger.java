/*
 * Writes each log call as one line on standard output, prefixed with the current date and the name
 * given at construction. Every level goes through the same path and prints unconditionally, so the
 * level only shows in which method was called, not in the output. A single flag gates all output;
 * switchOffLogging clears it, and nothing in the class sets it again. Context push and pop keep no
 * state, and the enabled checks report fixed values that do not match what the output methods
 * actually print.
 */
package com.cyvira.logging.core;

import java.util.Date;

/**
 * This is simply a implementation of the {@link ILogger} interface that will log to
 * stdout.
 *
 *
 */
public class ConsoleLogger implements ILogger {

    /**
     * Name placed inside the bracketed prefix, so a logger made with "Foo" starts every line with
     * "[<date> - Foo] ".
     */
    private final String prefix;

    /**
     * Appended right after the message, so entering("A:b") prints "[<date> - Foo] A:b entering ".
     */
    private final String entryString;

    private final String exitString;

    /**
     * Starts on; switchOffLogging is the only writer, so once off this logger stays silent for its
     * lifetime.
     */
    private boolean isLoggingOn = true;

    /**
     * Package-private, so outside this package instances come only through ConsoleLoggerFactory.
     */
    ConsoleLogger(final String prefix) {
        this.prefix = prefix;
        this.entryString = " entering ";
        this.exitString = " exiting ";
    }

    /**
     * Ignored: this logger keeps no context stack, so push and pop need not be paired.
     */
    @Override
    public void pushLogContext(final String logContext) {

    }

    @Override
    public void popLogContext() {

    }

    /**
     * Reports false even though info() still prints, so callers that guard on this check skip info
     * output from this logger.
     */
    @Override
    public boolean isInfoEnabled() {
        return false;
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isAppEnabled() {
        return true;
    }

    @Override
    public void entering(final Object message) {
        if (this.isLoggingOn) {
            // String concatenation prints a null message as "null" rather than failing.
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message + this.entryString);
        }
    }

    @Override
    public void entering(final Object message, final Object... params) {
        if (this.isLoggingOn) {
            // Prints one line per parameter and nothing at all for an empty array, not even the
            // message; a null array fails in the loop.
            for (final Object param : params) {
                System.out.println(
                        ConsoleLogger.buildPrefix(this.prefix) + message + this.entryString + param);
            }
        }
    }

    @Override
    public void exiting(final Object message) {
        if (this.isLoggingOn) {
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message + this.exitString);
        }
    }

    @Override
    public void exiting(final Object message, final Object result) {
        if (this.isLoggingOn) {
            System.out.println(
                    ConsoleLogger.buildPrefix(this.prefix) + message + this.exitString + result);
        }
    }

    @Override
    public void exiting(final Object message, final Throwable t) {
        if (this.isLoggingOn) {
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message + this.exitString);
            // The trace follows on its own lines after the exiting line; a null throwable fails
            // here.
            t.printStackTrace(System.out);
        }
    }

    @Override
    public void app(final Object message) {
        if (this.isLoggingOn) {
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message);
        }
    }

    @Override
    public void app(final Object message, final Object diagnoseMessage) {
        if (this.isLoggingOn) {
            // Each part gets its own prefix, and the date is read twice, so the two lines may show
            // different times.
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message);
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + diagnoseMessage);
        }
    }

    @Override
    public void info(final Object message) {
        if (this.isLoggingOn) {
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message);
        }
    }

    @Override
    public void info(final Object message, final Throwable t) {
        if (this.isLoggingOn) {
            // print rather than println keeps the stack trace on the same line, right after " - ".
            System.out.print(ConsoleLogger.buildPrefix(this.prefix) + message + " - ");
            t.printStackTrace(System.out);
        }
    }

    @Override
    public void debug(final Object message) {
        if (this.isLoggingOn) {
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message);
        }
    }

    @Override
    public void debug(final Object message, final Throwable t) {
        if (this.isLoggingOn) {
            System.out.print(ConsoleLogger.buildPrefix(this.prefix) + message + " - ");
            t.printStackTrace(System.out);
        }
    }

    @Override
    public void warn(final Object message) {
        if (this.isLoggingOn) {
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message);
        }
    }

    @Override
    public void warn(final Object message, final Throwable t) {
        if (this.isLoggingOn) {
            System.out.print(ConsoleLogger.buildPrefix(this.prefix) + message + " - ");
            t.printStackTrace(System.out);
        }
    }

    @Override
    public void error(final Object message) {
        if (this.isLoggingOn) {
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + message);
        }
    }

    @Override
    public void error(final Object message, final Throwable t) {
        if (this.isLoggingOn) {
            System.out.print(ConsoleLogger.buildPrefix(this.prefix) + message + " - ");
            t.printStackTrace(System.out);
        }
    }

    @Override
    public void entering() {
        if (this.isLoggingOn) {
            // No message part: the line is just the prefix followed by " entering ".
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + this.entryString);
        }
    }

    @Override
    public void entering(final Object[] params) {
        if (this.isLoggingOn) {
            for (final Object param : params) {
                System.out
                        .println(ConsoleLogger.buildPrefix(this.prefix) + this.entryString + param);
            }
        }
    }

    @Override
    public void exiting() {
        if (this.isLoggingOn) {
            System.out.println(ConsoleLogger.buildPrefix(this.prefix) + this.exitString);
        }
    }

    @Override
    public void exiting(final Object[] params) {
        if (this.isLoggingOn) {
            for (final Object param : params) {
                System.out
                        .println(ConsoleLogger.buildPrefix(this.prefix) + this.exitString + param);
            }
        }
    }

    @Override
    public void caughtException(final Throwable t) {
        // An empty message yields "[<date> - Foo]  - " followed by the stack trace.
        this.error("", t);
    }

    @Override
    public void throwing(final Throwable t) {
        this.error("", t);
    }

    @Override
    public void caughtException(final String className, final String methodName,
            final Throwable throwable) {
        // Joined as "Class:method", so the output line reads "[<date> - Foo] Class:method - " and
        // then the trace.
        this.error(className + ":" + methodName, throwable);
    }

    @Override
    public void appAndError(final Object message, final Throwable t) {
        this.error(message, t);
    }

    @Override
    public void appAndError(final Throwable t) {
        // Resolves to error(Object), so only the throwable's toString is printed, without a stack
        // trace.
        this.error(t);
    }

    @Override
    public void switchOffLogging() {
        // One-way switch; every output method, including the ones that delegate to error, checks
        // this flag.
        this.isLoggingOn = false;
    }

    /**
     * Build the prefix that's at the beginning of all messages.
     *
     * @return
     *      A prefix based on the name of this logger.
     */
    private static String buildPrefix(final String prefix) {
        // [date - prefix]
        return "[" + new Date().toString() + " - " + prefix + "] ";
    }

}
