/*
 * Turns a job record into a JOB-category error alert and stores it through AlertService. The
 * public generateAlert derives sub category, context, title and description IDs, fills params from
 * the job's fields and from TryLogsParserService, adds tags, then passes the record to the private
 * generateAlert. Job values are looked up by enum key: a few keys are computed directly and the
 * rest are read by reflection as bean properties. When storing fails, the shared last-processed
 * end time in JobAlertService is reset to zero so the next fetch cycle rebuilds its time range.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.exception.AlertServiceException;
import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;
import com.cyvira.nbenums.domain.enums.AlertContextEnum;
import com.cyvira.nbenums.domain.enums.AlertMappingEnum;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;
import com.cyvira.nbenums.domain.enums.AlertSeverityEnum;
import com.cyvira.nbenums.domain.enums.AlertSubCategoryEnum;
import com.cyvira.nbenums.domain.enums.AlertTagsEnum;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JobAlertGeneratorService {

  private static final ILogger LOGGER = LoggerFactory.getLogger(JobAlertGeneratorService.class);
  /**
   * Every alert built here is marked as system defined.
   */
  private static final boolean SYSTEM_DEFINED = true;

  @Autowired private TryLogsParserService tryLogsParserService;

  @Autowired private AlertService alertService;

  /**
   * This API will track alert generation process from jobd entity.
   *
   * @param job {@link JobdJobEntity}
   */
  public void generateAlert(JobdJobEntity job) {
    // Create alertRecordDto object
    LOGGER.debug("Generating alert from job data: " + job.toString());
    AlertRecordDto alert = new AlertRecordDto();
    alert.setCategory(AlertCategoryEnum.JOB);
    alert.setSeverity(AlertSeverityEnum.ERROR);
    alert.setSystemDefined(SYSTEM_DEFINED);

    // Get sub category
    AlertSubCategoryEnum subCtgy = AlertSubCategoryEnum.UNKNOWN_TYPE;
    // A missing policy type, or a type ID with no matching sub category, leaves the sub category
    // as UNKNOWN_TYPE.
    try {
      if (job.getPolicyType() != null) {
        subCtgy = AlertSubCategoryEnum.fromId(job.getPolicyType().getId());
      }
    } catch (EnumConstantNotPresentException e) {
      // Ignore the exception
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Failed to get alert sub category from job data: ", e);
      }
    }
    alert.setSubCategory(subCtgy);

    // Set context
    AlertContextEnum contextEnum = AlertContextEnum.UNKNOWN_TYPE;
    // Only DONE jobs with a status above 1 count as failed; e.g. DONE with status 1 stays
    // UNKNOWN_TYPE, as does any state other than DONE or SUSPENDED.
    if (job.getState() == JobState.DONE && job.getStatus() > 1) {
      contextEnum = AlertContextEnum.JOB_STATE_FAILED;
    } else if (job.getState() == JobState.SUSPENDED) {
      contextEnum = AlertContextEnum.JOB_STATE_SUSPEND;
    }
    alert.setContext(contextEnum);

    // Get title and description
    AlertMappingEnum mappingEnum = null;
    // When no mapping exists for JOB and this sub category, the generic job title and description
    // are used instead.
    try {
      mappingEnum =
          AlertMappingEnum.getValues(AlertCategoryEnum.JOB.getId(), subCtgy.getId());
    } catch (EnumConstantNotPresentException e) {
      mappingEnum = AlertMappingEnum.JOB_TITLE_DESCRIPTION;
    }
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Title ID is "+mappingEnum.getTitleId()+" and description ID is "+
                         mappingEnum.getDescriptionId() +" for category "+ AlertCategoryEnum.JOB.getName()+
                         " and sub category "+subCtgy.getName());
    }
    alert.setTitleId(mappingEnum.getTitleId());
    alert.setDescriptionId(mappingEnum.getDescriptionId());

    // Get additional details from tryLogs
    Map<String, String> paramsMap = getAlertParamsFromJobd(job);
    // Values parsed from the try logs overwrite job-field values stored under the same key.
    paramsMap.putAll(tryLogsParserService.getAdditionalDetailsFromTryLogs(job));
    alert.setParams(paramsMap);

    // Set Tags
    alert.setTags(getAlertTags(job));

    // Send alert for insertion
    generateAlert(alert);
  }

  /**
   * Returns an empty string when the host lookup fails, which getAlertParamsFromJobd then drops as
   * blank.
   */
  private String getMasterServerName() {
    String masterServerName = "";
    try {
      masterServerName = NBUtil.getMasterServerName();
    } catch (UnknownHostException e) {
      // ignore exception and return empty string
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Failed to get master server name", e);
      }
    }
    LOGGER.debug("Master server name : " + masterServerName);
    return masterServerName;
  }

  /**
   * AlertServiceException is logged and not rethrown; setting the end time to 0 makes the next
   * JobAlertService.fetchJobs rebuild its range from the most recent stored job alert, so jobs
   * from this failed cycle can be fetched again.
   */
  private void generateAlert(AlertRecordDto alert) {
    // Invoke the service method
    try {
      LOGGER.debug("Invoking alert service to insert alert into alert DB");
      AlertRecordDto createdAlert = alertService.createAlert(alert, Locale.US);
      if (createdAlert != null) {
        LOGGER.debug(
            "Successfully inserted alert into alert db with ID: " + createdAlert.getAlertId());
      }
    } catch (AlertServiceException e) {
      // In case of failure of alert insertion, need fetch the same set of jobs from Jobd fetched
      // earlier.
      // So reset the timestamp.
      JobAlertService.setLastProcessedJobEndTime(0);
      LOGGER.error(e);
    }
  }

  /**
   * Keys come from the JOB category's param key list; a key whose value is null or blank is left
   * out of the map instead of being stored empty.
   */
  protected Map<String, String> getAlertParamsFromJobd(JobdJobEntity job) {
    List<AlertParamKeysEnum> keys =
        AlertParamKeysEnum.getAllParamKeysForSpecificCategory(AlertCategoryEnum.JOB);
    Map<String, String> params = new HashMap<>();
    for (AlertParamKeysEnum key : keys) {
      LOGGER.debug("Getting value for key: " + key.getName());
      String value = getValueOfKey(job, key);
      if (value != null && !value.trim().isEmpty()) {
        LOGGER.debug("Adding key=" + key.getName() + ": value=" + value + " to alert params");
        params.put(key.getName(), value);
      }
    }
    return params;
  }

  /**
   * Master server, policy type and schedule type are computed directly, policy type as its numeric
   * ID; every other key name is used as a JobdJobEntity property name.
   */
  private String getValueOfKey(JobdJobEntity job, AlertParamKeysEnum key) {
    switch (key) {
      case MASTER_SERVER:
        return getMasterServerName();
      case POLICY_TYPE:
        return job.getPolicyType() != null ? String.valueOf(job.getPolicyType().getId()) : null;
      case SCHEDULE_TYPE:
        return job.getScheduleType() != null ? String.valueOf(job.getScheduleType()) : null;
      default:
        return getFieldValue(job, key.getName());
    }
  }

  /**
   * Only values go into the set, not key names, so two tags with the same value, such as a policy
   * type ID and a schedule type that both read 5, collapse into one entry.
   */
  private Set<String> getAlertTags(JobdJobEntity job) {
    List<AlertTagsEnum> tags =
        AlertTagsEnum.getAllTagsForSpecificCategory(AlertCategoryEnum.JOB);
    Set<String> tagList = new HashSet<>();
    for (AlertTagsEnum tag : tags) {
      LOGGER.debug("Searching for tag: " + tag);
      String value = null;
      switch (tag) {
        case POLICY_TYPE:
          value = job.getPolicyType() != null ? String.valueOf(job.getPolicyType().getId()) : null;
          break;
        case SCHEDULE_TYPE:
          value = job.getScheduleType() != null ? String.valueOf(job.getScheduleType()) : null;
          break;
        default:
          value = getFieldValue(job, tag.getName());
          break;
      }
      if (value != null && !value.trim().isEmpty()) {
        LOGGER.debug("Adding tag=" + tag.getName() + ": value=" + value + " to alert tags");
        tagList.add(value);
      }
    }
    return tagList;
  }

  /**
   * PropertyDescriptor needs both a getter and a setter named by JavaBeans rules; if either is
   * missing or the getter throws, the field is skipped and null is returned. Enum values yield
   * name(), and other values yield toString().
   */
  private String getFieldValue(JobdJobEntity job, String field) {
    try {
      PropertyDescriptor pd = new PropertyDescriptor(field, JobdJobEntity.class);
      Method getter = pd.getReadMethod();
      Object valueFromJobdObject = getter.invoke(job);
      if (valueFromJobdObject instanceof Enum) {
        return ((Enum) valueFromJobdObject).name();
      }
      if (valueFromJobdObject == null) {
        return null;
      }
      return valueFromJobdObject.toString();
    } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Failed to get value from JobdJobEntity class for field: " + field);
        LOGGER.debug("Ignoring key " + field + " searching for next field...");
      }
    }
    return null;
  }
}
