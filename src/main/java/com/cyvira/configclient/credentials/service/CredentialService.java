package com.cyvira.configclient.credentials.service;

import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.model.KeyDto;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.Optional;

/**
 * @exclude
 */
public interface CredentialService {

    /**
     * Get credential by ID
     * 
     * @param credId
     * @param meta
     */
    CredentialResponse getCredential(String credId, Optional<String> meta)
            throws NotInRepositoryException;

    /**
     * Get credential by Name
     * 
     * @param credName
     * @param meta
     */
    CredentialResponse getCredentialByName(String credName, Optional<String> meta)
            throws NotInRepositoryException;

    /**
     * Get credential content by ID
     * 
     * @param credId
     * @param key
     */
    CredentialResponse getCredentialContent(String credId, KeyDto key)
            throws NotInRepositoryException, ConflictingRequestException;
}
