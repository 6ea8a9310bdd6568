/*
 * Answers whether the named snapshot server may use an API permission under the given public key
 * by delegating to SnapshotServerEMMConfig, and turns an authorization failure into a plain false.
 */
package com.cyvira.config.servers.service;

import com.cyvira.config.snapshotprovider.cprestcaller.dao.SnapshotServerEMMConfig;
import com.cyvira.configclient.servers.service.SmServerRbacService;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SmServerService implements SmServerRbacService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(SmServerService.class);

    @Autowired
    private SnapshotServerEMMConfig dao;

    public boolean isPermittedOn(String serverName, String publicKey, String apiPermission) throws NotInRepositoryException, NBStatusCodeException
    {
        boolean isPermitted = false;

        try
        {
            isPermitted = dao.isPermittedOn(serverName, publicKey, apiPermission);
        }
        catch (UnauthorizedException authExc)
        {
            // Shiro's UnauthorizedException from the DAO is logged and reported as false, while
            // other exceptions are not caught here.
            LOGGER.error("SmServerService::isPermittedOn() - Unauthorized on " + serverName,  authExc);
            isPermitted = false;
        }

        return isPermitted;
    }
}
