/*
 * Repository for host records read from EMM_MAIN.EMM_Host with native queries that look hosts up
 * by UUID, by alias name, or by a batch of UUIDs. Each call runs in a READ_COMMITTED transaction
 * that joins any caller transaction and rolls back on any Exception.
 */
package com.cyvira.config.hosts.datataccess;

import com.cyvira.config.hosts.datatables.EMMHostRecord;

import java.util.Collection;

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
public interface HostRecordRepository extends CrudRepository<EMMHostRecord, Long> {

    /**
     * Matches on the UUID column rather than the Long primary key, which is HostKey.
     */
    @Query(value = "SELECT emmhost.* FROM EMM_MAIN.EMM_Host AS emmhost WHERE emmhost.UUID = :hostId",
            nativeQuery = true)
    EMMHostRecord findByHostid(@Param("hostId") String hostID);

    /**
     * Joins each host to its alias rows that have this exact AliasName; a host appears once per
     * matching alias row.
     */
    @Query(value = "SELECT emmhost.* FROM EMM_MAIN.EMM_Host AS emmhost " +
            "INNER JOIN ( SELECT * FROM EMM_MAIN.EMM_Host_Alias AS emmalias WHERE emmalias.AliasName = :hostMappings ) " +
            "AS alias ON emmhost.HostKey=alias.HostKey",
            nativeQuery = true)
    Iterable<EMMHostRecord> findByHostMapping(@Param("hostMappings") String hostMapping);

    /**
     * Spring Data expands the collection into the IN list, so one query returns every host whose
     * UUID is in it.
     */
    @Query(value = "SELECT emmhost.* FROM EMM_MAIN.EMM_Host AS emmhost "
            + "WHERE emmhost.UUID in  :hostids",
            nativeQuery = true)
    Iterable<EMMHostRecord> findByHostids(@Param("hostids") Collection<String> hostids);
}
