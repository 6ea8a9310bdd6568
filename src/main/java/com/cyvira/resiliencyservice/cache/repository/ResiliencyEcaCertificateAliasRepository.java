/*
 * Persistence interface for ResiliencyEcaCertificateAlias entities keyed by a String id. It
 * declares no methods of its own, so every operation comes from the inherited NBRepository
 * contract.
 */
package com.cyvira.resiliencyservice.cache.repository;

import com.cyvira.resiliencyservice.cache.model.ResiliencyEcaCertificateAlias;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface ResiliencyEcaCertificateAliasRepository extends NBRepository<ResiliencyEcaCertificateAlias, String> {

}
