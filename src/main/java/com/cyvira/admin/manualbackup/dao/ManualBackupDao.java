package com.cyvira.admin.manualbackup.dao;

import com.cyvira.admin.manualbackup.dto.BackupRequestDto;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.io.IOException;
import java.util.List;

/**
 * Dao layer for manual backups.
 */
public interface ManualBackupDao {

    /**
     * starts a manual backup
     *
     * @param backupRequest
     * @param policyType
     * @param jwt
     * @return list of started jobs
     * @throws IOException
     * @throws com.cyvira.common.exception.NBException
     * @throws com.cyvira.exception.dataaccess.NBDaoException
     */
    List<BackupResponseDto> manualBackup(BackupRequestDto backupRequest, PolicyType policyType, String jwt)
            throws IOException, NBException, NBDaoException, NBStatusCodeException;
}
