/*
 * Holds the alert module's shared constants: REST paths, query parameter names and their defaults,
 * sort defaults, scheduler delays and intervals, table and interface names, the parts of an https
 * search URL, and one mutable timestamp. Every member is static. The request-parameter strings are
 * compile-time constants, so the controller can use them inside annotation attributes such as its
 * @RequestParam names and defaults.
 */
package com.cyvira.manage.alert.common;

import org.springframework.data.domain.Sort;

public class AlertConstants {

	public AlertConstants() {
	}

	public static final String ALERT_URL = "/manage/alerts";
	public static final String ALERTS_SSE_URL = "/manage/sse-alerts";
	public static final String NOTIFICATION_CATEGORIES_URL = "/manage/notification-categories";

	public static final String CYVIRA = "/cyvira";
	public static final String CONFIG_URL = "/config";
	public static final String SMTP_SERVER_URL = "/smtpserver";

	public static final String COLON_SEPARATOR = ": ";
	public static final String FORWARD_SLASH_SEPARATOR = "/";
	public static final String TAB_SPACE = "\t";
	public static final String SELF_LINK = "self";

	public static final String DASH_PREFIX = "-";
	public static final String COMMA_SEPARATOR = ",";
	public static final String SEMI_COLON_SEPARATOR = ";";
	public static final String TIMESTAMP_DB_UTC_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final int TIME_INTERVAL_FOR_DUPLICATE_EMAIL_FILTER_IN_HOURS = 24;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int. Any hour count above 596
	 * would overflow the int product.
	 */
	public static final int TIME_INTERVAL_FOR_DUPLICATE_EMAIL_FILTER_IN_MS = TIME_INTERVAL_FOR_DUPLICATE_EMAIL_FILTER_IN_HOURS
			* 60 * 60 * 1000;

	public static final int INVALID_STATUS_CODE = -1;

	public static final int ONE_DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;

	public static final int JOB_SCHEDULER_INITIAL_DELAY_IN_SECONDS = 1 * 60;
	public static final int JOB_SCHEDULER_FREQUENCY_IN_SECONDS = 3 * 60;
	/**
	 * The product is computed as the int 5,000 and widened to long on assignment.
	 */
	public static final long PRECEDING_TIME_IN_JOB_START_FETCH_TIME = 5 * 1000;

	public static final int ALERT_NOTIFICATION_RETRY_SCHEDULER_INITIAL_DELAY_IN_MS = 5 * 60 * 1000;
	/**
	 * 2 * 60 * 60 * 1000 = 7,200,000 ms (2 hours), and the look-back below is 21,600,000 ms (6
	 * hours). Both still fit in an int.
	 */
	public static final int ALERT_NOTIFICATION_RETRY_FREQUENCY_IN_MS = 2 * 60 * 60 * 1000;
	public static final int ALERT_NOTIFICATION_RETRY_FOR_LAST_IN_MS = 6 * 60 * 60 * 1000;

	public static final int ALERT_CACHED_MAP_CLEANUP_INITIAL_DELAY_IN_MS = 10 * 60 * 1000;
	public static final int ALERT_CACHED_MAP_CLEANUP_FREQUENCY_IN_MS = 24 * 60 * 60 * 1000;

	public static final String EMPTY_STRING = "";

	/**
	 * Resolves to "-createdDateTime". In the JSON:API sort syntax that the controller parses, a
	 * leading dash means descending, which agrees with DEFAULT_SORT_ORDER.
	 */
	public static final String DEFAULT_SORT_FIELD = DASH_PREFIX + "createdDateTime";
	public static final Sort.Direction ASC_SORT_ORDER = Sort.Direction.ASC;
	public static final Sort.Direction DESC_SORT_ORDER = Sort.Direction.DESC;
	public static final Sort.Direction DEFAULT_SORT_ORDER = DESC_SORT_ORDER;

	public static final String DEFAULT_NOTIFICATION_CATEGORIES_SORT_FIELD = DASH_PREFIX + "id";

	public static final Integer NB_DEFAULT_PAGE_SIZE = 10;
	/**
	 * Must keep the same value as NB_DEFAULT_PAGE_SIZE. Annotation defaults accept only String
	 * constants, so the controller uses this form as its default page limit.
	 */
	public static final String NB_DEFAULT_PAGE_SIZE_STR = "10";
	public static final Integer NB_MAX_PAGE_SIZE = 100;
	public static final Integer NB_DEFAULT_PAGE_OFFSET = 0;
	public static final String NB_DEFAULT_PAGE_OFFSET_STR = "0";
	/**
	 * The bracketed names follow JSON:API paging style, as in page[limit]=10&page[offset]=0.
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

	public static final String ALT_ALERT = "ALT_Alert";
	public static final String ALT_PARAMETER = "ALT_Parameter";
	public static final String ALT_TAG_MAPPING = "ALT_Tag_Mapping";
	public static final String ALT_CATEGORY_NOTIFICATION_SETTINGS = "ALT_Category_Notification_Settings";
	public static final String NBWEBSVC = "NBWEBSVC";
	public static final String NBDB = "NBDB";
	public static final String EMM_SIGNATURE = "Config_Webapp_Sig";
	public static final String SMTP_INTERFACE = "SMTPConfiguration";
	public static final String CIPHER_ALGORITHM_OAEP_PADDING = "RSA/ECB/OAEPPadding";
	public static final String SCHEME = "https";
	public static final String HOST = "support.vendor.example";
	public static final String PATH = "/content/support/en_US/search-results.html";
	public static final String PRODUCT_PARAM = "product";
	public static final String PRODUCT_PARAM_VALUE = "CyviRa";
	public static final String KEYWORD_PARAM = "keyword";
	/**
	 * Ends with a trailing space, so text appended after it stays a separate word.
	 */
	public static final String KEYWORD_PARAM_VALUE = "status code ";
	public static final String NB_GUIDE_PARAM = "nbstatuscodeguide";

	public static final String UNDERSCORE = "_";

	/**
	 * The only non-final field in this class. It is a process-wide mutable value that starts at 0
	 * and is shared by everything that reads or writes it.
	 */
	public static long startAlertGenerationTime = 0;

	public static final String POLICY_TYPE_PREFIX = "Policy_Type_";
	public static final String SCHEDULE_TYPE_PREFIX = "Schedule_Type_";

	//15 mins
	public static final long SSE_TIMEOUT = 5 * 60 * 3000;
}
