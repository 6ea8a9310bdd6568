/*
 * Declares the data-access calls made against a remote discovery host. Discovery output is fetched
 * either from explicit request and termination XML or from a server name alone. Reachability is
 * probed, and an in-flight fetch can be cancelled by server name. NoRepositoryBean stops Spring
 * Data from creating a repository for this interface.
 */
package com.cyvira.discovery.dao;

import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface DiscoveryDao {

    String getDiscoveryData(String xmlRequestStr, String xmlTerminationStr, String serverName, String hostName, AuthorizationData authorizationData) throws NBDaoException, JwtException;

    String getDiscoveryData(String serverName, String hostName, AuthorizationData authorizationData) throws NBDaoException, JwtException;

    boolean isHostReachable(String hostName, AuthorizationData authorizationData) throws NBDaoException, JwtException;

    void cancelRequest(String serverName);
}
