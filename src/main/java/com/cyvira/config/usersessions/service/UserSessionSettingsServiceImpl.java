package com.cyvira.config.usersessions.service;

import com.cyvira.common.exception.NBException;
import com.cyvira.config.usersessions.dao.UserSessionSettingsDao;
import com.cyvira.configclient.usersessions.dto.IdleSessionConfigDto;
import com.cyvira.configclient.usersessions.service.UserSessionSettingsService;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implements the logic to process GET and SET requests on the user session settings
 */
@Service
public class UserSessionSettingsServiceImpl implements UserSessionSettingsService {

	/** Default logger */
	private static final ILogger LOGGER = LoggerFactory.getLogger(UserSessionSettingsServiceImpl.class);

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	@Autowired
	private UserSessionSettingsDao userSessionSettingsDao;

	/** The master server UUID */
	private String masterServerUUid = null;

	/**
	 * This method fetches the master server UUID.
	 * @return	String	the master server UUID.
	 */
	private String getMasterServerUUid() {

		// The UUID is fetched once and kept for the life of this bean; a null result is not
		// cached, so the next call asks the DAO again.
		if (this.masterServerUUid == null) {
			this.masterServerUUid = userSessionSettingsDao.getMasterUUid();
		}

		return this.masterServerUUid;
	}

	/**
	 * Fetches the user session parameters
	 */
	@Override
	public IdleSessionConfigDto getIdleSessionConfig() {

		String masterServerId = getMasterServerUUid();
		IdleSessionConfigDto sessionConfigDto = null;

		try {

			// The read runs under the web service identity; a failure inside comes back wrapped in
			// CallableExecutionException.
			sessionConfigDto = authorizationSubjectManager.executeAsWebService(() -> getIdleSessionConfigDto(masterServerId));

		} catch (CallableExecutionException e) {

			LOGGER.debug("Unable to get user session properties: ", e.getCause());
			// The wrapped cause, not the wrapper, is passed on so callers see the DAO's own error.
			throw new RepositoryCouldNotExecuteException(130, e.getCause());
		}

		return sessionConfigDto;
	}

	/**
	 * This method retrieves the user session parameter values for the master server.
	 * @param masterServerId	the UUID of the master server.
	 * @return	the idle session configuration DTO.
	 */
	@NotNull
	private IdleSessionConfigDto getIdleSessionConfigDto(String masterServerId) {

		IdleSessionConfigDto idleSessionConfigDto = new IdleSessionConfigDto();
		idleSessionConfigDto.setIdleTimeoutMinutes(userSessionSettingsDao.getProperty("GUI_IDLE_TIMEOUT", masterServerId));
		idleSessionConfigDto.setMaxLoginAttempts(userSessionSettingsDao.getProperty("GUI_MAX_LOGIN_ATTEMPTS", masterServerId));
		idleSessionConfigDto.setAccountLockoutDurationMinutes(userSessionSettingsDao.getProperty("GUI_ACCOUNT_LOCKOUT_DURATION", masterServerId));
		idleSessionConfigDto.setMaxAllowedActiveLoginsPerUser(userSessionSettingsDao.getProperty("GUI_MAX_CONCURRENT_SESSIONS", masterServerId));
		
		return idleSessionConfigDto;
	}

	/**
	 * This method will store the user session parameter values for the master server.
	 * @param configDto			Idle session configuration DTO.
	 */
	@Override
	public void putIdleSessionConfig(IdleSessionConfigDto configDto) {

		String masterServerId = getMasterServerUUid();

		try {
			// Callable is used instead of Runnable so setIdleSessionConfig can throw its checked
			// exceptions through executeAsWebService.
			Callable<Void> callable = () -> {

				setIdleSessionConfig(masterServerId, configDto);
				return null;
			};

			authorizationSubjectManager.executeAsWebService(callable);

		} catch (CallableExecutionException e) {

			LOGGER.debug("Unable to set user session properties: ", e.getCause());
			throw new RepositoryCouldNotExecuteException(130, e.getCause());
		}
	}

	/**
	 * This method stores user session related parameter values for the master server.
	 * Negative values are replaced by the defaults.
	 * @param masterServerId		the UUID of the master server.
	 * @param configDto				the idle session configuration DTO.
	 * @throws NBException			if the values could not be stored.
	 * @throws CyviRaLocalizableException		if the values could not be stored.
	 */
	void setIdleSessionConfig(String masterServerId, IdleSessionConfigDto configDto)
			throws NBException, CyviRaLocalizableException {

		// A null DTO writes nothing, and a null field leaves that property unchanged, so callers
		// can send only the values they want to change.
		if (configDto == null) {
			return;
		}

		if (configDto.getIdleTimeoutMinutes() != null) {

			// A negative value stores the fixed default rather than the input: 0 here, 5 for login
			// attempts, 15 for lockout minutes and 0 for concurrent sessions.
			if (configDto.getIdleTimeoutMinutes().intValue() < 0) {
				userSessionSettingsDao.setProperty("GUI_IDLE_TIMEOUT", 0, masterServerId);
			} else {
				userSessionSettingsDao.setProperty("GUI_IDLE_TIMEOUT", configDto.getIdleTimeoutMinutes(), masterServerId);
			}
		}

		// Each property is written by its own DAO call, so an exception partway through leaves the
		// earlier properties already stored.
		if (configDto.getMaxLoginAttempts() != null) {

			if (configDto.getMaxLoginAttempts().intValue() < 0) {
				userSessionSettingsDao.setProperty("GUI_MAX_LOGIN_ATTEMPTS", 5, masterServerId);
			} else {
				userSessionSettingsDao.setProperty("GUI_MAX_LOGIN_ATTEMPTS", configDto.getMaxLoginAttempts(), masterServerId);
			}
		}

		if (configDto.getAccountLockoutDurationMinutes() != null) {

			if (configDto.getAccountLockoutDurationMinutes().intValue() < 0) {
				userSessionSettingsDao.setProperty("GUI_ACCOUNT_LOCKOUT_DURATION", 15, masterServerId);
			} else {

				userSessionSettingsDao.setProperty("GUI_ACCOUNT_LOCKOUT_DURATION", configDto.getAccountLockoutDurationMinutes(), masterServerId);
			}
		}

		if (configDto.getMaxAllowedActiveLoginsPerUser() != null) {

			if (configDto.getMaxAllowedActiveLoginsPerUser().intValue() < 0) {
				userSessionSettingsDao.setProperty("GUI_MAX_CONCURRENT_SESSIONS", 0, masterServerId);
			} else {
				userSessionSettingsDao.setProperty("GUI_MAX_CONCURRENT_SESSIONS", configDto.getMaxAllowedActiveLoginsPerUser(), masterServerId);
			}
		}
	}
}
