/*
 * Spring condition that decides whether the cleanup task bean is created, based on the
 * eventlog.cleanup property.
 */
package com.cyvira.eventlog.config;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

class EventCleanupPropertyCondition implements Condition {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(EventCleanupPropertyCondition.class);
    
    @Override
    public boolean matches(final ConditionContext context, final AnnotatedTypeMetadata metadata) {
        // A missing property defaults to "true"; only the value false, in any case, turns the task
        // off, so values such as "no" or "0" leave it on.
        final String val = context.getEnvironment().getProperty( EventLogPropertyNames.KEY_CLEANUP_TASK, "true");
        final boolean result = !"false".equalsIgnoreCase(val);
        LOGGER.debug("eventlog cleanup task will" + (result ? " be started" : " not be started"));
        return result;
    }   
}
