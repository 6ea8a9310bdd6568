package com.cyvira.security.common;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is thread-safe and will be used for caching the log records.
 *
 */
public class LogCache {
    
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LogCache singleton = null;
    
    private ArrayList<LogMessage> logbuffer = new ArrayList<>();
    
    /**
     * At most 32 messages are kept; later additions are refused until a purge.
     */
    private static final  Integer MAX_BUFFER_SIZE = 32;

    private static final ILogger LOGGER = LoggerFactory.getLogger(LogCache.class);
    
    private static final String LOG_PREFIX = LogCache.class.getName() + " ";
        
    private LogCache() {
        
    }
    
    /**
     * This will return the singleton LogCache object shared by all threads.
     * @return 
     */
    public static synchronized LogCache getInstance() {
        LOGGER.debug(LOG_PREFIX + "Initializing LogCache..");
        if (singleton == null) {
            singleton = new LogCache();
            return singleton;
        }
        else {
            return singleton;
        }
        
    }
    
    /**
     * Will add the log record in bufffer.
     * @param message
     * @param severity
     * @return true, if record was successfully added, else false.
     */
    public synchronized boolean addInLogCache(String message, NBSLUtil.LogSeverity severity) {
    
        // A full buffer drops the new message and returns false instead of evicting older entries.
        if (!checkBufferLimit()) {
            LOGGER.debug(LOG_PREFIX + "Cache size reached the higher limit, unable to add the message in buffer.");
            return false;
        }
            
        LOGGER.debug(LOG_PREFIX + "Adding Log into cache..");
        LogMessage logmessage = new LogMessage(message, severity);
        logbuffer.add(logmessage);
        return true;
    }
    
    /**
     * Will flush all the logs in the buffer.
     * @param nbslUtil
     * @throws NBSLException
     * @throws Exception 
     */
    public synchronized void purgeLogCache(NBSLUtil nbslUtil) throws NBSLException, Exception {

        LOGGER.debug(LOG_PREFIX + "Purging Log Cache...");

        Iterator<LogMessage> it = logbuffer.iterator();
        
        // Each message is removed only after it is sent, so on a failure the unsent ones stay
        // buffered for the next purge.
        while (it.hasNext()) {
            LogMessage logmessage = it.next();        
            try {
                nbslUtil.logToErrorLog(logmessage.getMessage(), logmessage.getSeverity());
                it.remove();
            }
            catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "failed to send logs from cache", e);
                // Rethrown so the caller knows the flush is incomplete and keeps its scheduler
                // running.
                throw e;
            }
        }            
        logbuffer.clear();                
    }

    /**
     * Will return size of the buffer.
     * @return size of the buffer.
     */
    public synchronized int getCacheSize() {
        
        return logbuffer.size();
    }
    
    /**
     * Will check whether log cache is full or not.
     * @return true, if cache is not full.
     *         false, if cache is full.
     */
    public synchronized boolean checkBufferLimit() {
        // Both methods are synchronized on the same instance, so the reentrant call is allowed.
        return getCacheSize() < MAX_BUFFER_SIZE;
    }
}
