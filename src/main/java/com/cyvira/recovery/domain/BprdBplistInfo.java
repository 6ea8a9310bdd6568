package com.cyvira.recovery.domain;

import com.cyvira.common.util.Utilities;

/**
 * <p>
 * Class which holds all the necessary information to construct a proper
 * bprd_bplist command request. This information is accepted through a builder
 * and will initialise all the fields of the bprd_bplist command.
 * </p>
 * 
 * <p>
 * The elements are as follows:
 * 
 * ownername, groupname, clientname, requestinghost, clientname from bp.conf,
 * granularproxy, classname, keywordlen, keyword, filefilter, recursionlevel,
 * cmdstartdate, cmdenddate, timetype, RQtimetype, useinterface, fulllisting,
 * longlisting, rawsearch, clienttype, password_uid, group_gid, restoreformat,
 * trueimage, messagelocale, timelocale, clienttypelocale, collatelocale,
 * numericlocale, directoryonly, includeextrainfo, FreeClientBrowseclient,
 * ignore_case, stringswitches
 * </p>
 */
public class BprdBplistInfo {

	/**
	 * The owner and group name are the only fields that take their value from a field initialiser
	 * rather than from the constructor; both are "root" and no builder method can change them.
	 */
	private String ownerName = BprdBplistInfoBuilder.OWNER_NAME;
	private String groupName = BprdBplistInfoBuilder.GROUP_NAME;
	private String clientName; /* BprdBplistInfoBuilder */
	private String requestingHost; /* BprdBplistInfoBuilder */
	private String clientNameBpConf; /* BprdBplistInfoBuilder */
	private String granularProxy; /* Predefined */
	private String className; /* Predefined */
	private long keywordLength; /* Predefined */
	private String keyword; /* Predefined */
	private int fileFilter; /* Predefined */
	private int recursionLevel; /* Predefined */
	/**
	 * Seconds since the Unix epoch as given to the builder; it defaults to 0 when the builder
	 * method is never called.
	 */
	private long cmdStartDateInUnix; /* BprdBplistInfoBuilder */
	private long cmdEndDateInUnix; /* BprdBplistInfoBuilder */
	private int timeType; /* Predefined */
	private int rqTimeType; /* Predefined */
	private int userInterface; /* Predefined */
	private int fullListing; /* BprdBplistInfoBuilder */
	private int longListing; /* BprdBplistInfoBuilder */
	private int rawSearch; /* Predefined */
	private int clientType; /* BprdBplistInfoBuilder */
	private int passwordUID; /* Predefined */
	private int groupID; /* Predefined */
	private int restoreFormat; /* Predefined */
	private int trueImage; /* Predefined */
	private String messageLocale; /* Predefined */
	private String timeLocale; /* Predefined */
	private String clientTypeLocale; /* Predefined */
	private String collateLocale; /* Predefined */
	private String numericLocale; /* Predefined */
	private int directoryOnly; /* Predefined */
	private int includeExtraInfo; /* Predefined */
	private int freeClientBrowseClient; /* Predefined */
	private int ignoreCase; /* Predefined */
	private int flops; /* BprdBplistInfoBuilder */

	/**
	 * <p>
	 * Constructor of {@code BprdBplistInfo}. Initialises the BprdBplist object
	 * with the information present in bprd_bplist builder.
	 * </p>
	 * 
	 * @param bprdBplistInfoBuilder
	 */
	private BprdBplistInfo(final BprdBplistInfoBuilder bprdBplistInfoBuilder) {
		this.clientName = bprdBplistInfoBuilder.clientName;
		this.requestingHost = bprdBplistInfoBuilder.requestingHost;
		this.clientNameBpConf = bprdBplistInfoBuilder.clientNameBpConf;
		// Values read from the builder's static constants are the same for every request; only the
		// fields read from the instance vary per call.
		this.granularProxy = BprdBplistInfoBuilder.GRANULAR_PROXY;
		this.className = BprdBplistInfoBuilder.CLASS_NAME;
		this.keywordLength = BprdBplistInfoBuilder.KEYWORD_LENGTH;
		this.keyword = BprdBplistInfoBuilder.KEYWORD;
		this.fileFilter = BprdBplistInfoBuilder.FILE_FILTER;
		this.recursionLevel = BprdBplistInfoBuilder.RECURSION_LEVEL;
		this.cmdStartDateInUnix = bprdBplistInfoBuilder.cmdStartDateInUnix;
		this.cmdEndDateInUnix = bprdBplistInfoBuilder.cmdEndDateInUnix;
		this.timeType = BprdBplistInfoBuilder.TIME_TYPE;
		this.rqTimeType = BprdBplistInfoBuilder.RQ_TIME_TYPE;
		this.userInterface = BprdBplistInfoBuilder.USER_INTERFACE;
		this.fullListing = bprdBplistInfoBuilder.fullListing;
		this.longListing = bprdBplistInfoBuilder.longListing;
		this.rawSearch = BprdBplistInfoBuilder.RAW_SEARCH;
		this.clientType = bprdBplistInfoBuilder.clientType;
		this.passwordUID = BprdBplistInfoBuilder.PASSWORD_UID;
		this.groupID = BprdBplistInfoBuilder.GROUP_ID;
		this.restoreFormat = BprdBplistInfoBuilder.RESTORE_FORMAT;
		this.trueImage = BprdBplistInfoBuilder.TRUE_IMAGE;
		this.messageLocale = BprdBplistInfoBuilder.MESSAGE_LOCALE;
		this.timeLocale = BprdBplistInfoBuilder.TIME_LOCALE;
		this.clientTypeLocale = BprdBplistInfoBuilder.CLIENT_TYPE_LOCALE;
		this.collateLocale = BprdBplistInfoBuilder.COLLATE_LOCALE;
		this.numericLocale = BprdBplistInfoBuilder.NUMERIC_LOCALE;
		this.directoryOnly = BprdBplistInfoBuilder.DIRECTORY_ONLY;
		this.includeExtraInfo = BprdBplistInfoBuilder.INCLUDE_EXTRA_INFO;
		this.freeClientBrowseClient = BprdBplistInfoBuilder.FREE_CLIENT_BROWSE_CLIENT;
		this.ignoreCase = BprdBplistInfoBuilder.IGNORE_CASE;
		this.flops = bprdBplistInfoBuilder.flops;
	}

	/**
	 * <p>
	 * Method which overrides toString and returns the string representation of
	 * the BprdBplist object in the following manner: ownername, groupname,
	 * clientname, requestinghost, clientname from bp.conf, granularproxy,
	 * classname, keywordlen, keyword, filefilter, recursionlevel, cmdstartdate,
	 * cmdenddate, timetype, RQtimetype, useinterface, fulllisting, longlisting,
	 * rawsearch, clienttype, password_uid, group_gid, restoreformat, trueimage,
	 * messagelocale, timelocale, clienttypelocale, collatelocale, numericlocale,
	 * directoryonly, includeextrainfo, FreeClientBrowseclient, ignore_case,
	 * stringswitches
	 * </p>
	 * 
	 * @return {@code String} entire bprd_bplist request construct as a string.
	 * 
	 */
	@Override
	public String toString() {

		// The order of this array is the wire order of the bprd_bplist request and must match the
		// list in the class comment; moving or inserting an element shifts every field after it.
		Object[] object = { ownerName, groupName, clientName, requestingHost, clientNameBpConf, granularProxy,
				className, keywordLength, keyword, fileFilter, recursionLevel, cmdStartDateInUnix, cmdEndDateInUnix,
				timeType, rqTimeType, userInterface, fullListing, longListing, rawSearch, clientType, passwordUID,
				groupID, restoreFormat, trueImage, messageLocale, timeLocale, clientTypeLocale, collateLocale,
				numericLocale, directoryOnly, includeExtraInfo, freeClientBrowseClient, ignoreCase, flops };

		// Long and int elements are boxed here, so the buffer receives their decimal text, for
		// example a start date of 1700000000 rather than a date string.
		return Utilities.getBprdBuffer(object);
	}

	public static class BprdBplistInfoBuilder {

		private static final String OWNER_NAME = "root";
		private static final String GROUP_NAME = "root";
		/**
		 * Client and host names default to null when their builder methods are not called, and
		 * toString passes that null on to the buffer.
		 */
		private String clientName; /* BprdBplistInfoBuilder */
		private String requestingHost; /* BprdBplistInfoBuilder */
		private String clientNameBpConf; /* BprdBplistInfoBuilder */
		private static final String GRANULAR_PROXY = "*NULL*"; /* Predefined */
		private static final String CLASS_NAME = "NONE"; /* Predefined */
		private static final long KEYWORD_LENGTH = 0L; /* Predefined */
		/**
		 * The keyword is empty and its length is 0; the two values are sent as a pair and should
		 * be kept consistent if either changes.
		 */
		private static final String KEYWORD = ""; /* Predefined */
		private static final int FILE_FILTER = 3; /* Predefined */
		/**
		 * 999 is passed as the recursion level and is sent unchanged in every listing request.
		 */
		private static final int RECURSION_LEVEL = 999; /* Predefined */
		private long cmdStartDateInUnix; /* BprdBplistInfoBuilder */
		private long cmdEndDateInUnix; /* BprdBplistInfoBuilder */
		private static final int TIME_TYPE = 4; /* Predefined */
		private static final int RQ_TIME_TYPE = 4; /* Predefined */
		private static final int USER_INTERFACE = 0; /* Predefined */
		private int fullListing; /* BprdBplistInfoBuilder */
		private int longListing; /* BprdBplistInfoBuilder */
		private static final int RAW_SEARCH = 0; /* Predefined */
		/**
		 * Unlike the other predefined values this one is an instance field with a setter, so the 0
		 * here is only a default that clientType can replace.
		 */
		private int clientType = 0; /* Predefined */
		private static final int PASSWORD_UID = -1; /* Predefined */
		private static final int GROUP_ID = -1; /* Predefined */
		private static final int RESTORE_FORMAT = 3; /* Predefined */
		private static final int TRUE_IMAGE = 0; /* Predefined */
		private static final String MESSAGE_LOCALE = "en"; /* Predefined */
		private static final String TIME_LOCALE = "en"; /* Predefined */
		private static final String CLIENT_TYPE_LOCALE = "en"; /* Predefined */
		private static final String COLLATE_LOCALE = "en"; /* Predefined */
		private static final String NUMERIC_LOCALE = "en"; /* Predefined */
		private static final int DIRECTORY_ONLY = 0; /* Predefined */
		private static final int INCLUDE_EXTRA_INFO = 1; /* Predefined */
		private static final int FREE_CLIENT_BROWSE_CLIENT = 0; /* Predefined */
		private static final int IGNORE_CASE = 0; /* Predefined */
		/**
		 * Sent last, in the stringswitches position of the request; it defaults to 0 when not set.
		 */
		private int flops; /* BprdBplistInfoBuilder */

		/**
		 * <p>
		 * Builds the necessary object for the bprd_bplist command request once the
		 * required information for the command has been populated in the builder.
		 * </p>
		 * 
		 * @return {@code BprdBplistInfo} object needed for the command request.
		 */
		public BprdBplistInfo build() {
			return new BprdBplistInfo(this);
		}

		public BprdBplistInfoBuilder clientName(final String clientName) {
			this.clientName = clientName;
			return this;
		}

		public BprdBplistInfoBuilder requestingHost(final String requestingHost) {
			this.requestingHost = requestingHost;
			return this;
		}

		public BprdBplistInfoBuilder clientNameBpConf(final String clientNameBpConf) {
			this.clientNameBpConf = clientNameBpConf;
			return this;
		}

		public BprdBplistInfoBuilder cmdStartDateInUnix(final long cmdStartDateInUnix) {
			this.cmdStartDateInUnix = cmdStartDateInUnix;
			return this;
		}

		public BprdBplistInfoBuilder cmdEndDateInUnix(final long cmdEndDateInUnix) {
			this.cmdEndDateInUnix = cmdEndDateInUnix;
			return this;
		}

		public BprdBplistInfoBuilder clientType(final int clientType) {
			this.clientType = clientType;
			return this;
		}

		public BprdBplistInfoBuilder flops(final int flops) {
			this.flops = flops;
			return this;
		}

		public BprdBplistInfoBuilder fullListing(final int fullListing) {
			this.fullListing = fullListing;
			return this;
		}

		public BprdBplistInfoBuilder longListing(final int longListing) {
			this.longListing = longListing;
			return this;
		}
	}
}
