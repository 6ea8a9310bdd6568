package com.cyvira.admin.jobs.cache.repository;

import com.cyvira.admin.jobs.cache.model.CachedJob;
import com.cyvira.springdata.jpa.repository.NBRepository;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@EnableTransactionManagement
@Transactional
public interface CachedJobRepository extends NBRepository<CachedJob, Integer> {
    /**
     * Overwrites any existing namespace for the job; a job ID with no row updates nothing and
     * raises no error.
     */
    @Modifying
    @Query("update CachedJob e set e.assetNamespace = :namespace where e.jobId = :jobId")
    void updateAssetNamespace(@Param("jobId") int jobId, @Param("namespace") String namespace);

    /**
     * Only fills a null namespace, so an existing value is kept and repeated calls leave it as it
     * was.
     */
    @Modifying
    @Query("update CachedJob e set e.assetNamespace = :namespace where e.jobId = :jobId and e.assetNamespace is null")
    void addAssetNamespaceIfNotExist(@Param("jobId") int jobId, @Param("namespace") String namespace);

    /*****************************************************************************************************
     Add {@code csvPath} as a CSV file path to be used in the bulkload
     If successful, the cache table <b>NBWEBSVC.JobdJobCache</b> will contain the loaded job data
     @param em An EntityManager for the cached job table
     @return The update count reported for the statement
     */
    default int bulkLoad(String csvPath, EntityManager em) {
        // Single quotes are doubled so the path stays inside the SQL string literal
        String bulkLoadQuery = String.format(
                "create table NBWEBSVC.JobdJobCache(" +
                "jobId int primary key, parentJobId int, jobType int, policyType  int, status  int, state  int, " +
                        "frozenImage  int, startTime bigint, endTime bigint, applicationType int, " +
                        "dteMode smallint, scheduleType int, dedupRatio double, acceleratorOptimization double, " +
                        "activeProcessId int, try int, jobSubType int, dataMovement int, estimatedFiles int, numberOfFiles int, " +
                        "kilobytesTransferred bigint, offHostType int, priority int, sessionId int, transportType int, percentComplete int, " +
                        "activeTryStartTime bigint, mainProcessId int, streamNumber int, copyNumber int, retention int, compression int, " +
                        "done int, kilobytesToTransfer bigint, transferRate int, restartable int, suspendable int, resumable int, " +
                        "killable int, currentOperation int, qReasonCode int, numberOfTapeToEject int, submissionType int, " +
                        "auditDomainType int, lastUpdateTime bigint, kilobytesDataTransfered bigint, " +
                        "policyName varchar, clientName varchar, destinationMediaId varchar, destinationStorageUnitName varchar, " +
                        "restoreBackupIDs varchar, assetID varchar, assetDisplayableName varchar, assetNamespace varchar, " +
                        "workloadDisplayName varchar, scheduleName varchar, instanceDatabaseName varchar, jobOwner varchar, " +
                        "profileName varchar, robotName varchar, vaultName varchar, controlHost varchar, jobGroup varchar, " +
                        "backupId varchar, sourceMediaId varchar, sourceStorageUnitName varchar, sourceMediaServerName varchar, " +
                        "destinationMediaServerName varchar, qResource varchar, dumpHost varchar, auditUserName varchar, " +
                        "auditDomainName  varchar, dedupSpaceRatio double, compressionSpaceRatio double" +
                        ") as select * " +
                        "from CSVREAD('%s', null, 'charset=UTF-8')",
                String.valueOf(csvPath).replace("'", "''"));
        // The table is created and filled in one statement, so the call fails if the table already
        // exists; call drop first.
        javax.persistence.Query query = em.createNativeQuery(bulkLoadQuery);
        return query.executeUpdate();
    }

    /**
     * Drop the corresponding cache table in database if exists
     * @param em An EntityManager for the cached job table
     * @return The update count reported for the statement
     */
    default int drop(EntityManager em) {
        // Safe to call when the table is absent because of "if exists", so it can run before every
        // bulk load.
        javax.persistence.Query query = em.createNativeQuery("drop table if exists NBWEBSVC.JobdJobCache");
        return query.executeUpdate();
    }

    /**
     * Deletes the matching entity from the repo
     */
    @Modifying // This annotation indicates that the custom query either updates or deletes data
    @Query("delete from CachedJob where id = :jobId")
    void delete(@Param("jobId") int jobId);
}
