/*
 * Spring Data repository for named credentials keyed by the integer ncKey, adding lookups and
 * deletes by UUID and by name.
 */
package com.cyvira.config.credentials.repository;

import com.cyvira.config.credentials.domain.Credentials;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.Optional;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface CredentialsRepository extends NBRepository<Credentials, Integer> {
    /**
     * The String parameter binds to the entity's id property, which maps to the UUID column, not
     * to the integer key ncKey.
     */
    Credentials findById(String id);

    Credentials findByName(String name);

    Boolean existsByName(String name);

    @Transactional
    Optional<Void> deleteById(String id);

    @Transactional
    Optional<Void> deleteByName(String name);

}
