/*
 * Gives CRUD access to host detail rows keyed by an integer id, plus a native lookup by host name
 * or IP and category. Every method runs in a transaction.
 */
package com.cyvira.config.agentlesshosts.repository;

import com.cyvira.config.agentlesshosts.domain.NBGenericHostDetails;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@EnableTransactionManagement
@Transactional
public interface NBGenericHostDetailsRepository extends CrudRepository<NBGenericHostDetails, Integer>
{
    /**
     * Returns null when no row matches the host and category.
     */
    @Query(value ="SELECT hd.* FROM NBWEBSVC.NB_Generic_Host_Details hd WHERE hd.HostnameOrIp = ? AND hd.Category = ?",nativeQuery = true)
    NBGenericHostDetails findByHostAndCategory(String hostNameOrIp, String category);
}
