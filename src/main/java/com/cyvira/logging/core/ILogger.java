package com.cyvira.logging.core;

/**
 * Defines the various type of logging methods.
 * This abstraction allows us to plug any logging API.
 */
public interface ILogger {

    /**
     * Checks whether the log level set for this logger allows
     * logging messages of type info.
     *
     * @return
     *      true if we can log info messages with this logger.
     */
    boolean isInfoEnabled();

    /**
     * Checks whether the log level set for this logger allows
     * logging messages of type debug.
     *
     * @return
     *      true if we can log debug messages with this logger.
     */
    boolean isDebugEnabled();

    /**
     * Checks whether the log level set for this logger allows
     * logging messages of type app. The level here would be at least
     * one level higher than the highest of info and debug.
     *
     * Change in this config value may need a change in the logging
     * configuration file.
     *
     * @return
     *      true if we can log app messages with this logger.
     */
    boolean isAppEnabled();


    /**
     * Logs messages that are meant to be readable by end users. It should include
     * the reason for success or failure, so that the use can make decisions. It
     * also needs indicators as to who said this (Master server, Media server,
     * Storage lifecycle engine etc). You need not include any diagnostic message here.
     * You cal, and should use another method for diagnostic messages.
     *
     * @param message
     */
    void app(Object message);

    /**
     * Logs messages that are meant to be readable by end users, along with method
     * that we send to diagnostic loggers. The reason free's us from deciding what to
     * persist. Just send everything as this method and let the underlying
     * implementation decide what to do.
     *
     * All message should read as complete sentences. Ending punctuation is not required.
     *
     * @param message
     * @param diagnoseMessage
     */
    void app(Object message, Object diagnoseMessage);

    /**
     * This method is pen for indicating a transition from one Publisher or Subscriber
     * to another. Remember:
     * <li>It's NOT intended to be a scope of an entire method.</li>
     * <li>It should NOT be used to log the contents of a object.</li>
     *
     * Message should be in the form ClassName:MethodName. (e.g. "MyClass:processX")
     *
     * @param message
     */
    void entering(Object message);

    /**
     * This method will allow a caller to push a list of objects for the
     * implementers to log. The implementer should decide whether it uses or wants to
     * persist these objects. In short, caller can push anything s/he wants. But
     * implementations are not obligated to react in any way.
     *
     * @param message
     * @param params
     */
    void entering(Object message, Object... params);

    /**
     * All message passed to this method should be free of log message construction like
     * String concatenation. This is useful for creating no logging methods if that not
     * something that's desired.
     *
     * @param message
     */
    void exiting(Object message);

    /**
     * All message passed to this method should be free of log message construction like
     * String concatenation. This is useful for creating no logging methods in case that
     * not something that's desired.
     *
     * @param message
     */
    void exiting(Object message, Object result);

    /**
     * Logs leaving a method because of a throwable.
     */
    void exiting(final Object message, final Throwable t);

    /**
     * This is where you can log all messages that have nothing to do with the public.
     *
     * @param message
     */
    void info(Object  message);

    /**
     * This is where you can log all messages that have nothing to do with the public
     * along with stack trace.
     *
     * @param message
     * @param t
     */
    void info(Object message, Throwable t);

    /**
     * Anything that is not meant for public consumption should be a logged
     * via this method.
     *
     * @param message
     */
    void debug(Object message);


    /**
     * Anything that is not meant for public consumption should be a logged
     * via this method.
     *
     * @param message
     */
    void debug(Object message, Throwable t);

    /**
     * Anything that you feel might be of interest to developers to help diagnose problems
     * should be put here.
     *
     * @param message
     */
    void warn(Object message);

    /**
     * Anything that you feel might be of interest to developers to help diagnose problems
     * should be put here.
     *
     * @param message
     * @param t
     */
    void warn(Object message, Throwable t);

    /**
     * Anything that you feel might be of interest when there's an error.
     *
     * @param message
     */
    void error(Object message);

    /**
     * Anything that you feel might be of interest when there's an error.
     *
     * @param message
     */
    void error(Object message, Throwable t);


    /**
     * Logs a message and throwable both as an application message and as an error.
     */
    void appAndError(final Object message, final Throwable t);

    /**
     * Logs a throwable both as an application message and as an error.
     */
    void appAndError(final Throwable t);

    /**
     * Stops further output from this logger.
     */
    void switchOffLogging();

    /**
     * Pushes a context name onto this logger; both shown implementations ignore it.
     */
    void pushLogContext(String logContext);

    /**
     * Removes the most recently pushed context; both shown implementations ignore it.
     */
    void popLogContext();

    /**
     * All message passed to this method should be free of log message construction like
     * String concatenation. This is useful for creating no logging methods if that not
     * something that's desired.
     *
     */
    @Deprecated
    void entering();

    /**
     * All message passed to this method should be free of log message construction like
     * String concatenation. This is useful for creating no logging methods in case that
     * not something that's desired.
     *
     */
    @Deprecated
    void entering(Object[] params);

    /**
     * All message passed to this method should be free of log message construction like
     * String concatenation. This is useful for creating no logging methods in case that
     * not something that's desired.
     *
     */
    @Deprecated
    void exiting();

    /**
     * All message passed to this method should be free of log message construction like
     * String concatenation. This is useful for creating no logging methods in case that
     * not something that's desired.
     *
     */
    @Deprecated
    void exiting(Object[] params);

    /**
     * Logs the stack trace, but caller has no context for this message.
     *
     * @param t
     */
    @Deprecated
    void caughtException(final Throwable t);

    /**
     * Logs the stack trace, but caller has no context for this message.
     *
     * @param t
     */
    @Deprecated
    void throwing(final Throwable t);

    /**
     * Logs the class and method along with the exception. This method logs
     * Caught exception but does not do anything. If you intend to pass this exception
     * along, use the throwing method.
     *
     * @param className
     * @param methodName
     * @param t
     */
    @Deprecated
    void caughtException(final String className, final String methodName, final Throwable t);
}
