package com.cyvira.catalog.snapshotmgmt.service;

import com.cyvira.catalog.snapshotmgmt.dto.RecoveryTargetData;
import com.cyvira.catalog.snapshotmgmt.managers.SnapshotManagerFactory;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Thin service layer over the manager factory, holding no state of its own.
 */
@Service
public class SnapshotService {

    @Autowired
    private SnapshotManagerFactory managerFactory;

    /**
     * This method will find the list of cloud-recovery-targets in CloudPoint Server and return it.
     *
     * @param backupId backupId
     * @param copyId copyId
     * @param recoveryContext Based on different recovery context. a.original-asset b.files-folders c.disk-restore
     * @param pageRequest contains pageSize & pageOffset
     * @param filterBy In String format.
     * @return {@code Page<RecoveryTargetData>}.
     */
    public Page<RecoveryTargetData> getCloudRecoveryTargets(
            final String backupId, final String copyId, final String recoveryContext,
            final LimitOffsetPageRequest pageRequest,
            final String filterBy)
            throws InvalidInputException, NotInRepositoryException, URISyntaxException,  NBException, MalformedURLException {
        // Delegates to the cloud workload manager from the factory; paging, filter and
        // recovery-context checks happen there or further down, not in this method.
        return this.managerFactory.getCloudWorkloadManager().getRecoveryTargets(backupId,
                copyId, recoveryContext,
                pageRequest, filterBy);
    }
}
