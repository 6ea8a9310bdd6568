/*
 * Callback for the access-control unregistration of one asset. Once unregistration succeeds, it
 * deletes the asset through the QueryExecutionStrategy given at construction. A delete error or an
 * unregistration failure is stored so the caller can read it through getException.
 */
package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A callback for CloudAsset unregistration from AccessControl Library
 */
@Component
@Scope("prototype")
public class CloudAssetUnregistrationCallback implements ObjectRemovalCallback {
	private QueryExecutionStrategy strategy;
	private BaseAsset baseAsset;
	private Throwable exception;
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetUnregistrationCallback.class);

	public CloudAssetUnregistrationCallback(QueryExecutionStrategy strategy, BaseAsset baseAsset) {
		this.strategy = strategy;
		this.baseAsset = baseAsset;
	}

	/**
	 * On success, deletes the CloudAsset from DB
	 * 
	 * @return {@link Boolean}
	 */
	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		try {
			// Deletion runs only after access control reports the removal. An exception from the
			// delete is caught, logged and stored, and the method returns false instead of
			// throwing.
			this.strategy.deleteAsset(baseAsset);
			return true;
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
			exception = ex;
			return false;
		}
	}

	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable throwable) {
		LOGGER.error(throwable.getMessage(), throwable);
		exception = throwable;
	}

	public Optional<Throwable> getException() {
		// Empty when the delete succeeded and no failure was reported.
		return Optional.ofNullable(exception);
	}
}
