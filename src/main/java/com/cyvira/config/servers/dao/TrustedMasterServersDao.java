/*
 * Declares listing, creating, updating and deleting the trusts this master holds with other master
 * servers.
 */
package com.cyvira.config.servers.dao;

import com.cyvira.config.servers.dto.TrustedMasterServerDto;

import java.net.UnknownHostException;
import java.util.List;

/**
 * Data access for the master servers this master trusts.
 */
public interface TrustedMasterServersDao {

    List<TrustedMasterServerDto> fetchList();

    void createTrust(TrustedMasterServerDto trustedMaster);

    void updateTrust(TrustedMasterServerDto trustedMaster);

    /**
     * Only deletion declares UnknownHostException.
     */
    void deleteTrust(String trustedMasterServerName, String jwToken) throws UnknownHostException;
}
