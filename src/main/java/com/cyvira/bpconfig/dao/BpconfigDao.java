/*
 * Reads, writes and deletes host configuration settings by building request buffers with
 * BprdRequestHelper, setting a protocol number on the shared BprdRequestManager and then invoking
 * the matching request with the caller's authorization data. The read methods gather the raw
 * response text and hand it to getHostConfigurationFromResponse. That method splits the text into
 * name=value lines, and addHostConfigurationItem groups the values by name into BpconfigDto
 * objects. On UNIX hosts, Include and Exclude lists travel through their own requests instead of
 * the general configuration request. Every public method that talks to the manager rethrows
 * NBDaoException unchanged and turns any other exception into an NBException with a fixed message.
 */
package com.cyvira.bpconfig.dao;

import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * This is data access layer for all host configuration
 *
 */

@Component
public class BpconfigDao {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BpconfigDao.class);
    private BprdRequestManager bprdRequestManager;
    private BprdRequestHelper bprdRequestHelper;
    private AuthorizationSubjectManager authorizationSubjectManager;
    /**
     * UNIX is matched case-sensitively against osType. INCLUDE and EXCLUDE are matched ignoring
     * case against caller settings and DTO names, but exactly when parsed response lines are
     * filtered in addHostConfigurationItem.
     */
    private static final String UNIX = "UNIX";
    private static final String EXCLUDE = "Exclude";
    private static final String INCLUDE = "Include";
    /**
     * The SLP methods keep a default setting only when its name begins with this exact,
     * case-sensitive prefix.
     */
    private static final String SLP_PREFIX = "SLP.";

    /**
     * Spring injects all three collaborators through this constructor, and the class never
     * reassigns them afterwards.
     */
    @Autowired
    public BpconfigDao(BprdRequestManager bprdRequestManager, BprdRequestHelper bprdRequestHelper,
            AuthorizationSubjectManager authorizationSubjectManager) {
        this.bprdRequestManager = bprdRequestManager;
        this.bprdRequestHelper = bprdRequestHelper;
        this.authorizationSubjectManager = authorizationSubjectManager;
    }

    /***
     * This method will get host configuration with specified inputs
     *
     * @param hostName
     * @param osType
     * @param setting
     * @param uuid
     * @param jwt
     * @return List of BpconfigDto
     * @throws NBException
     * @throws NBDaoException
     */
    public List<BpconfigDto> getHostConfiguration(String hostName, String osType, String setting, String uuid,
            String jwt) throws NBException, NBDaoException {
        String who = ":getHostConfiguration() - ";
        LOGGER.debug(who + "get all settings called");
        StringBuilder hostConfiguration = new StringBuilder();

        try {
            List<String> inputList = bprdRequestHelper.buildBprdGetHostConfigurationRequestBuffer(hostName, jwt);

            // The general request is skipped only when a UNIX host asks for just Include or just
            // Exclude. For example, a Windows host with setting "Include" still sends it, while a
            // UNIX host with a null setting sends all three requests, appending general, include
            // and exclude responses in that order. A null osType throws a NullPointerException
            // here.
            if (!(osType.equals(UNIX) && setting != null && (setting.equalsIgnoreCase(INCLUDE)
                    || setting.equalsIgnoreCase(EXCLUDE)))) {
                // The protocol number lives on the shared manager, so each invoke call must be
                // preceded by its own setBprdProtocol call with the number that matches that
                // request.
                bprdRequestManager.setBprdProtocol(73);
                hostConfiguration.append(bprdRequestManager.invokeBprdForGetHostConfiguration(inputList,
                        authorizationSubjectManager.getAuthorizationData(),
                        new BprdResponseHandler("Get-Configuration")));
            }

            // For UNIX, a null setting fetches both lists, while "include" in any letter case
            // fetches only this one.
            if (osType.equals(UNIX) && (setting == null || setting.equalsIgnoreCase(INCLUDE))) {
                inputList = bprdRequestHelper.buildBprdGetIncludeListsRequestBuffer(hostName, jwt);
                bprdRequestManager.setBprdProtocol(252);
                String includeLists = bprdRequestManager.invokeBprdForGetIncludeLists(inputList,
                        authorizationSubjectManager.getAuthorizationData(),
                        new BprdResponseHandler("Get-Include-Lists"));
                hostConfiguration.append(includeLists);
            }

            // Mirrors the Include branch: this runs for a null setting or an Exclude setting, so a
            // UNIX request for Include alone never reaches it.
            if (osType.equals(UNIX) && (setting == null || setting.equalsIgnoreCase(EXCLUDE))) {
                inputList = bprdRequestHelper.buildBprdGetExcludeListsRequestBuffer(hostName, jwt);
                bprdRequestManager.setBprdProtocol(253);
                String excludeLists = bprdRequestManager.invokeBprdForGetExcludeLists(inputList,
                        authorizationSubjectManager.getAuthorizationData(),
                        new BprdResponseHandler("Get-Exclude-Lists"));
                hostConfiguration.append(excludeLists);
            }

        } catch (NBDaoException e) {
            // NBDaoException is logged and rethrown as-is, so callers still see the data access
            // error type.
            LOGGER.error(who + "Exception while reading host configuration: " + e);
            throw e;
        } catch (Exception e) {
            // Any other failure, such as the NullPointerException from a null osType, becomes an
            // NBException with a fixed message; the original exception text appears only in this
            // log line.
            LOGGER.error(who + "Exception while reading host configuration: " + e);
            throw new NBException("Exception while reading host configuration");
        }
        // The setting also acts as a filter during parsing, so only lines whose name equals it
        // ignoring case are returned, each stamped with uuid.
        return getHostConfigurationFromResponse(hostConfiguration.toString(), setting, uuid);
    }

    /**
     * This method will add/update host configuration setting
     *
     * @param hostConfiguration
     * @param hostName
     * @param osType
     * @param setting
     * @param jwt
     * @throws NBException
     * @throws NBDaoException
     */
    public void addUpdateHostConfiguration(BpconfigDto hostConfiguration, String osType, String hostName,
            String setting, String jwt) throws NBException, NBDaoException {
        String who = ":addUpdateHostConfiguration() - ";
        LOGGER.debug(who + "add/update settings called");

        try {
            // Exclude is tested before Include, and both only for UNIX hosts. Because &&
            // short-circuits, getName() is read only when osType is UNIX. Any other name or OS
            // takes the general add/update path.
            if (osType.equals(UNIX) && hostConfiguration.getName().equalsIgnoreCase(EXCLUDE)) {
                List<String> inputList = bprdRequestHelper.buildBprdSetExcludeListsRequestBuffer(hostName, jwt);
                bprdRequestManager.setBprdProtocol(254);
                // The setting and the DTO's value go into the request along with the audit reason,
                // which is read from the thread-local at call time.
                bprdRequestManager.invokeBprdForSetExcludeLists(inputList, setting, hostConfiguration.getValue(),
                        AuditReasonThreadLocalWrapper.getAuditReason(),
                        authorizationSubjectManager.getAuthorizationData(),
                        new BprdResponseHandler("Set-Exclude-Lists"));
            } else if (osType.equals(UNIX) && hostConfiguration.getName().equalsIgnoreCase(INCLUDE)) {
                List<String> inputList = bprdRequestHelper.buildBprdSetIncludeListsRequestBuffer(hostName, jwt);
                bprdRequestManager.setBprdProtocol(255);
                bprdRequestManager.invokeBprdForSetIncludeLists(inputList, setting, hostConfiguration.getValue(),
                        AuditReasonThreadLocalWrapper.getAuditReason(),
                        authorizationSubjectManager.getAuthorizationData(),
                        new BprdResponseHandler("Set-Include-Lists"));
            } else {
                List<String> inputList = bprdRequestHelper.buildBprdAddUpdateHostConfigurationRequestBuffer(hostName,
                        jwt);
                bprdRequestManager.setBprdProtocol(75);
                bprdRequestManager.invokeBprdForAddUpdateHostConfiguration(inputList, setting,
                        hostConfiguration.getValue(), AuditReasonThreadLocalWrapper.getAuditReason(),
                        authorizationSubjectManager.getAuthorizationData(),
                        new BprdResponseHandler("update-Configuration"));
            }
            LOGGER.debug(who + "addUpdate settings finished");

        } catch (NBDaoException e) {
            // The handling matches the read path: NBDaoException passes through unchanged, and
            // anything else becomes a generic NBException.
            LOGGER.error(who + "An exception occurred while adding,updating and deleting the host configuration: " + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(who + "An exception occurred while adding,updating and deleting the host configuration: " + e);
            throw new NBException("An exception occurred while adding,updating and deleting the host configuration");
        }
    }

    /**
     * This method will delete single host configuration item
     *
     * @param hostConfiguration
     * @param hostName
     * @param setting
     * @param jwt
     * @throws NBException
     * @throws NBDaoException
     */
    public void deleteHostConfigurationSetting(BpconfigDto hostConfiguration, String hostName, String setting,
            String jwt) throws NBException, NBDaoException {
        String who = ":deleteHostConfigurationSetting() - ";
        LOGGER.debug(who + "delete setting called");

        try {
            // Deletion sends one kind of request for every OS, with no Include/Exclude branch. The
            // setting and the DTO's value are sent with it.
            List<String> inputList = bprdRequestHelper.buildBprdDeleteHostConfigurationRequestBuffer(hostName, jwt);
            bprdRequestManager.setBprdProtocol(269);
            bprdRequestManager.invokeBprdForDeleteHostConfigurationSetting(inputList, setting,
                    hostConfiguration.getValue(), AuditReasonThreadLocalWrapper.getAuditReason(),
                    authorizationSubjectManager.getAuthorizationData(),
                    new BprdResponseHandler("Delete-Configuration-Setting"));
            LOGGER.debug(who + "delete setting finished");

        } catch (NBDaoException e) {
            LOGGER.error(who + "An exception occurred while deleting the host configuration setting: " + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(who + "An exception occurred while deleting the host configuration setting: " + e);
            throw new NBException("An exception occurred while deleting the host configuration setting");
        }
    }

    /**
     * This method returns all default configuration for CyviRa. Performs only read operation
     *
     * @param jwt
     * @return List of BpconfigDto
     * @throws NBException
     * @throws NBDaoException
     */
    public List<BpconfigDto> getDefaultConfiguration(String jwt) throws NBException, NBDaoException {
        // Uses the current subject's authorization data; the overload below lets a caller supply
        // its own.
        return getDefaultConfiguration(jwt, authorizationSubjectManager.getAuthorizationData());
    }

    /**
     * This method returns all default configuration for CyviRa. Performs only read operation
     *
     * @param jwt
     * @param authorizationData
     * @return List of BpconfigDto
     * @throws NBException
     * @throws NBDaoException
     */
    public List<BpconfigDto> getDefaultConfiguration(String jwt, AuthorizationData authorizationData)
            throws NBException, NBDaoException {
        String who = ":getDefaultConfiguration() - ";
        LOGGER.debug(who + "get default configuration called");
        StringBuilder defaultConfiguration = new StringBuilder();

        try {
            // Unlike the host requests, this buffer is a single String that takes no host name.
            String bprdBuffer = bprdRequestHelper.buildBprdGetDefaultConfigRequestBuffer(jwt);
            LOGGER.debug(who + "Received bprdBuffer " + bprdBuffer);

            bprdRequestManager.setBprdProtocol(288);
            LOGGER.debug(who + "Default config BPRD protocol set");
            defaultConfiguration.append(bprdRequestManager.invokeBprdForDefaultConfiguration(bprdBuffer,
                    authorizationData, new BprdResponseHandler("Get-Default-Configuration")));

        } catch (NBDaoException e) {
            LOGGER.error(who + "Exception while reading default configuration: " + e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(who + "Exception while reading default configuration: " + e);
            throw new NBException("Exception while reading default configuration");
        }
        // A null setting keeps every parsed line, and a null uuid leaves each DTO's uuid null.
        return getHostConfigurationFromResponse(defaultConfiguration.toString(), null, null);
    }

    /**
     * This method returns default SLP configuration for CyviRa. Performs only read operation
     *
     * @param jwt
     * @return List of BpconfigDto whose names start with the SLP prefix
     * @throws NBException
     * @throws NBDaoException
     */
    public List<BpconfigDto> getDefaultSLPConfiguration(String jwt) throws NBException, NBDaoException {
        // Filters after parsing. For example, names "SLP.A" and "slp.B" yield only the first,
        // because startsWith is case-sensitive.
        List<BpconfigDto> defaultConfiguration = getDefaultConfiguration(jwt);
        List<BpconfigDto> defaultSLPConfiguration = defaultConfiguration.stream()
                .filter(setting -> setting.getName().startsWith(SLP_PREFIX))
                .collect(Collectors.toList());
        return defaultSLPConfiguration;
    }

    /**
     * This method returns default SLP configuration for CyviRa. Performs only read operation
     *
     * @param jwt
     * @param authorizationData
     * @return List of BpconfigDto whose names start with the SLP prefix
     * @throws NBException
     * @throws NBDaoException
     */
    public List<BpconfigDto> getDefaultSLPConfiguration(String jwt, AuthorizationData authorizationData)
            throws NBException, NBDaoException {
        // Same filter as above, but the caller supplies the authorization data rather than it
        // being taken from the subject manager.
        List<BpconfigDto> defaultConfiguration = getDefaultConfiguration(jwt, authorizationData);
        List<BpconfigDto> defaultSLPConfiguration = defaultConfiguration.stream()
                .filter(setting -> setting.getName().startsWith(SLP_PREFIX))
                .collect(Collectors.toList());
        return defaultSLPConfiguration;
    }

    /***
     * @param config
     * @param setting
     * @param uuid
     * @return List of BpconfigDto
     */
    private List<BpconfigDto> getHostConfigurationFromResponse(String config, String setting, String uuid) {
        List<BpconfigDto> hostConfigurationList = new ArrayList<>();
        // Spring's tokenizeToStringArray trims each line and drops empty tokens, so blank lines
        // produce no items.
        String[] configItems = StringUtils.tokenizeToStringArray(config, "\n");
        for (String configItem : configItems) {
            // Only the first "=" splits the line, so a value that has its own "=" is kept whole;
            // "A=b=c" gives name A and value b=c.
            String[] nameValue = StringUtils.trimArrayElements(configItem.split("=", 2));
            // When a setting is given, a line survives only if its name equals the setting
            // ignoring case. For example, setting "include" keeps "Include=/tmp" and discards
            // "Exclude=/var".
            if (nameValue.length >= 1 && (setting == null || setting.compareToIgnoreCase(nameValue[0]) == 0)) {
                addHostConfigurationItem(nameValue, uuid, hostConfigurationList);
            }
        }
        return hostConfigurationList;
    }

    /***
     * @param nameValue
     * @param uuid
     * @param hostConfigurationList
     */
    private void addHostConfigurationItem(String[] nameValue, String uuid, List<BpconfigDto> hostConfigurationList) {
        // A line without "=" gives the whole line as key and leaves the value empty.
        String key = nameValue[0];
        String value = "";
        if (nameValue.length >= 2) {
            value = nameValue[1];
        }
        // Include or Exclude lines with nothing after "=" are dropped, so an empty list yields no
        // entry. This check is case-sensitive, unlike the filter in the caller.
        if ((key.equals(INCLUDE) || key.equals(EXCLUDE)) && value.isEmpty()) {
            return;
        }

        BpconfigDto dto = null;
        // A linear search merges repeated names into the first DTO seen, keeping response order.
        // For example, "Include=/a" followed by "Include=/b" gives one DTO whose values are /a and
        // /b.
        for (BpconfigDto item : hostConfigurationList) {
            if (key.equals(item.getName())) {
                item.addValue(value);
                dto = item;
                break;
            }
        }

        // The first occurrence of a name creates a DTO carrying the caller's uuid and appends it
        // to the end of the list.
        if (dto == null) {
            dto = new BpconfigDto();
            dto.setUuid(uuid);
            dto.setName(key);
            dto.addValue(value);
            hostConfigurationList.add(dto);
        }
    }
}
