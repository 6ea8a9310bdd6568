/*
 * Writes the server list of a host into EMM_MAIN.EMM_Host_Server through native SQL, on top of the
 * CRUD operations for the composite EMMHostServerId key. Both statements need @Modifying and run
 * inside the READ_COMMITTED transaction declared on the interface, which joins a caller's
 * transaction, so a delete followed by inserts can be rolled back together.
 */
package com.cyvira.config.hosts.datataccess;

import com.cyvira.config.hosts.datatables.EMMHostServer;
import com.cyvira.config.hosts.datatables.EMMHostServerId;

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
public interface HostServerRepository extends CrudRepository<EMMHostServer, EMMHostServerId> {

    /**
     * Removes every server row of the host, so calling it before insertHostServer rebuilds the
     * list from scratch.
     */
    @Modifying
    @Query(value = "DELETE FROM EMM_MAIN.EMM_Host_Server emmhostserver WHERE emmhostserver.HostKey = :hostKey", nativeQuery = true)
    void deleteByHostKey(@Param("hostKey") long hostKey);

    /**
     * Despite its name, the hostID parameter is bound to the HostKey column; index goes into
     * ServerIndex.
     */
    @Modifying
    @Query(value = "INSERT INTO EMM_MAIN.EMM_Host_Server (HostKey, ServerIndex, ServerName) VALUES (:hostID,:index,:serverName)", nativeQuery = true)
    void insertHostServer(@Param("hostID") Long hostID, @Param("index") Long index, @Param("serverName") String serverName );
}
