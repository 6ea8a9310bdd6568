package com.cyvira.security.rbac.at.identity;

import vrts.vss.sdk.at.comm.struct.AtGroupDetails;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;
import vrts.vss.sdk.at.exception.VRTSAtException;

/**
 * This interface provides an abstraction for the AT Directory service operations supported by VxAT client plugin.
 */
public interface DirectoryServicesPlugin {
    /**
     * API to authenticate user with given domain.
     *
     * @param authp
     *            Authentication domain to use.
     * @param authdt
     *            To configure this as one of the NT \ UNIX \ vx \ LDAP
     * @param username
     *            Name of principal to authenticate.
     * @param pwd
     *            Password of the principal to authenticate.
     * @return For successful authentication will return PrincipalDetails else throws InvalidIdentityException
     * @throws InvalidIdentityException
     */
    public AtPrincipalDetails validatePrincipal(String authp, String authdt, String username, char[] pwd)
            throws InvalidIdentityException;

    /**
     * API to authenticate user with given domain using a search filter.
     *
     * @param authp
     *            Authentication domain to use.
     * @param authdt
     *            To configure this as one of the NT \ UNIX \ vx \ LDAP
     * @param username
     *            Name of principal to authenticate.
     * @param pwd
     *            Password of the principal to authenticate.
	 * @param searchFilter
     *            Search filter to use.
     * @return For successful authentication will return PrincipalDetails else throws InvalidIdentityException
     * @throws InvalidIdentityException
     */
    public AtPrincipalDetails validatePrincipalSc(String authp, String authdt, String username, char[] pwd, String searchFilter)
            throws InvalidIdentityException;

    /**
     * API to validate user group with VX AT Server.
     *
     * @param authp
     *            Authentication domain to use.
     * @param authdt
     *            To configure this as one of the NT \ UNIX \ vx \ LDAP
     * @param grp
     *            Name of the group to validate.
     * @return PrincipalDetails in case of successful validation of group else throws InvalidIdentityException
     * @throws InvalidIdentityException
     */
    public AtGroupDetails validateGroup(String authp, String authdt, String grp) throws InvalidIdentityException;

    /**
     * API to add the LDAP Domain.
     *
     * @param domainInfo
     *            Holds the information of a domain and its LDAP.
     * @throws VRTSAtException
     *             if exception occurs.
     */
    public void addLDAPDomain(String domainInfo) throws VRTSAtException;

    /**
     * API for delete the LDAP Domain.
     *
     * @param domainsInfo
     *            Holds the information to delete a particular LDAP Domain.
     * @throws VRTSAtException
     *             if exception occurs.
     */
    public void deleteLDAPDomain(String domainsInfo) throws VRTSAtException;

    /**
     * API to list LDAP domain(s).
     *
     * @throws InvalidIdentityException
     *             if exception occurs.
     * @throws VRTSAtException
     *             if exception occurs.
     */
    public String listLDAPDomains() throws InvalidIdentityException, VRTSAtException;

    /**
     * API to list specific LDAP domain.
     *
     * @param domainKey
     *            Domain name of the searched LDAP domain.
     * @throws VRTSAtException
     *             if exception occurs.
     */
    public String listLDAPDomainsWithKey(String domainKey) throws VRTSAtException;
    /**
     * API to test the connection to domain server.
     *
     * @param testConnectionInfo
     * 	           Credentials using which connection is tested
     * @throws VRTSAtException
     *             if exception occurs.
     */
    public void testConnectionToDomainServer(String testConnectionInfo) throws VRTSAtException;
}
