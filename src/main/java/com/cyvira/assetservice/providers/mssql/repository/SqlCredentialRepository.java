package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.model.SqlCredential;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * SqlCredentialRepository will be used for saving, updating and retrieving Credential data.
 */
@Repository
public interface SqlCredentialRepository extends JpaRepository<SqlCredential, Long> {

    /**
     * Empty if absent. Duplicate names make the lookup throw.
     */
    Optional<SqlCredential> findByCredentialName(String credentialName);
}
