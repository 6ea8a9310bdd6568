/*
 * Spring-managed task that runs the cloud asset migration once for each call to run and reports
 * whether a run is in progress. The flag is set before migrateAssets and cleared afterwards. Any
 * Exception is caught and logged, so the flag also resets after a failed run and run does not pass
 * such exceptions on.
 */
package com.cyvira.assetservice.providers.cloud.migrate;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudAssetMigrationTask implements INbuTask {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetMigrationTask.class);
	private final AtomicBoolean migrationActive = new AtomicBoolean(false);
	@Autowired
	private CloudMigrateAllAssets cloudMigrateAssets;

	@Override
	public void run() {
		String who = ":run -";
		migrationActive.set(true);
		try {
			LOGGER.error(who + "Migration of CLOUD assets started");
			cloudMigrateAssets.migrateAssets();
			LOGGER.error(who + "Migration of CLOUD assets completed");
		} catch (Exception e) {
			LOGGER.error(who + "Failed to migrate CLOUD assets\n" + e.getMessage(), e);
			// Adds the root cause message, which ExceptionUtils finds by following the exception's
			// cause chain.
			LOGGER.error(who + ExceptionUtils.getRootCauseMessage(e));
		}
		migrationActive.set(false);
	}

	@Override
	public String getLoggingName() {
		return CloudAssetMigrationTask.class.getSimpleName();
	}

	/**
	 * Readable from other threads through the AtomicBoolean; it is true only between the set and
	 * the clear in run.
	 */
	public boolean getMigrationActive() {
		return migrationActive.get();
	}
}
