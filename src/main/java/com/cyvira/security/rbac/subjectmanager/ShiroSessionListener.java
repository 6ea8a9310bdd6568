/*
 * Logs Shiro session start, stop and expiry at debug level only, so with debug off nothing is
 * formatted or built. Start and stop also log a new exception, whose stack trace shows the code
 * path that began or ended the session.
 */
package com.cyvira.security.rbac.subjectmanager;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.SessionListener;

public class ShiroSessionListener implements SessionListener {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ShiroSessionListener.class);

    public void onStart(Session session) {
        if (LOGGER.isDebugEnabled()) {
            // A new SimpleDateFormat is built on each call because instances are not thread-safe.
            // SS prints milliseconds with at least two digits, so 5 ms appears as "05" and 123 ms
            // as "123".
            LOGGER.debug("Shiro session start: " + session + ". Current time is: " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SS").format(new Date()));
            LOGGER.debug("Shiro session start: ", new Exception());
        }
    }

    public void onStop(Session session) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Shiro session stop: " + session + ". Current time is: " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SS").format(new Date()));
            LOGGER.debug("Shiro session stop: ", new Exception());
        }
    }

    /**
     * Unlike start and stop, expiry logs only the session and time, with no stack trace.
     */
    public void onExpiration(Session session) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Shiro session expire: " + session + ". Current time is: " + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SS").format(new Date()));
        }
    }

}
