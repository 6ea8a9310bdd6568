/*
 * Holds one process-wide CredentialService and exposes it through a singleton wrapper that
 * forwards each credential lookup to it unchanged. Callers must call init once with the real
 * service before any call to getInstance. Until then, getInstance throws IllegalStateException.
 * The delegate lives in a static field set by the private constructor, so every forwarded call
 * reaches the service given to the first successful init.
 */
package com.cyvira.configclient.credentials.service;

import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.model.KeyDto;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.Objects;
import java.util.Optional;

/**
 * @exclude
 */
public class CredentialServiceFacade implements CredentialService {

    /**
     * Delegate for all three lookups; only the private constructor writes it, so it changes only
     * when init creates the instance.
     */
    private static CredentialService credentialService;
    private static volatile CredentialServiceFacade instance;

    /**
     * Get singleton instance
     */
    public static CredentialService getInstance() {
        // Precondition check: reading the facade before init fails fast instead of returning null.
        if (Objects.isNull(instance)) {
            throw new IllegalStateException("Credential Facade must be initialized.");
        }
        return instance;
    }

    /**
     * Initializes the CredentialServiceFacade instance delegating to the given CredentialService
     * 
     * @param credentialService
     */
    public static CredentialService init(CredentialService credentialService) {
        // A later init, once the instance exists, skips this block and returns the existing
        // facade, ignoring its argument. Only a thread that passed this unsynchronized check while
        // another was creating the instance finds it set inside the lock and gets
        // IllegalStateException.
        if (Objects.isNull(instance)) {
            synchronized (CredentialServiceFacade.class) {
                if (Objects.nonNull(instance))
                    throw new IllegalStateException(
                            "Credential Service is already initialized. Call getInstance().");

                instance = new CredentialServiceFacade(credentialService);
            }
        }
        return instance;
    }

    private CredentialServiceFacade(CredentialService credentialService) {
        CredentialServiceFacade.credentialService = credentialService;
    }

    /**
     * Get credential by ID
     * 
     * @param credId
     * @param meta
     * @throws NotInRepositoryException
     */
    @Override
    public CredentialResponse getCredential(String credId, Optional<String> meta)
            throws NotInRepositoryException {
        // Pure pass-through: NotInRepositoryException and the result come straight from the
        // delegate.
        return credentialService.getCredential(credId, meta);
    }

    /**
     * Get credential by Name
     * 
     * @param credName
     * @param meta
     * @throws NotInRepositoryException
     */
    @Override
    public CredentialResponse getCredentialByName(String credName, Optional<String> meta)
            throws NotInRepositoryException {
        return credentialService.getCredentialByName(credName, meta);
    }

    /**
     * Get credential content by ID
     * 
     * @param credId
     * @param key
     * @throws NotInRepositoryException
     * @throws ConflictingRequestException
     */
    @Override
    public CredentialResponse getCredentialContent(String credId, KeyDto key)
            throws NotInRepositoryException, ConflictingRequestException {
        return credentialService.getCredentialContent(credId, key);
    }
}
