/*
 * Ties a remote object removal to cleaning up one entity locally. On success the strategy's
 * cleanupEntity runs. On failure handleCleanupException runs instead. A cleanup that throws, or a
 * removal that fails, stores a localized AccessControlException, which getException exposes as an
 * Optional.
 */
package com.cyvira.assetservice.providers.mssql.service.rbac;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.service.QueryExecutionStrategy;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each entity being removed its own instance, so stored errors never mix
 * between entities.
 */
@Component
@Scope("prototype")
public class UnRegistrationCallback implements ObjectRemovalCallback {

	@Autowired
	MessageSource messageSource;

	private QueryExecutionStrategy strategy;

	private BaseEntity entity;

	/**
	 * Null until a callback fails. If both callbacks run on one instance, the later failure wins.
	 */
	private Throwable exception;

	private static final ILogger LOGGER = LoggerFactory.getLogger(UnRegistrationCallback.class);

	public UnRegistrationCallback(QueryExecutionStrategy strategy, BaseEntity entity) {
		this.strategy = strategy;
		this.entity = entity;
	}

	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		boolean response = false;
		try {
			// The method returns true only when cleanup completes without throwing. Otherwise it
			// returns false, and the error wraps the cause under the DeleteEntityFailed key.
			strategy.cleanupEntity(entity);
			response = true;
		} catch (Exception ex) {
			//logger
			LOGGER.error(ex.getMessage(), ex);
			exception = new AccessControlException(new LocalizableMessage("assetprovidermssql.error.DeleteEntityFailed"), ex);
		}
		return response;
	}

	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable throwable) {
		// This runs before logging, so if handleCleanupException throws, the error below is never
		// recorded.
		strategy.handleCleanupException(entity);
		//logger
		LOGGER.error(throwable.getMessage(), throwable);
		exception = new AccessControlException(new LocalizableMessage("assetprovidermssql.error.UnregistrationFailed"), throwable);
	}

	/**
	 * Empty means no callback has failed on this instance, which includes the case where none has
	 * run yet.
	 */
	public Optional<Throwable> getException() {

		Optional<Throwable> response = Optional.empty();

		if(!Objects.isNull(exception)) {
			response = Optional.of(exception);
		}

		return response;
	}
}
