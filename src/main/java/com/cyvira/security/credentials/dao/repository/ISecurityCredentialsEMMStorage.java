package com.cyvira.security.credentials.dao.repository;

import com.cyvira.emminterface.exception.NBException;
import com.cyvira.security.credentials.dao.SecurityCredentials;

/**
 * This class is responsible for communicating with the EMM to perform the operations of saving, deleting and checking if a credential exists.
 *
 */
public interface ISecurityCredentialsEMMStorage {

    /**
     * Save.
     *
     * @param secCred
     *            the sec cred
     * @return the long
     * @throws NBException
     *             the NB exception
     */
    long save(SecurityCredentials secCred) throws NBException;

    /**
     * Checks if is cred set.
     *
     * @param credName
     *            the cred name
     * @return true, if successful
     * @throws NBException
     *             the NB exception
     */
    boolean isCredSet(String credName) throws NBException;

    /**
     * Delete.
     *
     * @param credName
     *            the cred name
     * @return the long
     * @throws NBException
     *             the NB exception
     */
    long delete(String credName) throws NBException;

    /**
     * Gets the credential.
     *
     * @param credName
     *            the cred name
     * @return the security credentials
     * @throws NBException
     *             the NB exception
     */
    SecurityCredentials get(String credName) throws NBException;
}
