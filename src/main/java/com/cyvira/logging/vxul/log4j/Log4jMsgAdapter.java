/*
 * Wraps one Log4j event as a core MsgAdapter. The constructor fixes the IDs, turns the event level
 * into a 0 to 6 debug level through LevelConverter, and builds the message text with the message
 * and stack trace of any throwable appended. The other getters read the event when called. Type,
 * severity and text ID stay 0, and the parameter array stays empty. The process ID is looked up
 * once for the class and shared by every instance.
 */
package com.cyvira.logging.vxul.log4j;

import com.cyvira.logging.vxul.core.MsgAdapter;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.message.Message;

public class Log4jMsgAdapter implements MsgAdapter {

    private int type = 0;
    private int severity = 0;
    private int debugLevel = 0;
    private long textID = 0;
    private String msg = null;
    private Object[] parameters;

    private final LogEvent event;
    private final int originatorId;
    private final int productId;
    private final int sharedId;
    /**
     * Computed once when the class loads; 0 if the lookup fails.
     */
    private static final long PROCESS_ID = getPID();

    public Log4jMsgAdapter(int productId, int originatorId, int sharedId, LogEvent le) {
        this.productId = productId;
        this.originatorId = originatorId;
        this.sharedId = sharedId;

        this.event = le;
        type = 0;
        // For example, a WARN event gives 2 and a TRACE event gives 6.
        debugLevel = LevelConverter.toVxUL(le.getLevel());

        Message message = le.getMessage();
        String throwableString = getThrowableStrRep(le);
        String errorMsg = "";
        // With a throwable the text looks like "failed - boom\tat a.B.c(B.java:1)\tat ...", with
        // no line breaks; without one it is just the formatted message.
        if (throwableString != null) {
            errorMsg = " - " + throwableString;
        }
        msg = message.getFormattedMessage() + errorMsg;
        parameters = new Object[0];
    }

    /*
     * Message and stack trace of the event's throwable, or null if there is none
     */
    private String getThrowableStrRep(LogEvent le) {
        Throwable th = le.getThrown();

        if (th == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // A throwable with a null message contributes the text "null".
        sb.append(th.getMessage());
        StackTraceElement[] elements = th.getStackTrace();

        for (StackTraceElement elem : elements) {
            sb.append("\tat ");
            sb.append(elem.toString());
        }

        return sb.toString();
    }

    /**
     * Get throwable for the event
     */
    @Override
    public final Throwable getThrowable() {
        return event.getThrown();
    }

    @Override
    public String getSourceClass() {
        StackTraceElement ste = event.getSource();
        return ste != null ? ste.getClassName() : "";
    }

    @Override
    public String getSourceMethod() {
        StackTraceElement ste = event.getSource();
        return ste != null ? ste.getMethodName() : "";
    }

    @Override
    public String getSourceLine() {
        StackTraceElement ste = event.getSource();
        // The line number as decimal text, or an empty string when the event carries no source
        // location.
        return ste != null ? Integer.toString(ste.getLineNumber()) : "";
    }

    @Override
    public String getSourceFile() {
        StackTraceElement ste = event.getSource();
        return ste != null ? ste.getFileName() : "";
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final int getSeverity() {
        return severity;
    }

    @Override
    public final int getDebugLevel() {
        return debugLevel;
    }

    @Override
    public final long getTextID() {
        return textID;
    }

    @Override
    public final String getMsg() {
        return msg;
    }

    @Override
    public final Object[] getParameters() {
        // Returns a copy, so callers cannot change the adapter's array.
        return this.parameters.clone();
    }

    @Override
    public final int getOriginatorId() {
        return originatorId;
    }

    @Override
    public final int getProductId() {
        return productId;
    }

    @Override
    public final int getSharedId() {
        return sharedId;
    }

    /**
     * Time this event was created.
     */
    @Override
    public long getTimestamp() {
        return event.getTimeMillis();
    }

    private static long getPID() {
        long pid = 0L;
        try {
            RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
            String jvmName = bean.getName();
            // Expects the runtime name in pid@host form and keeps the part before the first @. Any
            // parse failure prints the stack trace and leaves 0.
            pid = Long.valueOf(jvmName.split("@")[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pid;
    }

    @Override
    public long getProcessId() {
        return PROCESS_ID;
    }

    /**
     * Unique thread ID within this application
     */
    @Override
    public long getThreadId() {
        // Reports the thread that calls this getter, not the thread recorded in the event.
        return Thread.currentThread().getId();
    }

    @Override
    public String getContext() {
        ThreadContext.ContextStack context = event.getContextStack();
        // Joins the nested context stack entries with single spaces; an empty stack yields an
        // empty string.
        return String.join(" ", context.asList());
    }

    /**
     * the category
     */
    @Override
    public String getWho() {
        return event.getLoggerName();
    }

}
