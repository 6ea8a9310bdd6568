/*
 * Callback handed to the access-control registration call. On success it persists the asset
 * through its handler: a QueryExecutionStrategy saves it and a CloudMigrateSingleAsset updates it.
 * Any failure is kept for the caller to check through getException. Prototype scope with
 * constructor arguments gives each registration its own asset, handler and error state.
 */
package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.cloud.migrate.CloudMigrateSingleAsset;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A callback for CloudAsset registration via AccessControl Library
 */
@Component
@Scope("prototype")
public class CloudAssetRegistrationCallback implements ObjectRegistrationCallback {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetRegistrationCallback.class);
	private BaseAsset baseAsset;
	/**
	 * Held as Object and dispatched by instanceof in onSuccess. A handler of any other type makes
	 * onSuccess return false.
	 */
	private Object object;
	
	private Optional<Throwable> exception = Optional.empty();
	
	public CloudAssetRegistrationCallback(BaseAsset asset, Object object) {
		this.baseAsset = asset;
		this.object = object;
	}
	
	/**
	 * On success of AccessControl registration saves the asset via
	 * QueryExecutionStrategy or updates it via CloudMigrateSingleAsset
	 * 
	 * @param registrationDataDto {@link ObjectRegistrationDataDto}
	 * @return {@link Boolean}
	 */
	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		LOGGER.debug("CloudAsset registration is pending for " + registrationDataDto.getNamespace().toString());
		if (object instanceof QueryExecutionStrategy) {
			try {
				return ((QueryExecutionStrategy)object).saveAsset(baseAsset);
			} catch (Exception e) {
				LOGGER.error("Failed to save asset after registration " + e.getMessage());
				// The save exception is stored rather than thrown, so onSuccess falls through to
				// return false and the caller sees the error via getException.
				exception = Optional.of(e);
			}
		} else if (object instanceof CloudMigrateSingleAsset) {
			LOGGER.debug("Migrating single CloudAsset " + ((CloudAsset)baseAsset).getAsset().getProviderGeneratedId() + " with repository " + object.toString());
			// This branch casts baseAsset to CloudAsset, so migration requires a CloudAsset
			// instance.
			return ((CloudMigrateSingleAsset)object).updateAsset((CloudAsset)baseAsset);
		}
		
		return false;
	}

	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
		LOGGER.error("CloudAsset access-control registration failed for " + registrationDataDto.getNamespace().toString());
		// Overwrites any earlier value, and a null throwable leaves the Optional empty.
		this.exception = Optional.ofNullable(exception);
	}
	
	public Optional<Throwable> getException() {
		return exception;
	}
	
}
