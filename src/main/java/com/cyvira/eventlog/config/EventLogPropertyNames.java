/*
 * Property keys, all under the eventlog. prefix, read by the event log configuration classes.
 */
package com.cyvira.eventlog.config;

interface EventLogPropertyNames {
    
    String KEY_PREFIX = "eventlog.";
    
    String KEY_POOL_NAME = KEY_PREFIX + "poolName";
    
    String KEY_MAX_POOL_SIZE = KEY_PREFIX + "poolSize";
    
    String KEY_CLEANUP_TASK = KEY_PREFIX + "cleanup";
    
    String KEY_MODE = KEY_PREFIX + "mode";
 
}
