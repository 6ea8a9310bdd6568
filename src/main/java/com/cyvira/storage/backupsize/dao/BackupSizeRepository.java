package com.cyvira.storage.backupsize.dao;

import com.cyvira.springdata.jpa.repository.NBRepository;
import com.cyvira.storage.backupsize.model.BackupSizeEntity;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * BackupSizeRepository JPA interface for Backup size data.
 * This interface also have method to delete by master server name.
 *
 */
@Repository
@Transactional
public interface BackupSizeRepository extends NBRepository<BackupSizeEntity, Integer> {

    /**
     * Derived query that deletes every row whose master server name matches; runs inside the
     * interface-level transaction.
     */
    public void deleteByMasterServerName(String masterServer);
}
