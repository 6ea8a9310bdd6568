/*
 * Implements ILogger by sending every level to a DebugLogger, and sending only the app and
 * appAndError paths to a JavaLogger as well. Those two paths also copy their message into the
 * debug log. Trace helpers build debug lines by joining a message with fixed " entering " or "
 * exiting " markers, one line per parameter. It also pushes and pops entries on the calling
 * thread's Log4j ThreadContext stack, so each pushLogContext needs a matching popLogContext on the
 * same thread.
 */
package com.cyvira.logging.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.vxul.log4j.ExtendedLevel;

import org.apache.logging.log4j.ThreadContext;

public class PafServiceLogger implements ILogger {
    private final DebugLogger logger;
    private final JavaLogger appLogger;
    private final String entryString, exitString;

    /**
     * Package-private; instances come from PafServiceLoggerFactory, which builds both loggers
     * under the same name.
     */
    PafServiceLogger(DebugLogger logger, JavaLogger appLogger) {
        this.logger = logger;
        this.appLogger = appLogger;
        entryString = " entering ";
        exitString = " exiting ";
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    /**
     * The check asks the debug logger, not the app logger, whether the APP level is enabled.
     */
    public boolean isAppEnabled() {
        return logger.isEnabled(ExtendedLevel.APP);
    }

    /**
     * Writes to the app log first, then repeats the message at debug level; a null message throws
     * NullPointerException from toString() before either write.
     */
    public void app(Object message) {
        appLogger.app(message.toString());
        logger.debug(message);
    }

    public void app(Object message, Object diagnoseMessage) {
        appLogger.app(message, diagnoseMessage);
        logger.debug(message);
    }

    @Override
    public void debug(Object message) {
        logger.debug(message);
    }

    public void debug(Object message, Throwable throwable) {
        logger.debug(message, throwable);
    }

    @Override
    public void error(Object message) {
        logger.error(message);
    }

    @Override
    public void error(Object message, Throwable throwable) {
        logger.error(message, throwable);
    }

    @Override
    public void info(Object message) {
        logger.info(message);
    }

    @Override
    public void info(Object message, Throwable throwable) {
        logger.info(message, throwable);
    }

    @Override
    public void warn(Object message) {
        logger.warn(message);
    }

    public void warn(Object message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    public void entering(Object message) {
        // String concatenation turns a null message into "null entering " rather than failing.
        logger.debug(message + entryString);
    }

    /**
     * Each parameter gets its own debug line, e.g. ("load", 1, 2) logs "load entering 1" then
     * "load entering 2"; an empty params array logs nothing.
     */
    public void entering(Object message, Object... params) {
        for (Object param : params) {
            logger.debug(message + entryString + param);
        }
    }

    public void exiting(Object message) {
        logger.debug(message + exitString);
    }

    public void exiting(Object message, Object result) {
        logger.debug(message + exitString + result);
    }

    public void exiting(Object message, Throwable throwable) {
        logger.debug(message + exitString, throwable);
    }

    public void caughtException(Throwable throwable) {
        logger.error(throwable);
    }

    public void caughtException(String className, String methodName,
                                Throwable throwable) {
        logger.error(className + " : " + methodName, throwable);
    }

    public void entering() {
        logger.debug(entryString);
    }

    /**
     * A call with a single Object[] argument binds here rather than to entering(Object), so each
     * element follows the marker, e.g. {7} logs " entering 7".
     */
    public void entering(Object[] params) {
        for (Object param : params) {
            logger.debug(entryString + param);
        }
    }

    public void exiting() {
        logger.debug(exitString);
    }

    public void exiting(Object[] params) {
        for (Object param : params) {
            logger.debug(exitString + param);
        }
    }

    public void throwing(Throwable throwable) {
        logger.error(throwable);
    }

    public void appAndError(Object message, Throwable t) {
        appLogger.app(message.toString(), t);
        logger.error(message, t);
    }

    /**
     * A null throwable is ignored; String.valueOf turns a null exception message into "null" so
     * app() cannot throw, while the direct appLogger call passes the raw, possibly null, message.
     */
    public void appAndError(Throwable t) {
        if (t != null) {
            this.app(String.valueOf(t.getMessage()));
            appLogger.app(t.getMessage());
            this.error(t);
        }
    }

    public void switchOffLogging() {
        logger.switchOffLogging();
        appLogger.switchOffLogging();
    }

    public void pushLogContext(String logContext) {
        ThreadContext.push(logContext);
    }

    public void popLogContext() {
        ThreadContext.pop();
        // Once the outermost context is popped, the thread's stack is removed entirely, so a
        // pooled thread keeps no empty stack.
        if (ThreadContext.getImmutableStack().isEmpty())
            ThreadContext.removeStack();
    }
}
