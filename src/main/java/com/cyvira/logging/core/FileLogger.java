package com.cyvira.logging.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Implementation of <code>ILogger</code> using java logger class
 * <p>
 * This implementation logs to a file with rolling files support.
 * <p>
 * Note: It is not supported to write to same log file using two different instances of this class
 * */
public class FileLogger implements ILogger {

    /** Message for entering */
    private static final String ENTRY_STRING = " entering ";

    /** Message for exiting */
    private static final String EXIT_STRING = " exiting ";

    /** New line based on current OS */
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**File separator for current OS*/
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /** Property key to read log directory name */
    public static final String KEY_FILE_LOGGER_DIR = "filelogger.dir";

    /** Log file limit in bytes */
    private static final int DEFAULT_FILE_LIMIT = 1000000;

    /** Default number of files to cycle */
    private static final int DEFAULT_NUMBEROFFILES = 1000;

    /** java Logger object */
    private Logger fileLogger = null;

    /** File name pattern also includes the path */
    private String logFilePattern = "";

    // Static block to remove console handler from Root logger as we don't need to log any messages to console
    static {
        // The empty name is the root logger; its console handler would otherwise echo every file
        // record to stderr.
        final Logger rootLogger = Logger.getLogger("");
        final Handler[] handlers = rootLogger.getHandlers();
        // Only the first handler is checked and removed; a console handler at any other index
        // stays attached.
        if (null != handlers && handlers.length > 0 && handlers[0] instanceof ConsoleHandler) {
            rootLogger.removeHandler(handlers[0]);
        }
    }

    /**
     * Passing resetLogManager flag. Default=false.
     * 'true' - LogManager will be reset, that closes all the existing log handlers.
     * 'false'- LogManager will not be reset.
     */
    public static final String DEFAULT_RESET_LOGMANAGER_FLAG  = "false";

    /**
     * Constructor
     *
     * @param fileName
     *            Name of the file. Note: Log file will be stored in the directory specified by the property 'filelogger.dir'
     */
    public FileLogger(final String fileName) {
        // If the property is unset the directory is null and the file is created relative to the
        // working directory.
        this(System.getProperty(KEY_FILE_LOGGER_DIR), fileName);
    }

    /**
     * Constructor
     *
     * @param logDirectory
     *            Directory where the log file has to be created
     * @param fileName
     *            Name of the file
     */
    public FileLogger(final String logDirectory, final String fileName) {
        // Size and count limits come from system properties; a non-numeric value throws
        // NumberFormatException from here, not IOException.
        this(logDirectory, fileName, FileLogger.getFileLoggerFileSizeLimit(), getFileLoggerFileCountLimit());
    }

    /**
     * Constructor
     * @param logDirectory Directory where the log file has to be created
     * @param fileName Name of the file 
     * @param limit Limit of the file in bytes
     * @param numOfFiles Number of files to cycle through
     */
    public FileLogger(final String logDirectory, final String fileName, final int limit, final int numOfFiles) {
        try {
            String logDirectoryWithSeparator = "";
            // A blank directory adds no separator, so the pattern becomes just the file name.
            if( null != logDirectory && logDirectory.trim().length() != 0 ){
                logDirectoryWithSeparator = logDirectory + FileLogger.FILE_SEPARATOR;
            }
            createDirectory(logDirectory);
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
            final Date now = new Date();
            final String resetLogManager = getLogManagerResetflag();
            // A reset closes every handler of every logger in the JVM, including those of other
            // FileLogger instances.
            if("true".equals(resetLogManager)) {
                LogManager.getLogManager().reset();
            }
            // The java Logger is shared by name, so two instances with the same directory and name
            // add handlers to the same logger and each record is written by both.
            this.fileLogger = Logger.getLogger(logDirectoryWithSeparator+fileName);
            // "%g" is the FileHandler generation number, e.g. "logs/app_2024_01_31_120000_0.log"
            // and then _1, _2 as files roll over at the size limit.
            final String filePath = logDirectoryWithSeparator + fileName + "_" + dateFormat.format(now) + "_" + "%g" + ".log";
            // Same name with "*" in place of the generation, for matching all files in the
            // rotation set.
            this.logFilePattern = logDirectoryWithSeparator + fileName + "_" + dateFormat.format(now) + "_" + "*" + ".log";
            final FileHandler handler = new FileHandler(filePath, limit, numOfFiles);
            handler.setFormatter(new Formatter() {
                @Override
                public String format(final LogRecord rec) {
                    //Place holder for the message already formated
                    final StringBuilder buf = new StringBuilder();
                    // Only the message is written; level, time and logger name are not added by
                    // this formatter.
                    buf.append(rec.getMessage());
                    if (null != rec.getThrown()) {
                        buf.append(NEW_LINE);
                        final ByteArrayOutputStream b = new ByteArrayOutputStream();
                        final PrintStream p = new PrintStream(b);
                        // The stack trace is rendered into memory so it can follow the message in
                        // one formatted record.
                        rec.getThrown().printStackTrace(p);
                        p.flush();
                        buf.append(b.toString());
                    }
                    buf.append(NEW_LINE);
                    return buf.toString();
                }
            });
            // Handlers of parent loggers still receive records, apart from the root console
            // handler removed above.
            this.fileLogger.addHandler(handler);
            // Each new instance starts its file with a marker, timestamp and marker block.
            this.logTimestamp();
        } catch (final IOException e) {
            // The error is only printed to the console; the object is still created
            e.printStackTrace();
            if (null == this.fileLogger) {
                this.fileLogger = Logger.getAnonymousLogger();
            }
        }
    }

    /**
     * To get the system property value for flag to reset the log manager
     * @return
     *      Returns true or false as String.
     */
    public String getLogManagerResetflag() {
        String resetLogManager = DEFAULT_RESET_LOGMANAGER_FLAG;
        // Any value other than exactly "true" leaves the LogManager alone.
        if(System.getProperty("LogManagerResetFlag")!=null ) {
            resetLogManager = System.getProperty("LogManagerResetFlag");
            return resetLogManager;
        }
        return resetLogManager;
    }

    /**
     * Get the file logger file size limit.
     * If the System property (-Dfile.logger.sizelimit) is set, then that value will be returned.
     * if not, the default value (1000000) will be returned.
     * @return
     *      File size limit for writing log file.
     */
    private static int getFileLoggerFileSizeLimit() {
        int limit = DEFAULT_FILE_LIMIT;
        if( System.getProperty("file.logger.sizelimit") != null ) {
            limit = Integer.parseInt(System.getProperty("file.logger.sizelimit"));
        }
        return limit;
    }

    /**
     * Get the number of files to cycle through while writing to log file.
     * If the system property (-Dfile.logger.countlimit) is set, then that value will be returned.
     * If not, the default value (1000) will be returned.
     * @return
     *      Number of files to cycle through for the logging.
     */
    private static int getFileLoggerFileCountLimit() {
        int limit = DEFAULT_NUMBEROFFILES;
        if( System.getProperty("file.logger.countlimit") != null ) {
            limit = Integer.parseInt(System.getProperty("file.logger.countlimit"));
        }
        return limit;
    }

    /**
     * To create the complete directory path.
     * @param logDirectory
     * @throws IOException
     *      If the directory creation fails.
     */
    private void createDirectory(final String logDirectory) throws IOException {
        // A null or blank directory means nothing is created.
        if( null != logDirectory && !"".equals(logDirectory.trim()) ) {
            final File logDir = new File(logDirectory);
            if( !logDir.exists() ) {
                // mkdirs also creates missing parent directories.
                if( !logDir.mkdirs() ) {
                    throw new IOException("Unable to create log directory: '"+logDirectory+"'");
                }
            }
        }
    }

    /**
     *
     * @return File path which loggers writes to
     */
    public String getLogFile() {
        // Contains "*" instead of a generation number, so it is a pattern, not a single openable
        // path.
        return this.logFilePattern;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isAppEnabled() {
        return true;
    }

    /**
     * logs messages to the application log, which are meant to be readable by the end users
     *
     * @param message
     */
    public void logMessage(final String message) {
        this.fileLogger.info(message);
    }


    /**
     * logs messages to the application log, which are meant to be readable by the end users with timestamp
     *
     * @param message
     */
    public void logMessageWithTimeStamp(final String message) {
        this.fileLogger.info("[" + new Date().toString() + "] " + message);
    }


    /**
     * logs messages and stack trace to the application log, which are meant to be readable by the end users
     *
     * @param message
     * @param t
     *            An exception whose stack trace is logged with the message.
     */
    public void logMessage(final String message, final Throwable t) {
        this.fileLogger.log(Level.INFO, message, t);
    }

    /**
     * logs messages with some marker to indicate start or end of some action.
     */
    public void logMarker() {
        this.fileLogger.log(Level.INFO, "-------------------------------------------------------------------------------");
    }

    /**
     * logs the current time stamp between two markers.
     */
    public void logTimestamp() {
        this.logMarker();
        this.fileLogger.log(Level.INFO, "Time stamp : " + new Date().toString());
        this.logMarker();
    }

    /**
     * logs messages along with a stack trace.
     *
     * @param message
     * @param t
     *            An exception whose stack trace is logged with the message.
     */
    public void logMessageWithTimestamp(final String message, final Throwable t) {
        this.fileLogger.log(Level.INFO, message, t);
    }

    @Override
    public void entering(final Object message) {
        // Unlike info and debug, this calls toString on the message directly, so a null message
        // throws NullPointerException.
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + message.toString() + ENTRY_STRING);
    }

    @Override
    public void entering(final Object message, final Object... params) {
        // One record per parameter; an empty params array logs nothing.
        for (final Object param : params) {
            this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + message.toString() + ENTRY_STRING + param);
        }
    }

    @Override
    public void app(final Object message) {
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + message.toString());
    }

    @Override
    public void app(final Object message, final Object diagnoseMessage) {
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + message.toString());
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + diagnoseMessage.toString());
    }

    @Override
    public void exiting(final Object message) {
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + message.toString() + EXIT_STRING);
    }

    @Override
    public void exiting(final Object message, final Object result) {
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + message.toString() + EXIT_STRING + result);
    }

    @Override
    public void exiting(final Object message, final Throwable t) {
        // No timestamp is added and the throwable is not logged.
        this.fileLogger.log(Level.INFO, message.toString() + EXIT_STRING);
    }

    @Override
    public void info(final Object message) {
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + message);
    }

    @Override
    public void info(final Object message, final Throwable t) {
        this.fileLogger.log(Level.INFO, message.toString(), t);
    }

    @Override
    public void debug(final Object message) {
        // FINE is below the default INFO level, so these records are dropped unless the logger
        // level is lowered.
        this.fileLogger.log(Level.FINE, "[" + new Date().toString() + "] " + message);
    }

    @Override
    public void debug(final Object message, final Throwable t) {
        this.fileLogger.log(Level.FINE, message.toString(), t);
    }

    @Override
    public void warn(final Object message) {
        this.fileLogger.log(Level.WARNING, "[" + new Date().toString() + "] " + message);
    }

    @Override
    public void warn(final Object message, final Throwable t) {
        this.fileLogger.log(Level.WARNING, message.toString(), t);
    }

    @Override
    public void error(final Object message) {
        this.fileLogger.log(Level.SEVERE, "[" + new Date().toString() + "] " + message);
    }

    @Override
    public void error(final Object message, final Throwable t) {
        this.fileLogger.log(Level.SEVERE, message.toString(), t);
    }

    @Override
    public void entering() {
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + " entering ");
    }

    @Override
    public void entering(final Object[] params) {
        for (final Object param : params) {
            this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + " entering " + param);
        }
    }

    @Override
    public void exiting() {
        this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + " exiting ");
    }

    @Override
    public void exiting(final Object[] params) {
        for (final Object param : params) {
            this.fileLogger.log(Level.INFO, "[" + new Date().toString() + "] " + " exiting " + param);
        }
    }

    @Override
    public void caughtException(final Throwable t) {
        // An empty message, so the record holds only the stack trace written by the formatter.
        this.fileLogger.log(Level.SEVERE, "", t);
    }

    @Override
    public void throwing(final Throwable t) {
        this.fileLogger.log(Level.SEVERE, "", t);
    }

    @Override
    public void caughtException(final String className, final String methodName, final Throwable t) {
        this.fileLogger.log(Level.SEVERE, className + ":" + methodName, t);
    }

    @Override
    public void appAndError(final Object message, final Throwable t) {
        this.error(message, t);
    }

    @Override
    public void appAndError(final Throwable t) {
        // Logs the full stack trace, unlike the console version, which prints only the throwable's
        // text.
        this.throwing(t);
    }

    @Override
    public void pushLogContext(final String logContext) {

    }

    @Override
    public void popLogContext() {

    }

    @Override
    public void switchOffLogging() {
        // Stops all records for this logger name, including from other instances that share it.
        this.fileLogger.setLevel(Level.OFF);
    }

}
