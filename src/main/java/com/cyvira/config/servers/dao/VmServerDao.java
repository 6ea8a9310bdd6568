/*
 * Declares lookup, save, update, delete, listing and validation of virtualization servers; every
 * method can fail with NBException.
 */
package com.cyvira.config.servers.dao;

import com.cyvira.config.servers.domain.ValidationResult;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.util.Collection;

/**
 * Data access for virtualization servers and their credentials.
 */
public interface VmServerDao {

    VmServer getByName(String serverName, String publicKey, String apiPermission) throws NBException;

    /**
     * Save and update also declare credential, host validation and unreachable-host exceptions, so
     * a caller can report each failure cause separately.
     */
    VmServer save(VmServer vmserver)
            throws NBException, InvalidCredentialException, HostValidationException, NBCSHostUnreachableException;

    /**
     * Takes the stored record and the new values as two separate arguments.
     */
    VmServer updateVmServer(VmServer existingCredentials, VmServer vmServer)
            throws NBException, InvalidCredentialException, HostValidationException, NBCSHostUnreachableException;

    void deleteVmServer(String serverName) throws NBException;

    Collection<VmServer> fetchAll() throws NBException;

    /**
     * Validation takes a proxy host in addition to the server.
     */
    ValidationResult validateVmServer(VmServer vmServer, String proxy) throws NBException;
}
