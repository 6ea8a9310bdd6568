/*
 * Spring Data repository for credential schemas keyed by the integer SchemaID, with the
 * interface-level @Transactional applying to its methods.
 */
package com.cyvira.config.credentials.repository;

import com.cyvira.config.credentials.domain.CredentialSchema;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface CredentialSchemaRepository extends NBRepository<CredentialSchema, Integer> {
    /**
     * This derived query must match both the name column and the version column.
     */
    CredentialSchema findByNameAndVersion(String name, String version);
}
