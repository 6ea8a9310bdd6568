/*
 * String layout that reduces each event's message to its formatted text and renders a rebuilt
 * event with an internal PatternLayout. Callers set the pattern and IDs with chained setters, then
 * call initialize(), which turns the IDs into strings and builds the PatternLayout that
 * toSerializable uses. The helpers build an identifier of the form V-product-originator-textID,
 * splitting large text IDs into 16-bit groups.
 */
package com.cyvira.logging.vxul.log4j;

import java.nio.charset.Charset;
import java.text.MessageFormat;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.core.layout.AbstractStringLayout;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.ParameterizedMessage;

public class LogLayout extends AbstractStringLayout {

    protected LogLayout(Charset charset) {
        super(charset);
    }


    /**
     * Default pattern: elapsed milliseconds, thread name, level, logger name, nested context with
     * a trailing space only when it is non-empty, then the message and a newline.
     */
    private String internalLayoutPattern = "%r [%t] %p %c %notEmpty{%x }- %m%n";
    
    private String resourceName;
    
    protected Integer productID = null;
    protected Integer originatorID = null;
    /**
     * The placeholders stay until initialize() copies in the IDs that have been set.
     */
    protected String productIDStr = "???";
    protected String originatorIDStr = "???";
    private PatternLayout internalLayout;

    public LogLayout setConversionPattern(String pattern) {
        internalLayoutPattern = pattern;
        return this;
    }

    public String getConversionPattern() {
        return internalLayoutPattern;
    }
    
    public LogLayout setResourceName(String name) {
        resourceName = name;
        return this;
    }
    
    public String getResourceName() {
        return resourceName;
    }

    public LogLayout setProductID(int productId) {
        productID = new Integer(productId);
        return this;
    }

    public int getProductID() {
        return productID;
    }

    public LogLayout setOriginatorID(int originatorId) {
        originatorID = new Integer(originatorId);
        return this;
    }

    public int getOriginatorID() {
        return originatorID;
    }

    /**
     * Call this after the setters: it snapshots the IDs and the pattern, so later setter calls
     * take effect only when initialize() runs again.
     */
    public LogLayout initialize() {
        if (originatorID != null) {
            originatorIDStr = originatorID.toString();
        }
        if (productID != null) {
            productIDStr = productID.toString();
        }
        internalLayout = PatternLayout.newBuilder().withPattern(internalLayoutPattern).build();
        return this;
    }

    
    private void logConfigError(String msg) {
        System.err.println(this.getClass() + ": " + msg);
    }

    public String getProductIDString() {
        return productIDStr;
    }

    public String getOriginatorIDString() {
        return originatorIDStr;
    }

    /**
     * Splits the ID into 16-bit groups and chooses the branch by size, so leading zero groups are
     * dropped. 1000 gives 1000, 65537 (0x10001) gives 1-1, and 0x100020003 gives 1-2-3. A negative
     * ID takes the first branch and prints as a plain negative number.
     */
    private String formatTextID(long textId) {
        if (textId < 65536) {
            return Long.toString(textId);
        }
        if (textId < 4294967296L) {
            return Long.toString((textId & 0xFFFFFFFFFFFF0000L) >> 16) + "-" + Long.toString(textId & 0x000000000000FFFFL);
        }
        if (textId < 281474976710656L) {
            return Long.toString((textId & 0x0000FFFF00000000L) >> 32) + "-" + Long.toString((textId & 0x00000000FFFF0000L) >> 16) + "-" + Long.toString(textId & 0x000000000000FFFFL);
        }
        return Long.toString((textId & 0xFFFF000000000000L) >> 48) + "-" + Long.toString((textId & 0x0000FFFF00000000L) >> 32) + "-" + Long.toString((textId & 0x00000000FFFF0000L) >> 16) + "-" + Long.toString(textId & 0x000000000000FFFFL);
    }

    /**
     * The productId and originatorId arguments are ignored; the stored ID strings are used instead.
     */
    private String formatUMI(String productId, String originatorId, long textId) {
        // With product 12, originator 3 and text ID 65537, the result is V-12-3-1-1.
        return MessageFormat.format("V-{0}-{1}-{2}",
                getProductIDString(),
                getOriginatorIDString(),
                formatTextID(textId));
    }

    @Override
    public String toSerializable(LogEvent event) {
        Message msg = event.getMessage();
        // The message becomes its formatted text, wrapped in a ParameterizedMessage with no
        // arguments, and %m in the pattern prints it.
        StringBuffer localizedMsgBuffer = new StringBuffer(msg.getFormattedMessage());
        Message outMessage = new ParameterizedMessage(localizedMsgBuffer.toString(), (Object[])null);
        // The copy carries over the logger, marker, level, throwable, context, thread, source and
        // time of the original; any field not set here takes the builder's default.
        LogEvent newEvent = Log4jLogEvent.newBuilder()
                                .setLoggerName(event.getLoggerName())
                                .setMarker(event.getMarker())
                                .setLoggerFqcn(event.getLoggerFqcn())
                                .setLevel(event.getLevel())
                                .setMessage(outMessage)
                                .setThrown(event.getThrown())
                                .setContextStack(event.getContextStack())
                                .setContextMap(event.getContextMap())
                                .setThreadId(event.getThreadId())
                                .setThreadName(event.getThreadName())
                                .setSource(event.getSource())
                                .setTimeMillis(event.getTimeMillis())
                                .build();
        // Throws NullPointerException if initialize() has not been called, because internalLayout
        // is still null.
        return internalLayout.toSerializable(newEvent);
    }

}
