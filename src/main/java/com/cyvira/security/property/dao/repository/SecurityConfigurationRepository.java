/*
 * Gives Spring Data access to SecurityConfiguration rows by their numeric key and adds a
 * case-insensitive lookup by name, with read-only transactions declared for the whole interface.
 */
package com.cyvira.security.property.dao.repository;

import com.cyvira.security.property.dao.table.SecurityConfiguration;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository interface for performing operations on the Security_Config table.
 */
@Repository
@Transactional(readOnly = true)
public interface SecurityConfigurationRepository extends CrudRepository<SecurityConfiguration, Long> {
    /**
     * Spring Data derives the query from the method name, matching the Name column without regard
     * to case; returns null when no row matches.
     */
    SecurityConfiguration findByKeyNameIgnoreCase(String keyName);
}
