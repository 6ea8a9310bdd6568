/*
 * Turns audit record beans into a WAuditRecordSequence sent through the portal from
 * NbCertSvcAuditFactory, and builds SQL text for the portal's fetch calls that read records back.
 * On the write path, each record gets its message id, reason and user identity, then positional
 * placeholders, then typed name/value entries looked up in three static maps. On the read path,
 * the caller's filter is wrapped in a SELECT of AuditRecordKey values. Java field names of
 * AuditRecordModel are then replaced by their @Column names, and the parameters are turned into
 * strings.
 */
package com.cyvira.security.audit.dao;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.auditing.beans.AuditRecordInfo;
import com.cyvira.auditing.client.AuditNameValueIdentifier;
import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.auditing.enums.IDConversionEnum;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.exception.GenericException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.structure.WAuditRecordSequence;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.audit.beans.AuditRecordAttribute;
import com.cyvira.security.audit.beans.AuditRecordDetails;
import com.cyvira.security.audit.beans.AuditUserInfoDetails;
import com.cyvira.security.audit.util.NbCertSvcAuditFactory;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.model.AuditRecordModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.Column;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Beyond the injected factory, the instance keeps no state; the static maps are filled once in the
 * static initializer and only read afterwards.
 */
@Component
public class AuditDAOImpl implements AuditDAO {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditDAOImpl.class);

    private static final String LOG_PREFIX = AuditDAOImpl.class.getSimpleName() + " ";

    /**
     * Attribute names matched against AuditRecordAttribute.getAttributeName(); they are
     * package-visible and serve as keys of the three maps and in the placeholder lookups.
     */
    final static String SOURCE_HOST = "source_host";
    final static String DESTINATION_HOST = "destination_host";
    final static String SOURCE_CERTIFICATE_AUTHORITY = "source_certificate_authority";
    final static String DESTINATION_CERTIFICATE_AUTHORITY = "destination_certificate_authority";
    final static String SOURCE_CERT_SERIAL_NUMBER = "source_cert_serial_number";
    final static String DESTINATION_CERT_SERIAL_NUMBER = "destination_cert_serial_number";
    final static String BEGIN_EVENT_TIME = "begin_event_time";
    final static String END_EVENT_TIME = "end_event_time";
    final static String EVENT_COUNT = "event_count";
    final static String CERT_FINGERPRINT_SHA1 = "certificate_fingerprint_sha1";
    final static String CERT_FINGERPRINT_SHA256 = "certificate_fingerprint_sha256";
    final static String NBSERVICEUSER_FOLDER_PATH = "nbserviceuser_folder_path";
    final static String NBSERVICEUSER_NAME = "nbserviceuser_name";
    final static String ORIGIN_HOST = "origin_host";
    final static String POLICY_CLIENT_NAME = "policy_client_name";
    final static String POLICY_TYPE = "policy_type";
    final static String STATUS = "status";
    final static String BEGIN_TIME = "begin_time";
    final static String END_TIME = "end_time";
    final static String COUNT = "count";

    /**
     * The trailing space lets buildAuditRecordCountQuery append " where " directly.
     */
    private static final String AUDIT_RECORD_COUNT_QUERY = "SELECT COUNT(*) from ADTR_MAIN.ADTR_AuditRecord ";

    /**
     * The three maps decide how an attribute value is sent: as a string, as a long timestamp or as
     * an int; an attribute name found in none of them is not sent as a name/value entry.
     */
    private static final Map<String, String> STRING_ATTRIBUTE_MAP = new HashMap<>();

    private static final Map<String, String> TIMESTAMP_ATTRIBUTE_MAP;

    private static final Map<String, String> NUMBER_ATTRIBUTE_MAP;

    /**
     * Every read and write goes through getAuditPortal() on this factory; no portal is cached
     * here.
     */
    @Autowired
    private NbCertSvcAuditFactory auditFactory;


    // Maps attribute names to the audit name/value identifiers used by nbaudit
    static {

        STRING_ATTRIBUTE_MAP.put(SOURCE_HOST, "__UMI__1506");
        STRING_ATTRIBUTE_MAP.put(DESTINATION_HOST, "__UMI__1507");
        STRING_ATTRIBUTE_MAP.put(SOURCE_CERTIFICATE_AUTHORITY, "__UMI__1508");
        STRING_ATTRIBUTE_MAP.put(DESTINATION_CERTIFICATE_AUTHORITY, "__UMI__1509");
        STRING_ATTRIBUTE_MAP.put(SOURCE_CERT_SERIAL_NUMBER, "__UMI__1511");
        STRING_ATTRIBUTE_MAP.put(DESTINATION_CERT_SERIAL_NUMBER, "__UMI__1512");
        STRING_ATTRIBUTE_MAP.put(ORIGIN_HOST, "__UMI__1103");
        STRING_ATTRIBUTE_MAP.put(POLICY_CLIENT_NAME, "__UMI__540");
        STRING_ATTRIBUTE_MAP.put(POLICY_TYPE, "__UMI__500");
        STRING_ATTRIBUTE_MAP.put(CERT_FINGERPRINT_SHA1, "__UMI__4544");
        STRING_ATTRIBUTE_MAP.put(CERT_FINGERPRINT_SHA256, "__UMI__4545");
        STRING_ATTRIBUTE_MAP.put(NBSERVICEUSER_FOLDER_PATH, "__UMI__4552");
        STRING_ATTRIBUTE_MAP.put(NBSERVICEUSER_NAME, "__UMI__4560");
        TIMESTAMP_ATTRIBUTE_MAP = new HashMap<>();
        TIMESTAMP_ATTRIBUTE_MAP.put(BEGIN_EVENT_TIME, "__UMI__1515");
        TIMESTAMP_ATTRIBUTE_MAP.put(END_EVENT_TIME, "__UMI__1516");
        TIMESTAMP_ATTRIBUTE_MAP.put(BEGIN_TIME, "__UMI__4518");
        TIMESTAMP_ATTRIBUTE_MAP.put(END_TIME, "__UMI__4519");
        NUMBER_ATTRIBUTE_MAP = new HashMap<>();
        NUMBER_ATTRIBUTE_MAP.put(EVENT_COUNT, "__UMI__1517");
        NUMBER_ATTRIBUTE_MAP.put(STATUS, "__UMI__1106");
        NUMBER_ATTRIBUTE_MAP.put(COUNT, "__UMI__4520");
    }

    /**
     * Precondition: the list and each record's user identity must be non-null, or the loop throws
     * NullPointerException before anything is sent.
     */
    @Override
    public void createAuditRecords(List<AuditRecordDetails> auditRecords) throws AuditFailedException, NBConnectionException, AuditConnectException {
        LOGGER.debug(LOG_PREFIX + "building a list of certificate verification failure records to be audited");

        // All records are collected into one sequence and sent in a single auditMultiple call, so
        // a parsing failure in any record aborts the whole batch before sending.
        WAuditRecordSequence wars = new WAuditRecordSequence();
        for (AuditRecordDetails auditRecord : auditRecords) {
            LOGGER.debug(LOG_PREFIX + auditRecord.toString());
            WAuditRecord wAuditRecord = wars.addAuditRecord();
            wAuditRecord.setMessageId(auditRecord.getMessageId());
            wAuditRecord.setReason(auditRecord.getReason());
            AuditUserInfoDetails userIdentity = auditRecord.getAuditUserIdentity();
            wAuditRecord.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());

            // A record with a null attribute array is sent with no placeholders and no name/value
            // entries.
            AuditRecordAttribute[] attributes = auditRecord.getAuditRecordAttributeList();
            if (attributes != null) {
                // Placeholders are added before the name/value entries; placeholders are
                // positional, so their order within addPlaceHolders matters.
                addPlaceHolders(wAuditRecord, attributes, auditRecord.getCategoryId(), userIdentity.getUserName());

                addNvtValues(wAuditRecord, attributes);
            }
        }

        // A GenericException from either call is logged at debug level and swallowed, so the
        // method returns normally; the other declared exceptions propagate to the caller.
        try {
            wars.getAuditRecordSeqSize();
            auditFactory.getAuditPortal().auditMultiple(wars);
            LOGGER.debug(LOG_PREFIX + "certificate verification failures for the CONNECTION category audited successfully");
        } catch (GenericException ge) {
            LOGGER.debug(LOG_PREFIX + "no audit records found ", ge);
        }

    }

    /**
     * Maps are checked in order string, timestamp, number, so a name present in more than one map
     * takes the first match. For example, an attribute event_count with value "7" becomes
     * nvtCreateNum with the identifier mapped for event_count and the int 7.
     */
    private void addNvtValues(WAuditRecord wAuditRecord, AuditRecordAttribute[] attributes) {
        for (int index = 0; index < attributes.length; index++) {
            if (STRING_ATTRIBUTE_MAP.containsKey(attributes[index].getAttributeName())) {
                wAuditRecord.nvtCreateString(STRING_ATTRIBUTE_MAP.get(attributes[index].getAttributeName()), attributes[index].getNewValue(), true);
            } else if (TIMESTAMP_ATTRIBUTE_MAP.containsKey(attributes[index].getAttributeName())) {
                // Long.parseLong and Integer.parseInt throw NumberFormatException on non-numeric
                // or null text, and that exception escapes createAuditRecords.
                wAuditRecord.nvtCreateTimestamp(TIMESTAMP_ATTRIBUTE_MAP.get(attributes[index].getAttributeName()), Long.parseLong(attributes[index].getNewValue()), true);
            } else if (NUMBER_ATTRIBUTE_MAP.containsKey(attributes[index].getAttributeName())) {
                wAuditRecord.nvtCreateNum(NUMBER_ATTRIBUTE_MAP.get(attributes[index].getAttributeName()), Integer.parseInt(attributes[index].getNewValue()), true);
            }
        }
    }

    /**
     * Adds positional placeholders chosen by category: DATAACCESS records always get exactly
     * three, while all other categories get zero to two depending on which host attributes are
     * present.
     */
    private void addPlaceHolders(WAuditRecord wAuditRecord, AuditRecordAttribute[] attributes, int categoryId,
            String userName) {
        // Missing client name or policy type stays as the empty string, so the DATAACCESS record
        // still receives three placeholders in a fixed order.
        if (categoryId == AuditCategoryEnum.DATAACCESS.getAuditCategory()) {

            String clientName = "";
            String policyType = "";
            Integer status = null;
            for (int index = 0; index < attributes.length; index++) {
                // getAttributeName() is dereferenced directly, so an attribute with a null name
                // throws NullPointerException here.
                if (attributes[index].getAttributeName().equals(POLICY_CLIENT_NAME)) {
                    clientName = attributes[index].getNewValue();
                } else if (attributes[index].getAttributeName().equals(POLICY_TYPE)) {
                    policyType = attributes[index].getNewValue();
                }
            }
            // The order is user name, client name, policy type.
            wAuditRecord.addPlaceholder(userName);
            wAuditRecord.addPlaceholder(clientName);
            wAuditRecord.addPlaceholder(policyType);
        } else {

            // If an attribute name repeats, the last occurrence in the array wins, in both
            // branches.
            String sourceHost = null;
            String destinationHost = null;
            for (int index = 0; index < attributes.length; index++) {
                if (attributes[index].getAttributeName().equals(SOURCE_HOST)) {
                    sourceHost = attributes[index].getNewValue();
                } else if (attributes[index].getAttributeName().equals(DESTINATION_HOST)) {
                    destinationHost = attributes[index].getNewValue();
                }
            }

            // Unlike the DATAACCESS branch, absent hosts are skipped rather than filled, so a
            // record with only destination_host gets it as its first and only placeholder.
            if (sourceHost != null) {
                wAuditRecord.addPlaceholder(sourceHost);
            }
            if (destinationHost != null) {
                wAuditRecord.addPlaceholder(destinationHost);
            }
        }

    }

    /**
     * Two queries are built from the same filter: one selects the page of keys and one counts all
     * matching rows, and the portal receives both.
     */
    @Override
    public AuditRecordInfo fetchPaginatedAuditRecords(LimitOffsetPageRequest pageRequest, String queryString, List<Object> parameters, Locale locale) throws ActionFailedException {

        String who = "fetchPaginatedAuditRecords: ";

        LOGGER.debug(who + "Generating paginating query and replacing DTO fields with respective DB fields.");
        // The field-to-column rewrite runs after the SQL is assembled, so field names in the
        // filter and in the sort fields are rewritten together.
        String queryToFetchAuditRecords = convertToDBFieldsBasedQuery(buildWhereClause(pageRequest, queryString));

        LOGGER.debug(who + "Generating audit record count query based on provided filter.");
        String queryToGetAuditRecordsCount = convertToDBFieldsBasedQuery(buildAuditRecordCountQuery(queryString));

        // Parameters are converted in list order, so their positions must still match the
        // placeholders in the filter.
        List<String> convertedParameters = convertParameters(parameters);
        try {
            // locale must be non-null; only its language code is passed on.
            return auditFactory.getAuditPortal().fetchPaginatedAuditRecords(locale.getLanguage(), queryToFetchAuditRecords, queryToGetAuditRecordsCount, convertedParameters);
        } catch (ActionFailedException | NBConnectionException | AuditFailedException e1) {
            LOGGER.error(who + "Failed to fetch the data from nbaudit daemon. "
                    + "There may be connectivity issue with nbaudit daemon. Check nbaudit logs.");
            // Any of the three caught failures is logged and replaced by a new
            // ActionFailedException.
            throw new ActionFailedException();
        }
    }

    /**
     * Same flow as fetchPaginatedAuditRecords, but without paging or sorting and with a null count
     * query.
     */
    @Override
    public AuditRecordInfo fetchAuditRecordByAuditId(String queryString, List<Object> parameters, Locale locale)
            throws ActionFailedException {
        String who = "DaoImpl - fetchAuditRecordByAuditId: ";
        LOGGER.debug(who + " Generate the single resource based DB query");
        String queryToGetSingleAuditRecord = convertToDBFieldsBasedQuery(buildWhereClauseForSingleRecord(queryString));
        List<String> convertedParameters = convertParameters(parameters);
        try {
            LOGGER.debug(who + " Trying to fetch the audit records from nbaudit daemon.");
            return auditFactory.getAuditPortal().fetchPaginatedAuditRecords(locale.getLanguage(), queryToGetSingleAuditRecord, null, convertedParameters);
        } catch (ActionFailedException | NBConnectionException | AuditFailedException e1) {
            LOGGER.error(who + "Failed to fetch the data from nbaudit daemon. "
                    + "There may be connectivity issue with nbaudit daemon. Check nbaudit logs.");
            throw new ActionFailedException();
        }
    }

    /**
     * Same flow as fetchAuditRecordByAuditId, with the login flag choosing the status value and
     * starting row in the built query.
     */
    @Override
    public AuditRecordInfo fetchLastLoginDetailsOfUser(String queryString, List<Object> parameters,
            boolean isLoginSuccessful, Locale locale) throws ActionFailedException {
        String who = "DaoImpl - fetchLastLoginDetailsOfUser: ";
        LOGGER.debug(who + " Generate the query to fetch the latest successful or failed login attempt based on flag. ");
        String queryToGetLastLoginAttempt = convertToDBFieldsBasedQuery(buildWhereClauseForLastLoginAttempt(queryString, isLoginSuccessful));
        List<String> convertedParameters = convertParameters(parameters);
        try {
            LOGGER.debug(who + " Trying to fetch the audit records from nbaudit daemon.");
            return auditFactory.getAuditPortal().fetchPaginatedAuditRecords(locale.getLanguage(), queryToGetLastLoginAttempt, null, convertedParameters);
        } catch (ActionFailedException | NBConnectionException | AuditFailedException e1) {
            LOGGER.error(who + "Failed to fetch the data from nbaudit daemon. "
                    + "There may be connectivity issue with nbaudit daemon. Check nbaudit logs.");
            throw new ActionFailedException();
        }
    }

    /**
     * Example: pageSize 20, offset 40 and a sort on a known field f ascending gives "SELECT TOP 20
     * START AT 41 AuditRecordKey FROM ADTR_MAIN.ADTR_AuditRecord where <filter> ORDER BY f ASC  )
     * ORDER BY f ASC  , AR.AuditRecordKey DESC".
     */
    private String buildWhereClause(LimitOffsetPageRequest limitOffsetPageRequest, String whereClause) {
        LOGGER.debug("buildWhereClause: Generating where clause based on page request and sort fields.");
        StringBuilder whereQuery = new StringBuilder();
        // START AT counts rows from 1, so offset 0 becomes START AT 1 and offset 40 becomes 41.
        whereQuery.append("SELECT TOP ").append(limitOffsetPageRequest.getPageSize()).append(" START AT ")
                .append(limitOffsetPageRequest.getOffset() + 1).append(" AuditRecordKey FROM ADTR_MAIN.ADTR_AuditRecord");
        // A null or blank filter leaves out the where keyword, so every record is paged.
        if (!Objects.isNull(whereClause) && !whereClause.trim().isEmpty()) {
            whereQuery.append(" where ").append(whereClause);
        }
        // The sort clause is repeated after the closing parenthesis, which closes an outer query
        // that the portal supplies. That way the outer rows keep the page order, and
        // AR.AuditRecordKey DESC breaks ties. If every sort field is rejected, both orderings use
        // only AuditRecordKey DESC.
        whereQuery.append(" ORDER BY ");
        // The accepted sort text is recovered by measuring the builder before and after the
        // append, because appendSortFieldsInWhereClause writes into the builder and returns
        // nothing.
        int sortStart = whereQuery.length();
        appendSortFieldsInWhereClause(limitOffsetPageRequest, whereQuery);
        String sortFields = whereQuery.substring(sortStart);
        if (sortFields.isEmpty()) {
            whereQuery.append("AuditRecordKey DESC");
        }
        whereQuery.append(" ) ORDER BY ").append(sortFields.isEmpty() ? "" : sortFields + " , ");
        whereQuery.append("AR.AuditRecordKey DESC");
        LOGGER.debug("buildWhereClause:  Where clause is: " + whereQuery.toString());
        return whereQuery.toString();
    }

    /**
     * With a non-blank filter, the result ends with " ) ORDER BY AuditTimeStamp"; with a null or
     * blank filter, it is the bare SELECT with no parenthesis and no ordering.
     */
    private String buildWhereClauseForSingleRecord(String whereClause) {
        LOGGER.debug("buildWhereClauseForSingleRecord: Generating where clause for single audit record.");
        StringBuilder whereQuery = new StringBuilder();
        whereQuery.append("SELECT AuditRecordKey FROM ADTR_MAIN.ADTR_AuditRecord");
        if (!Objects.isNull(whereClause) && !whereClause.trim().isEmpty()) {
            whereQuery.append(" where ").append(whereClause).append(" ) ORDER BY AuditTimeStamp");
        }
        LOGGER.debug("buildWhereClauseForSingleRecord: Generated where clause for single audit record is: " + whereQuery.toString());
        return whereQuery.toString();
    }

    /**
     * Selects one record key joined to its name/value details, matching the login-status entry
     * whose value is '1' for success or '0' for failure, newest first.
     */
    private String buildWhereClauseForLastLoginAttempt(String whereClause, boolean isLoginSuccessful) {
        LOGGER.debug("buildWhereClauseForSingleRecord: Generating where clause for single audit record.");
        StringBuilder whereQuery = new StringBuilder();
        whereQuery.append("SELECT TOP 1 ");
        // With the flag set, TOP 1 START AT 2 returns the second-newest matching row instead of
        // the newest; with it cleared, the newest failed attempt is returned.
        if (isLoginSuccessful) {
            whereQuery.append(" START AT 2 ");
        }
        whereQuery.append(" AR.AuditRecordKey ").append("FROM ADTR_MAIN.ADTR_AuditRecord AR ")
                .append("JOIN ADTR_MAIN.ADTR_AuditRecord_Details NV ")
                .append("ON AR.AuditRecordKey = NV.AuditRecordKey ");
        // Only a non-blank filter gets the status, name and ordering clauses; otherwise the query
        // is the bare join with no where.
        if (!Objects.isNull(whereClause) && !whereClause.trim().isEmpty()) {
            whereQuery.append(" where ").append(whereClause);
            whereQuery = isLoginSuccessful ? whereQuery.append(" AND NV.NewValue = '1' ")
                    : whereQuery.append(" AND NV.NewValue = '0' ");
            // The name compared is the "__UMI__" prefix followed by the numeric value of
            // ADTR_UMI_USER_LOGIN_STATUS.
            whereQuery.append(" AND NV.Name = ")
            .append("'__UMI__" + AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_STATUS.getNumericValue() + "'")
            .append(" ORDER BY AR.AuditTimeStamp DESC ) ORDER BY AuditTimeStamp DESC");
        }
        LOGGER.debug("buildWhereClauseForSingleRecord: Generated where clause for single audit record is: " + whereQuery.toString());
        return whereQuery.toString();
    }

    /**
     * Uses the same filter as the page query but no sort or paging, so the total reflects every
     * matching row.
     */
    private String buildAuditRecordCountQuery(String whereClause) {
        LOGGER.debug("buildAuditRecordCountQuery:  Generating audit record count query based on filter provided.");
        StringBuilder whereQuery = new StringBuilder();
        whereQuery.append(AUDIT_RECORD_COUNT_QUERY);
        if (!Objects.isNull(whereClause) && !whereClause.trim().isEmpty()) {
            whereQuery.append(" where ").append(whereClause);
        }
        LOGGER.debug("buildAuditRecordCountQuery:  Audit record count query is " + whereQuery.toString());
        return whereQuery.toString();
    }

    /**
     * Appends each accepted sort order as "property DIRECTION " separated by ", ", with DIRECTION
     * from Spring's Sort.Direction (ASC or DESC); rejected properties are skipped and logged, and
     * none accepted appends nothing.
     */
    private void appendSortFieldsInWhereClause(LimitOffsetPageRequest limitOffsetPageRequest,
            StringBuilder whereQuery) {
        LOGGER.debug("appendSortFieldsInWhereClause:  Appending sort fields based in where clause.");
        List<Sort.Order> sortOrders = new ArrayList<>();
        // Unknown properties are filtered out first so that the separator logic below only sees
        // accepted orders and never leaves a dangling comma.
        for (Sort.Order order : limitOffsetPageRequest.getSort()) {
            if (isSortableProperty(order.getProperty())) {
                sortOrders.add(order);
            } else {
                LOGGER.debug("appendSortFieldsInWhereClause:  Ignoring unknown sort field " + order.getProperty());
            }
        }
        Iterator<Sort.Order> sortOrderIterator = sortOrders.iterator();
        while (sortOrderIterator.hasNext()) {
            Sort.Order order = sortOrderIterator.next();
            // The property is appended exactly as given; a column-name match stays as is, while a
            // field-name match is rewritten later by convertToDBFieldsBasedQuery.
            whereQuery.append(order.getProperty()).append(" ").append(order.getDirection()).append(" ");
            if (sortOrderIterator.hasNext()) {
                whereQuery.append(", ");
            }
        }
    }

    private static boolean isSortableProperty(String property) {
        if (property == null) {
            return false;
        }
        for (Field field : AuditRecordModel.class.getDeclaredFields()) {
            if (field.getName().equals(property)) {
                return true;
            }
            Column col = field.getAnnotation(Column.class);
            if (col != null && col.name().equals(property)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns one query parameter into text: enums of IDConversionEnum become their numeric id,
     * Dates become their epoch milliseconds times 1000, and anything else uses toString().
     */
    private static String convertParametersBasedOnInstances(Object e) {
        if (e instanceof IDConversionEnum) {
            return String.valueOf(((IDConversionEnum) e).getEnumId());
        } else if (e instanceof Date) {
            // Example: a Date with getTime() 1500 yields "1500000"; a null parameter reaches the
            // else branch and throws NullPointerException.
            return String.valueOf(((Date) e).getTime() * 1000L);
        } else {
            return e.toString();
        }
    }

    private String convertToDBFieldsBasedQuery(String fetchQuery) {
        LOGGER.debug("convertToDBFieldsBasedQuery:  Modify the query with configured DB fields.");
        String resultedQuery = fetchQuery;
        Field[] fields = AuditRecordModel.class.getDeclaredFields();
        for (Field field : fields) {
            Column col = field.getAnnotation(Column.class);
            if (col != null) {
                resultedQuery = resultedQuery.replaceAll(field.getName(), col.name());
            }
        }
        LOGGER.debug("convertToDBFieldsBasedQuery:  Result query is " + resultedQuery);
        return resultedQuery;
    }

    /**
     * A null list throws NullPointerException; element order is kept, so converted values stay
     * aligned with the filter's placeholders.
     */
    private List<String> convertParameters(List<Object> parameters) {
        return parameters.stream().map(AuditDAOImpl::convertParametersBasedOnInstances).collect(Collectors.toList());
    }

}
