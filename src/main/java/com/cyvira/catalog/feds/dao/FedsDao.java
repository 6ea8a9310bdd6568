/*
 * Declares data access for front-end data size records: range reads by key or backup time, batch
 * insert, age-based deletion, job lookups by backup ID or job ID, and the minimum and maximum keys
 * for a filter.
 */
package com.cyvira.catalog.feds.dao;

import com.cyvira.catalog.feds.dto.FedsKeyDto;
import com.cyvira.catalog.feds.model.FrontEndDataSize;
import com.cyvira.catalog.feds.model.JobdJobEntity;
import com.cyvira.exception.dataaccess.NotInDatabaseException;

import java.sql.Timestamp;
import java.util.List;

public interface FedsDao {
    List<FrontEndDataSize> getAllFedsData(long minFedsKey, long maxFedsKey);
    List<FrontEndDataSize> getAllFedsData_v1(int startDate, int endDate);
    int insertFedsData(List<FrontEndDataSize> data);
    int deleteFedsDataByRange(Timestamp cutoffdate);
    JobdJobEntity getJobDataByBackupId(String backupId) throws NotInDatabaseException;
    JobdJobEntity getJobDataByJobId(int jobId);
    FedsKeyDto getMinAndMaxKey(String filter, List<Object> filterParams);
}
