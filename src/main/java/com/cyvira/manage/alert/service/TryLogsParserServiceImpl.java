package com.cyvira.manage.alert.service;

import com.cyvira.admin.jobs.dao.JobDao;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.config.policies.dao.PolicyDao;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AlertAdditionDetailsParamsKeyEnum;
import com.cyvira.nbenums.domain.enums.AlertSubCategoryEnum;
import com.cyvira.nbenums.domain.enums.AlertTryLogKeysEnum;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Parses try logs for a job to get additional details.
 */
@Service
public class TryLogsParserServiceImpl implements TryLogsParserService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(TryLogsParserServiceImpl.class);
    private static final String ANY_AVAILABLE_STU = "Any_available";

    @Autowired
    private JobDao jobDao;

    @Autowired
    private PolicyDao policyDao;

    /**
     * Parses try logs for a job to get additional details.
     * @param job - A JobdJobEntity object with job details, whose try logs is to be parsed.
     * @return {@code Map(String key, String value)} containing all the additional details.
     */
    @Override
    public Map<String, String> getAdditionalDetailsFromTryLogs(JobdJobEntity job) {
        String who = ":getAdditionalDetailsFromTryLogs - ";

        Map<String, String> parsedKeyValueMap = new HashMap<String, String>();

        try {
            // Any exception from here on is caught below and logged, and whatever was parsed so
            // far is returned, so callers receive a map, possibly empty, rather than an exception.
            List<String> tryLogs = getTryLogsForJob(job.getJobId());
            if (tryLogs == null || tryLogs.isEmpty()) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "null or empty try logs for Job id=" + job.getJobId() + ","
                            + "Job type=" + job.getJobType().getName());
                }
                return parsedKeyValueMap;
            }

            LOGGER.debug(who + "Job id=" + job.getJobId() + ", Job type=" + job.getJobType().getName()
                    + ", parsing try logs=" + tryLogs.toString());

            //get common try log details
            Map<String, String> commonkeyValueMap = getDetailsFromTryLogs(AlertSubCategoryEnum.GENERIC,
                    AlertTryLogKeysEnum.COMMON_TRY_LOG_KEYS, tryLogs);
            // Common keys go in first so values for the policy-type-specific category replace them
            // when the same key appears in both.
            parsedKeyValueMap.putAll(commonkeyValueMap);

            //based on job policy type get details from try logs which are specific to that job
            AlertSubCategoryEnum subCategoryEnum = AlertSubCategoryEnum
                    .getSubCategoryEnumByPolicyName(job.getPolicyType());

            //get parsing details for this subcategory
            AlertTryLogKeysEnum alertTryLogKeysEnum = AlertTryLogKeysEnum
                    .getAlertTryLogKeysEnumForSpecificCategory(subCategoryEnum);

            if (alertTryLogKeysEnum != null) {
                Map<String, String> tryLogParsedMap = getDetailsFromTryLogs(subCategoryEnum, alertTryLogKeysEnum,
                        tryLogs);
                parsedKeyValueMap.putAll(tryLogParsedMap);
            } else {
                LOGGER.debug(who + "Policy is not supported for parsing try logs. Job id=" + job.getJobId()
                        + ",Job type=" + job.getJobType().getName() + ",Policy type="
                        + job.getPolicyType().getPolicyTypeValue());
            }

            String storageUnitName = parsedKeyValueMap
                    .get(AlertAdditionDetailsParamsKeyEnum.COMMON_DEST_STORAGE_UNIT.getName());

            // When try logs name no storage unit, it falls back to the policy's first residence,
            // or "" if none is found.
            if (storageUnitName == null || storageUnitName.trim().isEmpty()) {
                parsedKeyValueMap.put(AlertAdditionDetailsParamsKeyEnum.COMMON_DEST_STORAGE_UNIT.getName(),
                        getDestinationStorageUnitName(job.getPolicyName()));
            }
        } catch (Exception e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "Error occurred while parsing try logs for Job id=" + job.getJobId()
                        + ", Job type=" + job.getJobType().getName() + " error=" + e.getMessage());
            }
        }
        LOGGER.debug(who + "Parsed key values from try logs=" + parsedKeyValueMap);
        return parsedKeyValueMap;
    }

    // Get destination storage unit name from policy
    private String getDestinationStorageUnitName(final String policyName) {

        String stuName = "";
        try {
            AuthorizationData authData = new AuthorizationData(getIntraWebAppJwt(), "VIEW_POLICIES");
            Policy policy = policyDao.getByName(policyName, authData);

            if (policy != null && policy.getPolicyAttributes() != null) {
                if (policy.getPolicyAttributes().getResidence() != null
                        && !policy.getPolicyAttributes().getResidence().isEmpty()) {
                    // Only the first residence entry is used.
                    stuName = policy.getPolicyAttributes().getResidence().get(0);
                }
            }
        } catch (PolicyNotFoundException | NBDaoException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Error getting destination storage unit name from policy: " + policyName);
            }
        }

        // stuName starts as "" and is only changed to the residence value. As a result,
        // "Any_available" is used only when that first residence entry is itself null.
        return stuName == null ? ANY_AVAILABLE_STU : stuName;
    }

    /**
     * Based on category get values from try logs for keys specific to the category.
     * @param subCategoryEnum - AlertSubCategoryEnum for which details are to be extracted.
     * @param tryLogKeysEnum - AlertTryLogKeysEnum
     * @param tryLogs - try logs for a job
     * @return <code>Map(String key, String value)</code> containing details of the category keys from try logs
     */
    private Map<String, String> getDetailsFromTryLogs(AlertSubCategoryEnum subCategoryEnum,
                                                      AlertTryLogKeysEnum tryLogKeysEnum, List<String> tryLogs) {
        String who = ":getDetailsFromTryLogs - ";

        LOGGER.debug(who + "Parsing details from try logs");
        List<String> searchKeyList = tryLogKeysEnum.getSearchKeyList();
        String delimiter = tryLogKeysEnum.getDelimiter();
        String ignoreCharacterString = tryLogKeysEnum.getIgnoreCharactersString();
        List<String> keysToParse = AlertAdditionDetailsParamsKeyEnum
                .getAllAdditionDetailsKeysForSpecificCategory(subCategoryEnum);

        // Lines are first filtered by search key, and values are then extracted only from those
        // lines.
        List<String> linesToParse = getLinesToParse(tryLogs, searchKeyList);
        return parseKeysFromLogLines(delimiter, keysToParse, linesToParse, ignoreCharacterString);
    }

    /**
     * Gets lines to parse from try logs based on search keys.
     * @param tryLogs - try logs for a job.
     * @param searchKeys - <code>List</code> containing search keys based on which line is to be searched .
     * @return <code>List</code> of lines that contain search keys.
     */
    private List<String> getLinesToParse(List<String> tryLogs, List<String> searchKeys) {
        List<String> lines = new ArrayList<>();

        for (String line : tryLogs) {
            for (String searchKey : searchKeys) {
                if (line.contains(searchKey)) {
                    // A line that contains several search keys is added once for each key, so it
                    // can appear more than once in the result.
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /**
     * Parses given lines of log content to find values of given keys.
     * @param delimiter - delimiter ending the value, i.e., the text after the key up to this delimiter is extracted as value
     * @param keysToParse - <code>List</code> of keys whose value has to be extracted from log lines
     * @param linesToParse - <code>List</code> of lines to be parsed
     * @param ignoreCharacterString - String containing list of characters to be ignored. They should be a contiguous string.
     * @return <code>Map(String key, String value)</code> of extracted details
     */
    private Map<String, String> parseKeysFromLogLines(String delimiter, List<String> keysToParse, List<String>
            linesToParse, String ignoreCharacterString) {
        Map<String, String> parsedKeyValueMap = new HashMap<>();

        if (linesToParse.isEmpty()) {
            return parsedKeyValueMap;
        }

        for (String line : linesToParse) {
            for (String aKeysToParse : keysToParse) {
                String value = getValueFromLogLine(aKeysToParse, line, delimiter);
                if (value != null && !value.isEmpty()) {
                    value = getValueWithEscapedIgnoreCharacters(ignoreCharacterString, value);
                    // Later lines replace earlier values for the same key, so the last matching
                    // line in the try logs wins.
                    parsedKeyValueMap.put(aKeysToParse, value);
                }
            }
        }

        return  parsedKeyValueMap;
    }

    protected String getValueWithEscapedIgnoreCharacters(String ignoreCharacterString, String value) {
        String valueWithEscapedCharacters = value;
        if (!ignoreCharacterString.equals("")) {
            // The ignore characters go inside a regex character class, so characters such as "]",
            // "\\" or a leading "^" change its meaning. An empty string means nothing is removed.
            valueWithEscapedCharacters = valueWithEscapedCharacters.replaceAll("[" +
                    ignoreCharacterString + "]", "");
        }
        return valueWithEscapedCharacters;
    }

    /**
     * Gets value for given key from the log line based on the delimiter.
     * @param key - <code>String</code> key for which value is to be extracted
     * @param logLine - <code>String</code> line containing string for key and value
     * @param delimiter - delimiter ending the value, i.e., the text after the key up to this delimiter is extracted as value
     * @return extracted value based on the key and delimiter, null in case the line is empty or the key is not
     * present in the line.
     */
    private String getValueFromLogLine(String key, String logLine, String delimiter) {
        String who = ":getValueFromLogLine - ";

        String value = null;
        if (logLine == null || "".equals(logLine.trim())) {
            return value;
        }

        int startIndexOfKey = logLine.indexOf(key);
        if (startIndexOfKey > -1) {
            // The value begins right after the first occurrence of the key; for the line "stu:
            // disk1, pool" with key "stu:" and delimiter ",", the value is "disk1".
            String lineContainingValue = logLine.substring(startIndexOfKey + key.length(), (logLine.length()));
            LOGGER.debug(who + "key=[" + key + "], line=" + lineContainingValue);

            // Without a delimiter, everything after the key up to the end of the line is taken.
            if (lineContainingValue.contains(delimiter)) {
                value = lineContainingValue.substring(0, lineContainingValue.indexOf(delimiter));
            } else {
                value = lineContainingValue;
            }

            if (value != null) {
                value = value.trim();
            }
            LOGGER.debug(who + "key=[" + key + "], value=" + value);
        } else {
            LOGGER.debug(who + "key=[" + key + "], was not present in line=" + logLine);
        }
        return value;
    }

    /**
     * Gets List of try logs for given job id.
     *
     * @param jobId - job id for which try logs should be retrieved.
     *
     * @return <code>List</code> of try logs
     */
    @SuppressWarnings("unchecked")
    public List<String> getTryLogsForJob(int jobId) throws IOException {
        String who = ":getTryLogsForJob - ";

        LOGGER.debug(who + "Getting try logs for job: " + jobId);
        String intraWebAppJwt = getIntraWebAppJwt();
        // With no token, an empty list is returned instead of calling the job DAO.
        if (intraWebAppJwt != null && !intraWebAppJwt.isEmpty()) {
            return jobDao.getJobTryLogs(jobId, intraWebAppJwt);
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Unable to get intra webapp jwt from env.");
            }
            return new ArrayList<String>();
        }
    }

    private String getIntraWebAppJwt() {
            // The token is read from a JVM system property on every call, so changes to it take
            // effect without a restart.
            return System.getProperty("IntraWebappJwt");
    }
}
