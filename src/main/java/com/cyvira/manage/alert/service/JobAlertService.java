/*
 * Sets the time window for each job-notification cycle and fetches DONE jobs of selected types
 * that ended inside it. The window bounds are static values in AlertContextDto, shared with
 * JobAlertGeneratorService, which resets the start to zero after a failed alert insert. A zero
 * start makes determineJobFetchRange rebuild the window from the most recent stored job alert, or
 * skip the cycle when none exists; otherwise the start left by the previous cycle is used.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dao.AlertRepository;
import com.cyvira.manage.alert.dao.JobRepository;
import com.cyvira.manage.alert.dto.AlertContextDto;
import com.cyvira.manage.alert.model.AlertRecord;
import com.cyvira.manage.alert.utils.AlertUtil;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;

@Service
public class JobAlertService {

  @Autowired private JobRepository jobRepository;
  @Autowired private AlertRepository alertRepository;

  private static final ILogger LOGGER = LoggerFactory.getLogger(JobAlertService.class);

  /**
   * The eight job types whose DONE jobs are fetched, filled once when the class loads.
   */
  private static List<Integer> jobTypeList = new ArrayList<>();

  static {
    jobTypeList.add(JobType.BACKUP.getId());
    jobTypeList.add(JobType.SNAPSHOT.getId());
    jobTypeList.add(JobType.SNAPDUPE.getId());
    jobTypeList.add(JobType.SNAPINDEX.getId());
    jobTypeList.add(JobType.SNAPREPLICATE.getId());
    jobTypeList.add(JobType.CLOUD_SNAPSHOT_REPLICATE.getId());
    jobTypeList.add(JobType.VAULT.getId());
    jobTypeList.add(JobType.PREPARING_FOR_BACKUP.getId());
  }

  /**
   * Returns null when the cycle is skipped, so callers must handle null as well as an empty
   * result; database and other exceptions are logged and rethrown unchanged.
   */
  public Iterable<JobdJobEntity> fetchJobs() {
    try {
      LOGGER.debug("Fetching job details...");
      boolean shouldSkip = determineJobFetchRange();
      if (shouldSkip) {
        LOGGER.debug(
            "Skipping Job notification cycle as no alerts exists and +"
                + "will process job cycle from current system time....");
        return null;
      }
      // Windows overlap: a range ending at 100000 ms gives the next cycle a start of 95000 ms, so
      // jobs that ended in the last five seconds can be returned by two cycles.
      Iterable<JobdJobEntity> jobDetailsList =
          jobRepository.findJobs(
              jobTypeList,
              JobState.DONE.getId(),
              AlertUtil.getTimeStamp(AlertContextDto.getLastProcessedJobEndTime()),
              AlertUtil.getTimeStamp(AlertContextDto.getEndTimeRangeEnd()));
      // the next fetch range starts five seconds before the end of this one
      this.setLastProcessedJobEndTime(AlertContextDto.getEndTimeRangeEnd() - 5000);
      return jobDetailsList;
    } catch (CannotCreateTransactionException e) {
      LOGGER.error("Database exception occurred, check database connectivity, " + e.toString());
      throw e;
    } catch (TransactionTimedOutException e) {
      LOGGER.error("Database exception occurred, time out, " + e.toString());
      throw e;
    } catch (Exception e) {
      LOGGER.error("Unknown exception occurred, " + e.toString());
      throw e;
    }
  }

  /**
   * Always moves the window end to now, and returns true only when the start was zero and no job
   * alert is stored. The start is already nonzero after that skip, so the next cycle proceeds
   * normally.
   */
  private boolean determineJobFetchRange() {
    this.setEndTimeRangeEnd(System.currentTimeMillis());
    if (AlertContextDto.getLastProcessedJobEndTime() != 0) {
      logTimeRange();
      return false;
    }

    LOGGER.debug("Fetching Most Recent Job Failure Alert from DB");
    // The offsets are milliseconds, putting the start 240 ms before now unless a stored alert's
    // end time replaces it below.
    this.setLastProcessedJobEndTime(
        System.currentTimeMillis()
            - 60L
            - 180L);
    List<AlertRecord> alertRecords = alertRepository.findMostRecentJobAlert();

    if (alertRecords != null && !alertRecords.isEmpty()) {
      getProcessedJobIds(alertRecords);
    } else {
      LOGGER.debug("No alert exists in DB for Job category skipping this cycle");
      logTimeRange();
      return true;
    }
    logTimeRange();
    return false;
  }

  /**
   * The shared job ID set is cleared first, so afterwards it holds only IDs taken from these
   * alerts.
   */
  private void getProcessedJobIds(List<AlertRecord> alertRecords) {
    AlertContextDto.clearJobIdList();
    for (AlertRecord alertRecord : alertRecords) {
      LOGGER.debug("Received Most Recent Job Failure Alert from DB for Job category " + alertRecord);
      if (alertRecord.getParams() == null) {
        LOGGER.debug("Alert does not contain any params continue with next alert");
        continue;
      }
      iterateAlertParams(alertRecord.getParams());
    }
  }

  /**
   * JOBID values go into the shared set; an ENDTIME that converts to a nonzero value becomes the
   * window start, and across several alerts the last one processed wins.
   */
  private void iterateAlertParams(Map<String, String> params) {
    for (Map.Entry<String, String> alertParam : params.entrySet()) {
      if (alertParam.getKey().equals(AlertParamKeysEnum.JOBID.getName())) {
        AlertContextDto.addJobIdSet(alertParam.getValue());
      } else if (alertParam.getKey().equals(AlertParamKeysEnum.ENDTIME.getName())) {
        long endTime = AlertUtil.convertDateToLong(alertParam.getValue());
        if (endTime != 0) {
          this.setLastProcessedJobEndTime(endTime);
        }
      }
    }
  }

  private void logTimeRange() {
    LOGGER.debug(
        "Time Range for Job Notification cycle is between ["
            + new Date(AlertContextDto.getLastProcessedJobEndTime())
            + "] and ["
            + new Date(AlertContextDto.getEndTimeRangeEnd())
            + "]");
  }

  /**
   * Static so JobAlertGeneratorService can reset the start without holding this bean; the value
   * itself lives in AlertContextDto.
   */
  public static void setLastProcessedJobEndTime(long lastProcessedJobEndTime) {
    AlertContextDto.setLastProcessedJobEndTime(lastProcessedJobEndTime);
  }

  public static void setEndTimeRangeEnd(long endTimeRangeEnd) {
    AlertContextDto.setEndTimeRangeEnd(endTimeRangeEnd);
  }
}
