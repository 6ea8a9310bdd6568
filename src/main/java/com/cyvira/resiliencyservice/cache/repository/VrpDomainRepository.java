/*
 * Persistence interface for VrpDomain entities keyed by a String id. Several repositories take a
 * VrpDomain to scope their bulk deletes.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface VrpDomainRepository extends NBRepository<VrpDomain, String> {
	/**
	 * Returns the saved instance, which callers use afterwards.
	 */
	VrpDomain save(final VrpDomain entity);

}
