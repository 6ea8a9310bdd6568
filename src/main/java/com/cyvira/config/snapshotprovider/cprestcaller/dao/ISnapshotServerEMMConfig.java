package com.cyvira.config.snapshotprovider.cprestcaller.dao;

import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.servers.domain.SnapshotServer;
import com.cyvira.configclient.exception.NBException;

import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Interface of ISnapshotServerEMMConfig,
 * which gets snapshot server credentials.
 */
@Component
public interface ISnapshotServerEMMConfig
{
	/**
	 * Get the credentials of the snapshot server
	 *
	 * @param serverName Snapshot server name
	 * @return An Optional holding the SnapshotServer with its credentials
	 * @throws NBException An Exception that is thrown if an error occurs
	 * @throws EntityNotFoundException If the snapshot server is not found
	 */
	public Optional<SnapshotServer> getSnapshotServerCredentials(String serverName) throws EntityNotFoundException, NBException;
}
