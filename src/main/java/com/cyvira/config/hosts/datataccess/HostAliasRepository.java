/*
 * Spring Data repository for host alias rows, keyed by EMMHostAliasId, combining derived finder
 * methods with native SQL Server queries against EMM_MAIN.EMM_Host_Alias. Several native queries
 * join to EMM_MAIN.EMM_Host so callers can filter by host UUID instead of HostKey. Every method
 * runs in a READ_COMMITTED transaction that joins an existing one and rolls back on any Exception.
 */
package com.cyvira.config.hosts.datataccess;

import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datatables.EMMHostAliasId;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service provide class to communicate with persistence layer for hostmanagement.
 */
@Repository
@Transactional(isolation = Isolation.READ_COMMITTED,
        rollbackFor = Exception.class,
        propagation = Propagation.REQUIRED)
public interface HostAliasRepository extends CrudRepository<EMMHostAlias, EMMHostAliasId> {

    /**
     * Derived query: case-insensitive equality on mappedHostName, so "Web01" and "web01" return
     * the same rows.
     */
    Iterable<EMMHostAlias> findByMappedHostNameIgnoreCase(String mappedHostName);

    EMMHostAlias findByHostKeyAndMappedHostNameIgnoreCase(long hostKey, String mappedHostName);

    /**
     * Prefix match ignoring case; for example "app" returns aliases mapped to "App1" and "apple".
     */
    List<EMMHostAlias> findByMappedHostNameStartingWithIgnoreCase(String mappedHostName);

    List<EMMHostAlias> findByMappedHostNameIgnoreCaseAndIsApproved(String mappedHostName, boolean isApproved);

    /**
     * Only alias rows of the host with this UUID are returned, oldest CreatedDateTime first; an
     * unknown UUID yields an empty list.
     */
    @Query(value = "SELECT emmalias.* FROM EMM_MAIN.EMM_Host_Alias emmalias INNER JOIN " +
            "( SELECT * FROM EMM_MAIN.EMM_Host AS emm WHERE emm.UUID = :uuid " +
            ") as host " +
            "ON emmalias.HostKey=host.HostKey ORDER BY emmalias.CreatedDateTime", nativeQuery = true)
    List<EMMHostAlias> findByUuid(@Param("uuid") String uuid);

    /**
     * The int is compared as is against the IsApproved column in SQL, unlike the derived boolean
     * finder above.
     */
    @Query(value = "SELECT emmalias.* FROM EMM_MAIN.EMM_Host_Alias emmalias INNER JOIN " +
            "( SELECT * FROM EMM_MAIN.EMM_Host AS emm WHERE emm.UUID = :uuid " +
            ") as host " +
            "ON emmalias.HostKey=host.HostKey Where emmalias.IsApproved = :isApprovedQueryValue ORDER BY emmalias.CreatedDateTime", nativeQuery = true)
    List<EMMHostAlias> findByHostIdandIsApproved(@Param("uuid") String uuid, @Param("isApprovedQueryValue") int isApprovedQueryValue);

    /**
     * Narrows the host's aliases to one exact AliasName and an approval value, still ordered by
     * creation time.
     */
    @Query(value = "SELECT emmalias.* FROM EMM_MAIN.EMM_Host_Alias emmalias INNER JOIN " +
           "( SELECT * FROM EMM_MAIN.EMM_Host AS emm WHERE emm.UUID = :uuid ) as host " +
           "ON emmalias.HostKey=host.HostKey Where emmalias.AliasName = :hostAlias AND emmalias.IsApproved = :isApproved " +
           "ORDER BY emmalias.CreatedDateTime", nativeQuery = true)
    List<EMMHostAlias> findByHostIdAndAliasNameAndIsApproved(@Param("uuid") String uuid, @Param("hostAlias") String hostAlias,
                                                       @Param("isApproved") int isApproved);

    /**
     * Counts alias rows per HostKey and returns the largest count; for example, hosts with 3 and 5
     * aliases give 5.0. With no rows, MAX gives null.
     */
    @Query(value = "SELECT max(maxHostMappingCount.mappingCount)" +
            "FROM(SELECT HostKey, count(HostKey) mappingCount FROM EMM_MAIN.EMM_Host_Alias GROUP BY  HostKey)as maxHostMappingCount", nativeQuery = true)
    Double countMaxHostMappingsForAHost();
        
    /**
     * Groups shared rows by alias name and returns the highest count; ISNULL turns an empty result
     * into 0, so this never returns null.
     */
    @Query(value = "SELECT ISNULL(max(maxSharedMapping.sharedMapping),0) "
            + "FROM(SELECT aliasName, count(isShared) sharedMapping FROM EMM_MAIN.EMM_Host_Alias WHERE isShared = 1 GROUP BY aliasName) as maxSharedMapping", nativeQuery = true)
    Double countMaxSharedHostMappingCount();

    /**
     * Counts alias rows whose Origin equals the given code; the count comes back as a Double.
     */
    @Query(value = "SELECT COUNT(*) FROM EMM_MAIN.EMM_Host_Alias WHERE Origin = :originator", nativeQuery = true)
    Double countByOrigin(@Param("originator") int originator);

}
