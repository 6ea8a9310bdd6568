/*
 * Declares two lookups of a snapshot management server: one by name together with a public key and
 * an API permission, and one that returns the credentials by name alone.
 */
package com.cyvira.config.servers.dao;

import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.servers.domain.SnapshotServer;
import com.cyvira.configclient.exception.NBException;

import java.util.Optional;

import org.apache.shiro.authz.UnauthorizedException;

/**
 * Data access for snapshot management servers and their credentials.
 */
public interface SnapshotServerDao {

    SnapshotServer getByName(String serverName, String publicKey, String apiPermission)
            throws EntityNotFoundException, NBException;

    /**
     * An Optional result, together with checked NBException and Shiro's unchecked
     * UnauthorizedException, so callers handle an absent result and each failure separately.
     */
    Optional<SnapshotServer> getServerCredentialsUsingPublicKey(String serverName)
            throws EntityNotFoundException, UnauthorizedException, NBException;
}
