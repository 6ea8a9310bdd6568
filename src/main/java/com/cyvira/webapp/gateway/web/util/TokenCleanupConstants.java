package com.cyvira.webapp.gateway.web.util;

/**
 * Class for holding the constants representing token cleanup 
 * parameters.
 * <li>{@value #INITIAL_DELAY_IN_MINUTES} - The time delay to postpone the first execution of the token clean-up task.
 * <li>{@value #FREQUENCY_IN_MINUTES} - The period between successive executions of the token clean-up task.
 */
public interface TokenCleanupConstants {
    /**
     * The time delay to postpone the first execution of the token clean-up task.
     */
    static final int INITIAL_DELAY_IN_MINUTES = 5;
    
    /**
     * The period between successive executions of the token clean-up task.
     */
    static final int FREQUENCY_IN_MINUTES = 240;
    
    
}
