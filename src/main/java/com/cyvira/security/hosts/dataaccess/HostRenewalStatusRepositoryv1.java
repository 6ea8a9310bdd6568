package com.cyvira.security.hosts.dataaccess;

import com.cyvira.config.hosts.datatables.HostRenewalStatus;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository interface for hosts renewal status table
 */
@Repository
@Transactional(readOnly = true)
public interface HostRenewalStatusRepositoryv1 extends CrudRepository<HostRenewalStatus, String> {

	/**
	 * Find HostRenewalStatus object of a particular host
	 * @param hostID : Host ID of the host
	 * @return : HostRenewalStatus object of this host
	 */
	HostRenewalStatus findByHostID(final String hostID);

    @Modifying
    @Transactional
    @Query(value = "DELETE FROM EMM_MAIN.Host_Renewal_Status", nativeQuery = true)
    void deleteAll();
}
