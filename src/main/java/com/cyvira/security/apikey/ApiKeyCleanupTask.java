/*
 * Runs as the scheduled job that prunes the in-memory API key cache: ApiKeyCleanupScheduler
 * schedules this bean with a fixed 60-minute delay, and each run calls
 * MemCachingApiKeyService.cleanup.
 */
package com.cyvira.security.apikey;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikey.service.MemCachingApiKeyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

///
/// APKY Cleanup Task.
///
@Component("apkCleanupTask")
class ApiKeyCleanupTask implements INbuTask {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ApiKeyCleanupTask.class);

    @Autowired
    protected MemCachingApiKeyService apiKeyCacheService;

    @Override
    public void run() {
        LOGGER.debug("Deleting expired API Keys from store.");
        try {
            apiKeyCacheService.cleanup();
        } catch(Exception exp) {
            // Any exception from cleanup is logged here and not rethrown, so run returns normally
            // even when the cleanup fails.
            LOGGER.error("Cleaup activity failed, due to the exception.", exp);
        }
        return;
    }

    @Override
    public String getLoggingName() {
        return ApiKeyCleanupTask.class.getSimpleName();
    }
}
