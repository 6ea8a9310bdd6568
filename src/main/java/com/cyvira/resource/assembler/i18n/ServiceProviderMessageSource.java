/*
 * Resolves localized messages by asking the injected parent message source first. When that gives
 * blank text or just the key back, it falls back to registered message contexts, in the order they
 * were added. Registrations and lookups share one list guarded by a read-write lock, so many
 * lookups can run at once while an addition waits for them. The default-message variant wraps the
 * plain lookup and substitutes the caller's default when no real text is found.
 */
package com.cyvira.resource.assembler.i18n;

import com.cyvira.accesscontrolclient.service.provider.MessageContext;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.HierarchicalMessageSource;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Component;

@Component
public class ServiceProviderMessageSource implements HierarchicalMessageSource {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ServiceProviderMessageSource.class);

    /**
     * Contexts are consulted in insertion order and duplicates are not filtered, so a context
     * added twice is queried twice; reads and writes go through the lock.
     */
    private List<MessageContext> registeredMsgSources = new ArrayList<>();
    private MessageSource parentMsgSource;
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    @Autowired
    public void setParentMessageSource(MessageSource messageSource) {
        // A null argument leaves any earlier parent in place instead of clearing it.
        if (messageSource != null) {
            this.parentMsgSource = messageSource;
        }
    }

    public void addMessageSource(MessageContext accessControlMsgContext) {
        if (accessControlMsgContext != null) {
            lock.writeLock().lock();
            try {
                // Here we need to invoke add method on write lock because we dont want reads happening on registeredMsgSources
                // while a new message context is being added.
                registeredMsgSources.add(accessControlMsgContext);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    @Override
    public String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException {
        if (code == null) {
            return null;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String msg = getMessageFromParent(code, args, locale);
        // The key itself counts as not found, because getMessageFromParent returns the key when
        // there is no parent or the parent throws.
        if (StringUtils.isBlank(msg) || msg.equals(code)) {
            lock.readLock().lock();
            try {
                // A throwing context leaves msg unchanged, so the result is whatever was last
                // assigned; for example, parent returns "" and the only context throws gives "".
                for (MessageContext msgSrc : registeredMsgSources) {
                    try {
                        msg = msgSrc.getMessage(code, args, locale);
                        if (msg != null && !msg.equals(code)) {
                            break;
                        }
                    } catch (NoSuchMessageException | com.cyvira.accesscontrolclient.service.provider.NoSuchMessageException e) {
                        LOGGER.debug("Localized message for key [" + code +"] not found in access control message sources.");
                    }
                }
            } finally {
                lock.readLock().unlock();
            }
        }
        return msg;
    }

    @Override
    public String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
        // If the lookup does not throw, its result replaces this value; for code "x" with no match
        // the lookup returns "x", and the check below then yields defaultMessage, even when that
        // is null or blank.
        String message = StringUtils.isNotBlank(defaultMessage) ? defaultMessage : code;
        try {
            message = getMessage(code, args, locale);
        } catch (NoSuchMessageException e) { //  Only log at debug level.
            LOGGER.debug("Localized message for key [" + code +"] not found.  Using default message.");
        }
        if( message == null || message.equals(code) ) {
            message = defaultMessage;
        }
        return message;
    }

    @Override
    public String getMessage(MessageSourceResolvable resolvable, Locale locale) throws NoSuchMessageException {
        // Always throws, so callers must use the code-based variants.
        throw new UnsupportedOperationException("No support for get message with a message source resolvable");
    }

    private String getMessageFromParent(String code, Object[] args, Locale locale){

        if (parentMsgSource == null) {
            // Returning the key tells getMessage to try the registered contexts.
            return code;
        }

        String message = code;
        try {
            message = parentMsgSource.getMessage(code, args, locale);
        }
        catch (NoSuchMessageException ex) {
            // Ignore
        }
        return message;
    }

    @Override
    public MessageSource getParentMessageSource() {
        return parentMsgSource;
    }



}
