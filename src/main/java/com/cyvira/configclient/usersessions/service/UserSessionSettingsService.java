package com.cyvira.configclient.usersessions.service;

import com.cyvira.configclient.usersessions.dto.IdleSessionConfigDto;

/**
 * User session settings interface
 *
 */
public interface UserSessionSettingsService {
	/**
	 * Get Idle Session Config
	 *
	 * @return IdleSessionConfigDto
	 */
	IdleSessionConfigDto getIdleSessionConfig();

	/**
	 * Update existing Idle Session Config
	 *
	 * @param idleSessionConfig
	 */
	void putIdleSessionConfig(IdleSessionConfigDto idleSessionConfig);
}
