package com.cyvira.security.certificate.hostdbclient;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.beans.HostDbInfo;
import com.cyvira.security.certificate.beans.HostDbInfoResponse;
import com.cyvira.security.certificate.beans.MappedHostNameSearchDTO;
import com.cyvira.security.certificateauthorities.dto.NbcaGetHostsPendingTrustPropagation;

import java.util.List;

/**
 * This is interface which contains operations which can be performed on host database
 *
 */
public interface HostDB {
    /**
     * Creates Host Entry in the database
     * @param hostName  Host Name of the Host
     * @return          Host ID
     */
    String addHost(String hostName);

    /**
     * Map the host names specified in mappedHosts to this host Id
     * @param mappedHostNames  MappedHostNames
     * @param hostId           Host Id of the host
     * @param identity         audit User Identity
     */
    void addMappings(String[] mappedHostNames, String hostId, AuditUserIdentity identity);

    /**
     * Update host details
     * @param hostName      Host Name of the Host
     * @param hostId        Host Id
     */
    void updateHostDetails(String hostId, String hostName);

    /**
     * Inserts a row in the host database and adds its associated hostname record.
     * @param hostId    Host Id of the host
     * @param hostName    Host name of the host.
     */
    void recreateHostEntry(String hostId, String hostName);

    /**
     * Get Host Details for specified host id
     * @param hostId    hostId of the host
     */
    HostDbInfoResponse getHostDetails(String hostId);

    /** 
     * Get Host Details for specified host Name
     * @param hostName    hostName of the host
     */
    HostDbInfo getHostsByHostName(String hostName);

    /**
     * Get mapped hostnames with prefix given in parameter
     * @param prefix    prefix
     */
    MappedHostNameSearchDTO getMappingsWithPrefix(String prefix);

    /**
     * create reset requests for auto reissue.
     * @param hostId - host id
     */
    void resetAutoReissue(String hostId);

    /**
     * Get Host Details for specified host id
     * @param hostId - host id
     * @return row from host db.
     */
    HostDbInfo getHostByHostId(String hostId);

    /**
     * Get hosts info for which trust version is propagated but not in latest version
     * @param propagationRef - reference id of propagation operation
     * @return List of hosts in which trust is propagated but not in latest version.
     */
    List<NbcaGetHostsPendingTrustPropagation> getHostsNotInLatestTrustVersion(List<String> propagationRef);

    /**
     * Get count of hosts pending certificate renewal
     * @return count of hosts pending certificate renewal.
     */
    int getHostsPendingRenewalCount();
}
