/*
 * Declares list, fetch, create, update and delete operations for trust relationships, each carried
 * as a TrustedMasterServerDto.
 */
package com.cyvira.config.servers.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.TrustMasterServerException;
import com.cyvira.config.servers.dto.TrustedMasterServerDto;
import com.cyvira.exception.service.ConflictingRequestException;

import java.net.UnknownHostException;
import java.util.List;

public interface ITrustedMasterServerService {
    /**
     * Filter and sort arrive as raw strings; this contract reports invalid input as
     * BadRequestException.
     */
    List<TrustedMasterServerDto> fetchList(String filter, String sort) throws BadRequestException;

    TrustedMasterServerDto fetchByName(String serverName) throws EntityNotFoundException;

    TrustedMasterServerDto establishTrust(TrustedMasterServerDto trustedMasterServer)
            throws TrustMasterServerException, ConflictingRequestException, EntityNotFoundException;

    TrustedMasterServerDto updateTrust(TrustedMasterServerDto trustedMasterServer) throws EntityNotFoundException;

    /**
     * Deletion is keyed by both the server name and the trusted master server name, while
     * fetchByName uses the server name alone.
     */
    void deleteTrust(String serverName, String trustedMasterServerName) throws EntityNotFoundException, UnknownHostException;
}
