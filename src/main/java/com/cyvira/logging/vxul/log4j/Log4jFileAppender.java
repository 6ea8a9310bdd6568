/*
 * Log4j appender that writes events through an OIDHandler from the core library. Chained setters
 * collect the IDs, rollover policies, directory and file count. start() checks that the originator
 * and product IDs are set, fills in defaults for the shared ID and policies, creates a missing
 * directory and builds the OIDHandler. append() wraps each event that passes the level test in a
 * Log4jMsgAdapter and publishes it, and stop() closes the handler. Until start() builds the
 * handler, append() drops events.
 */
package com.cyvira.logging.vxul.log4j;

import com.cyvira.logging.vxul.core.LogFile;
import com.cyvira.logging.vxul.core.OIDHandler;
import com.cyvira.logging.vxul.core.RolloverPolicy;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;

/**
 * Implements unified logging format with vxul library
 *
 */
public class Log4jFileAppender extends AbstractAppender {

    /**
     * Stays null until start() runs with both IDs set; while it is null, append() drops events and
     * stop() returns early.
     */
    protected OIDHandler oidHandler = null;

    protected Integer productID = null;
    protected Integer originatorID = null;
    /**
     * start() sets this to originatorID when it was never set.
     */
    protected Integer sharedId = null;
    protected List<RolloverPolicy> policies = new LinkedList<>();
    protected String loggingDirectoryOption = ".";
    protected Level levelOption = Level.ALL;
    protected boolean createLoggingDirectoryOption = true;
    protected File loggingDirectory;
    /**
     * Passed to OIDHandler in start(); Integer.MAX_VALUE stays in place unless setNumberOfLogFiles
     * is called.
     */
    protected int maxFiles = Integer.MAX_VALUE;

    public Log4jFileAppender setProductID(int productId) {
        productID = new Integer(productId);
        return this;
    }

    /**
     * Unboxes the field, so calling it before setProductID throws NullPointerException; the other
     * int getters behave the same way.
     */
    public int getProductID() {
        return productID;
    }

    public Log4jFileAppender setOriginatorID(int originatorId) {
        originatorID = new Integer(originatorId);
        return this;
    }

    public int getOriginatorID() {
        return originatorID;
    }

    public Log4jFileAppender setSharedID(int sharedId) {
        this.sharedId = new Integer(sharedId);
        return this;
    }

    public int getSharedId() {
        return sharedId;
    }

    /**
     * Each call appends one parsed policy, so several specifiers accumulate. A specifier that
     * fails to parse is reported to the error handler and is not added.
     */
    public Log4jFileAppender setRolloverPolicy(String rolloverPolicySpecifier) {
        try {
            policies.add(RolloverPolicy.parse(rolloverPolicySpecifier));
        } catch (RolloverPolicy.ParseException ex) {
            getHandler().error("error parsing RolloverPolicy option -> " + ex.getMessage());
        }
        return this;
    }

    /**
     * Replaces the whole list, discarding policies added before. A null or empty list is replaced
     * by a single size:1024 policy in start().
     */
    public Log4jFileAppender setRolloverPolicy(List<RolloverPolicy> rolloverPolicy) {
        this.policies = rolloverPolicy;
        return this;
    }

    public List<RolloverPolicy> getRolloverPolicy() {
        return policies;
    }

    public Log4jFileAppender setLoggingDirectory(String directorySpecifier) {
        this.loggingDirectoryOption = directorySpecifier;
        return this;
    }

    public String getLoggingDirectory() {
        return loggingDirectoryOption;
    }

    /**
     * When start() has already built the handler, the limit is also pushed to its live log file,
     * so it takes effect without a restart.
     */
    public Log4jFileAppender setNumberOfLogFiles(int maxFiles) {
        this.maxFiles = maxFiles;
        if (oidHandler != null) {
            LogFile lf = oidHandler.getLogFile();
            if (lf != null) {
                lf.setMaxPhysFiles(maxFiles);
            }
        }
        return this;
    }

    public int getNumberOfLogFiles() {
        return this.maxFiles;
    }

    
    
    public Log4jFileAppender(String name, Filter filter, Layout<? extends Serializable> layout) {
        super(name, filter, layout);
    }
    
    @Override
    public void start() {
        if (isStarted()) {
            return;
        }
        super.start();
        // The appender is marked started before the checks below, so an early return still leaves
        // it started with oidHandler null, and append() then drops every event.
        setStarted();
        if (originatorID == null || productID == null) {
            getHandler().error(this + " has not been properly initialized.");
            return;
        }

        if (sharedId == null) {
            sharedId = originatorID;
        }
        // mkdir creates only the last path element, so the parent directory must already exist.
        File localLoggingDirectory = new File(loggingDirectoryOption);
        if (!localLoggingDirectory.exists()) {
            if (createLoggingDirectoryOption) {
                boolean bCreateDir = localLoggingDirectory.mkdir();
                if (bCreateDir) {
                    System.out.println("Directory [" + localLoggingDirectory.getAbsolutePath() + "] has been created successfully");
                }
            }
        }
        // Without any policy the handler gets one size:1024 policy; a parse failure here becomes
        // an Error.
        if (policies == null || policies.isEmpty()) {
            try {
                System.out.println("activateOptions empty policies, adding size:1024");
                policies = new LinkedList<>();
                policies.add(RolloverPolicy.parse("size:1024"));
            } catch (Exception ex) {
                throw new Error(ex);
            }
        }
        oidHandler = new OIDHandler(originatorID, productID, sharedId,
                policies,
                maxFiles,
                localLoggingDirectory, false, new Log4jErrorWritter(getHandler()));

    }

    /**
     * This method is called once for each
     * logging event to be pushed through to the OID file.
     *
     * @param logEvent the logging event
     */
    public void append(LogEvent logEvent) {
        if (logEvent.getLevel().isLessSpecificThan(levelOption)) {
            // ignore
            return;
        }
        if (oidHandler == null) {
            return;
        }
        // A new adapter is built for each event; its constructor records the level, the message
        // and the throwable text.
        Log4jMsgAdapter adapter = new Log4jMsgAdapter(productID, originatorID, sharedId, logEvent);
        oidHandler.publish(adapter);
    }

    /**
     * This method is intended to free resources.
     */
    public void stop() {
        if (isStopped()) {
            return;
        }

        if (oidHandler == null) {
            return;
        }
        // setStopped runs only after the handler is closed, so if start() never built a handler
        // the appender is not marked stopped.
        oidHandler.close();
        setStopped();
    }
}
