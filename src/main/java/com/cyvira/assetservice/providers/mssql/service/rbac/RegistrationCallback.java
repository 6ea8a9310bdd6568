/*
 * Ties a remote object registration to saving one entity locally. On success the entity is saved
 * through the strategy. On failure the strategy's handleException runs for it instead. Any path
 * that goes wrong stores a localized AccessControlException, and getException exposes it as an
 * Optional.
 */
package com.cyvira.assetservice.providers.mssql.service.rbac;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.service.QueryExecutionStrategy;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;
import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each entity its own instance, and so its own stored error.
 */
@Component
@Scope("prototype")
public class RegistrationCallback implements ObjectRegistrationCallback {

	private QueryExecutionStrategy strategy;

	private BaseEntity entity;

	/**
	 * Null until a callback fails. Each later failure overwrites it.
	 */
	private Throwable exception;

	private static final ILogger LOGGER = LoggerFactory.getLogger(RegistrationCallback.class);

	public RegistrationCallback(QueryExecutionStrategy strategy, BaseEntity entity) {
		this.strategy = strategy;
		this.entity = entity;
	}

	@Override
	public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
		boolean response = false;
		try {
			// The method returns true only when this save completes without throwing. Any
			// Exception turns into false plus a stored error that wraps the cause.
			strategy.saveEntity(entity);
			response = true;
		} catch (Exception ex) {
			//logger
			LOGGER.error(ex.getMessage(), ex);
			exception = new AccessControlException(new LocalizableMessage("assetprovidermssql.error.CreateEntityFailed"), ex);
		}
		return response;
	}

	@Override
	public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable throwable) {

		// This runs before the error is logged and recorded, so if handleException throws, nothing
		// is stored here.
		strategy.handleException(entity);
		//logger
		LOGGER.error(throwable.getMessage(), throwable);
		exception = new AccessControlException(new LocalizableMessage("assetprovidermssql.error.RegistrationFailed"), throwable);
	}

	public Optional<Throwable> getException() {

		Optional<Throwable> response = Optional.empty();

		if(!Objects.isNull(exception)) {
			response = Optional.of(exception);
		}

		return response;
	}

}
