package com.cyvira.config.remoteservercacert.service;

import com.cyvira.config.remoteservercacert.dto.RemoteServerCacertDto;

/**
 * This interface provides methods for Remote Server CA Certificate from master
 * server.
 */
public interface IRemoteServerCacertService {

	/**
	 * Method to get remoteServerCacert DTO by remoteMasterServerName
	 * 
	 * @param remoteMasterServerName
	 * @return RemoteServerCacertDto return.
	 */
	RemoteServerCacertDto getRemoteServerCacertByName(String remoteMasterServerName);

}
