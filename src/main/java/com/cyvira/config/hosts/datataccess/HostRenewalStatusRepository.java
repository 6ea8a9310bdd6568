/*
 * Holds one renewal status row per host, keyed by a String, with a derived lookup by host ID;
 * calls run in a READ_COMMITTED transaction that joins any caller transaction.
 */
package com.cyvira.config.hosts.datataccess;

import com.cyvira.config.hosts.datatables.HostRenewalStatus;

import org.springframework.data.repository.CrudRepository;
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
public interface HostRenewalStatusRepository extends CrudRepository<HostRenewalStatus, String>{

    /**
     * Derived query on the hostID property, separate from the inherited findById on the String
     * key.
     */
    HostRenewalStatus findByHostID(String hostID);
}
