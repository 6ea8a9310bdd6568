/*
 * Task run by the scheduler that deletes expired tokens through the token service given at
 * construction. Any exception from the delete is logged inside run, so none leaves the task.
 */
package com.cyvira.webapp.gateway.web.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.service.ITokenService;

/**
 * Run task of periodically deleting the expired 
 * authentication tokens from the database.
 * 
 */
public class TokenCleanupTask implements INbuTask{

    private static final ILogger LOGGER = LoggerFactory.getLogger(TokenCleanupTask.class);
    
    private ITokenService tokenService;

    /**
     * Package-private; the scheduler in this package passes its injected token service here.
     */
    TokenCleanupTask(ITokenService service) {
        tokenService = service;
    }   
    
    @Override
    public void run() {
        LOGGER.debug("Deleting expired tokens from the database.");
        try {
            // The service does the whole delete; this class keeps no state between runs.
            tokenService.deleteExpiredTokens();
        } catch (Exception e) {
            LOGGER.error("Failed to delete expired tokens, due to the exception.", e);
        }
    }

    @Override
    public String getLoggingName() {
        return TokenCleanupTask.class.getSimpleName();
    }
}
