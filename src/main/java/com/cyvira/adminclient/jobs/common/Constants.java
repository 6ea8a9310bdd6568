/*
 * Collects the fixed values the jobs admin client shares: resource paths and full request URIs,
 * paging and sorting defaults, query parameter names and filter expressions, bitfield byte indices
 * and bit masks, accepted code ranges, buffer lengths, output formats and privilege namespaces.
 * Several values are composed from others when the class initializes, so editing a path segment or
 * filter fragment also changes every URI or expression built from it.
 */
package com.cyvira.adminclient.jobs.common;

import com.cyvira.accesscontrolclient.domain.Namespace;

import org.springframework.data.domain.Sort;

/**
 * Common constants used by the service.
 */
public class Constants {

  public static final String EMPTY_STRING = " ";

  /**
   * The leading minus is the same character as NEGATIVE and agrees with the descending
   * DEFAULT_SORT_ORDER; the descendant-jobs default below carries no sign.
   */
  public static final String DEFAULT_SORT_FIELD = "-startTime";
  public static final String DEFAULT_DESCENDANT_JOBS_SORT_FIELD = "hierarchyPath";
  public static final Sort.Direction DEFAULT_SORT_ORDER = Sort.Direction.DESC;
  /**
   * Keep the Integer and String forms of page size and offset equal; only the String copy is a
   * compile-time constant, the kind an annotation attribute accepts.
   */
  public static final Integer NB_DEFAULT_PAGE_SIZE = 10;
  public static final String NB_DEFAULT_PAGE_SIZE_STR = "10";
  public static final Integer NB_DEFAULT_PAGE_OFFSET = 0;
  public static final String NB_DEFAULT_PAGE_OFFSET_STR = "0";

  private static final String URI_BASE = "https://localhost:1556/cyvira";

  public static final String ADMIN = "/admin";
  public static final String JOBS = "/admin/jobs";
  public static final String PROGRESS_LOG = "/progress-logs";
  public static final String TRY_LOG = "/try-logs";
  public static final String FILE_LIST = "/file-lists";
  public static final String SUSPEND = "/suspend";
  public static final String RESUME = "/resume";
  public static final String RESTART = "/restart";
  public static final String CANCEL = "/cancel";
  public static final String MANUALBACKUP = "/admin/manual-backup";
  public static final String DEPLOY_NOW = "/admin/deploy-now";
  public static final String JOBS_CACHE_REFRESH = "/jobs-cache-refresh-requests";
  public static final String JOBS_CACHE_DIAGNOSTICS = "/jobs-cache-diagnostics/1";
  public static final String JOBS_COUNT_REQUESTS = "/jobs-count-requests";
  /**
   * Each full URI is the private base joined with a path, so JOBS_URI ends in /admin/jobs and the
   * refresh URI ends in /admin/jobs-cache-refresh-requests; action segments such as SUSPEND are
   * not joined into any URI here.
   */
  public static final String JOBS_URI = URI_BASE + JOBS;
  public static final String MANUAL_BACKUP_URI = URI_BASE + MANUALBACKUP;
  public static final String DEPLOY_NOW_URI = URI_BASE + DEPLOY_NOW;
  public static final String JOBS_CACHE_REFRESH_URI = URI_BASE + ADMIN + JOBS_CACHE_REFRESH;
  public static final String JOBS_COUNT_URI = URI_BASE + ADMIN + JOBS_COUNT_REQUESTS;

  /**
   * With the default strings these combine into a query such as ?page[offset]=0&page[limit]=10.
   */
  public static final String PAGE_OFFSET = "page[offset]";
  public static final String PAGE_LIMIT = "page[limit]";
  public static final String SORT = "sort";
  public static final String FILTER = "filter";
  public static final String QUESTION = "?";
  public static final String AND = "&";
  public static final String EQUAL_TO = "=";

  public static final String NEGATIVE = "-";
  public static final String POSITIVE = "+";

  public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
  public static final String DATE_PATTERN_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

  public static final String CYVIRA_AUDIT_REASON_HTTP_HEADER_KEY = "X-CyviRa-Audit-Reason";
  
  public static final String INITIATORID_FILTER_KEY = "initiatorId";
  public static final String JOBTYPE_FILTER_KEY = "jobType";
  public static final String FROZENIMAGE_FILTER_KEY = "frozenImage";
  public static final String JOBTYPE_EQ_BACKUP = "jobType eq 'BACKUP'";
  /**
   * Expands to (jobType eq 'BACKUP' and frozenImage eq 0); MODIFIED_JOBTYPE_NE_BACKUP, (jobType ne
   * 'BACKUP' or frozenImage ne 0), is its exact logical negation.
   */
  public static final String MODIFIED_JOBTYPE_EQ_BACKUP = "(" + JOBTYPE_EQ_BACKUP + " and "
          + FROZENIMAGE_FILTER_KEY + " eq 0)";
  public static final String JOBTYPE_EQ_SNAPSHOT = "jobType eq 'SNAPSHOT'";
  /**
   * Built from the BACKUP clause, so it expands to (jobType eq 'BACKUP' and frozenImage ne 0).
   */
  public static final String MODIFIED_JOBTYPE_EQ_SNAPSHOT = "(" + JOBTYPE_EQ_BACKUP + " and "
          + FROZENIMAGE_FILTER_KEY + " ne 0)";
  public static final String JOBTYPE_NE_BACKUP = "jobType ne 'BACKUP'";
  public static final String MODIFIED_JOBTYPE_NE_BACKUP = "("  + JOBTYPE_NE_BACKUP + " or "
          + FROZENIMAGE_FILTER_KEY + " ne 0)";
  public static final String JOBTYPE_NE_SNAPSHOT = "jobType ne 'SNAPSHOT'";
  public static final String MODIFIED_JOBTYPE_NE_SNAPSHOT="(" + FROZENIMAGE_FILTER_KEY + " eq 0)";
  public static final String STATUS_FILTER = "status eq 0";
  public static final String STATUS_FILTER_DONE_STATE = "state eq 'DONE'";
  public static final String JOBS_NAMESPACE = "JOBS";

  public static final Integer FIRST_BYTE_INDEX_IN_BITFIELD = 1;
  public static final Integer SECOND_BYTE_INDEX_IN_BITFIELD = 2;
  public static final Integer SEVENTH_BYTE_INDEX_IN_BITFIELD = 7;
  public static final Integer EIGHTH_BYTE_INDEX_IN_BITFIELD = 8;
  public static final Integer NINTH_BYTE_INDEX_IN_BITFIELD = 9;
  public static final Integer TENTH_BYTE_INDEX_IN_BITFIELD = 10;
  /**
   * Several masks share a value: POLICYTYPE, ACCELERATOR_OPTIMIZATION and RETENTION are all 8,
   * DATAMOVEMENT and DEDUP_SPACE_RATIO are 16, DEDUPRATIO and COMPRESSION_SPACE_RATIO are 32, so a
   * mask names a field only together with the byte it is read from. The cast turns 128 into the
   * byte value -128.
   */
  public static final byte INITIATORID_BIT_SET_IN_BYTE = (byte) 128;
  public static final byte POLICYTYPE_BIT_SET_IN_BYTE = (byte) 8;
  public static final byte ACCELERATOR_OPTIMIZATION_BIT_SET_IN_BYTE = (byte) 8;
  public static final byte DEDUPRATIO_BIT_SET_IN_BYTE = (byte) 32;
  public static final byte DATAMOVEMENT_BIT_SET_IN_BYTE = (byte) 16;
  public static final byte SCHEDULETYPE_BIT_SET_IN_BYTE = (byte) 64;
  public static final byte OFFHOSTTYPE_BIT_SET_IN_BYTE = (byte) 2;
  // retention is flagged by bit 3
  public static final byte RETENTION_BIT_SET_IN_BYTE = (byte) 8;
  public static final byte APPLICATIONTYPE_BIT_SET_IN_BYTE = (byte) 1;

  public static final byte DEDUP_SPACE_RATIO_BIT_SET_IN_BYTE = (byte) 16;
  public static final byte COMPRESSION_SPACE_RATIO_BIT_SET_IN_BYTE = (byte) 32;

  /**
   * Accepted reason codes run from 1 to 30; -99 lies outside that range, so it cannot be mistaken
   * for a real code.
   */
  public static final Integer JOB_QUEUE_REASON_CODE_MIN_VALUE = 1;
  public static final Integer JOB_QUEUE_REASON_CODE_MAX_VALUE = 30;
  public static final Integer JOB_QUEUE_REASON_CODE_INVALID_VALUE = -99;

  /**
   * The same pattern, with accepted values from 0 to 32.
   */
  public static final Integer CURRENT_OPERATION_MIN_VALUE = 0;
  public static final Integer CURRENT_OPERATION_MAX_VALUE = 32;
  public static final Integer CURRENT_OPERATION_INVALID_VALUE = -99;

	/**
	 * Maximum length of hostname string, incl NULL character
	 */
  public static final int NB_MAXHOSTNAMELEN = 256;
  public static final int NB_ADTR_USERNAME_BUFSZ = 129;
  public static final int NB_ADTR_DOMAINNAME_BUFSZ = NB_MAXHOSTNAMELEN + 1;

  public static final int MAX_INITIATOR_ID_LEN = 128;
  public static final int USER_LEN = 16;
  public static final int GROUP_LEN = 16;
  public static final int NB_JOBD_RESTORE_BACKUP_IDS_BUFSZ = 1025;

  public static final int JOB_COUNT = 1;
  public static final int DEFAULT_RETENTION_LEVEL = -1;

  /**
   * The two frozen-image flags use different bits, so they can be combined with OR, giving 6 when
   * both are set.
   */
  public static final long JFROZEN_IMAGE_CREATED = (0x00000002);
  public static final long JFROZEN_PARTIAL_IMAGE_CREATED = (0x00000004);
  /**
   * Passed to String.format with two integers, a string, an integer and a string; arguments 1, 2,
   * "a", 3, "b" give "LOG 1 2 a 3 b", and %n ends the entry with the platform line separator.
   */
  public static final String TRY_LOG_ENTRY_FORMAT = "LOG %d %d %s %d %s%n";
  public static final String FILE_LIST_ENTRY_FORMAT = "%s%n";

  /** The namespace for checking privileges. */
  public static final Namespace BASE_NAMESPACE = new Namespace(new String[] {"MANAGE", "JOBS" });

  /**
   * Each operation namespace is OPERATIONS, then the two BASE_NAMESPACE segments, then the action
   * name.
   */
  public static final Namespace VIEW_OPERATION = new Namespace(new String[] {"OPERATIONS", "MANAGE", "JOBS", "VIEW" });
  public static final Namespace CANCEL_OPERATION = new Namespace(new String[] {"OPERATIONS", "MANAGE", "JOBS", "CANCEL" });
  public static final Namespace RESTART_OPERATION = new Namespace(new String[] {"OPERATIONS", "MANAGE", "JOBS", "RESTART" });
  public static final Namespace RESUME_OPERATION = new Namespace(new String[] {"OPERATIONS", "MANAGE", "JOBS", "RESUME" });
  public static final Namespace SUSPEND_OPERATION = new Namespace(new String[] {"OPERATIONS", "MANAGE", "JOBS", "SUSPEND" });

  /**
   * Private, so no instance can be created outside the class.
   */
  private Constants() {
    // Do nothing, never used
  }
}
