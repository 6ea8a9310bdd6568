/*
 * Main repository for EMM_MAIN.EMM_Host rows, keyed by HostKey. It offers derived lookups by UUID,
 * key and name, native updates of single columns, an alias-based join, a locking query used when
 * resetting a host, and a projection of hosts that have no renewal status. All methods share the
 * interface's READ_COMMITTED transaction, which joins an existing one, so locks and updates last
 * until the caller's transaction ends.
 */
package com.cyvira.config.hosts.datataccess;

import com.cyvira.config.hosts.beans.HostPendingRenewal;
import com.cyvira.config.hosts.datatables.EMMHost;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Modifying;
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
public interface HostsRepository extends CrudRepository<EMMHost, Long> {

    EMMHost findByUuid(String uuid);

    EMMHost findByHostKey(Long hostKey);

    EMMHost findByHostNameIgnoreCase(String hostName);

    /**
     * Returns the host whose name matches ignoring case or whose UUID matches exactly.
     */
    EMMHost findByHostNameIgnoreCaseOrUuid(String hostName,String uuid);

    /**
     * Every host owning an alias row with this AliasName; the Set drops repeated rows.
     */
    @Query(value = "SELECT emmhost.* FROM EMM_MAIN.EMM_Host AS emmhost INNER JOIN "
            + "( SELECT * FROM EMM_MAIN.EMM_Host_Alias AS emmalias WHERE emmalias.AliasName = :aliasName) "
            + "AS alias ON emmhost.HostKey=alias.HostKey",
            nativeQuery = true)
    Set<EMMHost> findByAliasName(@Param("aliasName") String aliasName);

    @Modifying
    @Query(value = "UPDATE EMM_MAIN.EMM_HOST emmhost SET emmhost.IsSecureEnabled = :isSecureEnabled WHERE emmhost.HostKey = :hostKey", nativeQuery = true)
    void updateAsSecure(@Param("isSecureEnabled") boolean isSecureEnabled, @Param("hostKey") long hostKey);

    @Modifying
    @Query(value = "UPDATE EMM_MAIN.EMM_HOST emmhost SET emmhost.Comments = :comment WHERE emmhost.HostKey = :hostKey", nativeQuery = true)
    void updateComment(@Param("comment") String comment, @Param("hostKey") long hostKey);

    /**
     * Derived count of hosts with the given secure flag, returned as a Double.
     */
    Double countByIsSecureEnabled(boolean isSecureEnabled);

    /**
     * Starts from the host with this UUID, collects its alias names, then finds every host owning
     * any of those names and returns their UUIDs. For example, if host A has aliases x and y and
     * host B also has x, the result is {A, B}; a host with no aliases yields an empty set. The
     * XLOCK hints make SQL Server hold exclusive locks on the rows it reads until the enclosing
     * transaction ends.
     */
    @SuppressWarnings("checkstyle:linelength")
    @Query(value = "SELECT emmhost.uuid from  EMM_MAIN.EMM_Host AS emmhost with (XLOCK) "
            + " INNER JOIN "
            + " (" 
            + "   SELECT hostkey "
            + " FROM EMM_MAIN.EMM_Host_Alias AS emmalias  with (XLOCK) "
            + " INNER JOIN "
            + "        ("
            + "             SELECT aliasname "
            + " FROM EMM_MAIN.EMM_Host_Alias as alias2 INNER JOIN "
            + "              EMM_MAIN.EMM_Host as emmhost ON alias2.HostKey=emmhost.HostKey "
            + " where "
            + "             uuid = :hostId "
            + "         )"
            + "        AS alias3  "
            + " ON emmalias.aliasname =alias3.aliasname "
            + " )"
            + " AS alias4  "
            + " ON emmhost.hostkey =alias4.hostkey",
            nativeQuery = true)
    Set<String> lockHostAndAliasesForResetHost(@Param("hostId") String hostId);
    
    /**
     * Selects hosts whose UUID is absent from the HostID column of Host_Renewal_Status; the column
     * aliases uuid, hostName and nbuVersion name the values bound into each HostPendingRenewal.
     */
    @Query(value = "SELECT emmhost.UUID as uuid, emmhost.HostName as hostName, emmhost.NbuVersion as nbuVersion from EMM_MAIN.EMM_Host AS emmhost "
            + "where emmhost.UUID NOT IN (select HostID from EMM_MAIN.Host_Renewal_Status)",
            nativeQuery = true)
    List<HostPendingRenewal> listHostsPendingRenewal();
}
