/*
 * Lists the plug-ins the repository supports and looks one up by name, mapping DAO records to DTOs
 * through injected mappers. The V1 methods return what the DAO gives with no access check. The V3
 * methods check each plug-in against the VIEW namespace for the current authorization context. V3
 * listing drops plug-ins the caller cannot view and fails only when none remain, while V3 lookup
 * by name checks access before reading the repository. Each access check stores the plug-in type
 * on the DTO it tests.
 */
package com.cyvira.config.snapshotprovider.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.config.common.Mapper;
import com.cyvira.config.exception.PluginNotFoundException;
import com.cyvira.config.snapshotprovider.dao.SupportedPluginsDao;
import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.config.snapshotprovider.domain.PluginInfoV3;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTO;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTOV3;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * Service class to fetch the details of supported plugins from repository.
 *
 */
@Service
public class SupportedPluginsService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SupportedPluginsService.class);
    /**
     * This prefix has no separator; each method appends its own ":name() - " tag.
     */
    private static final String LOG_PREFIX = SupportedPluginsService.class.getSimpleName();

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private SupportedPluginsDao dao;

    @Autowired
    private Mapper<PluginInfo, PluginInfoDTO> pluginDtoMapper;

    @Autowired
    private Mapper<PluginInfoV3, PluginInfoDTOV3> pluginDtoMapperV3;

    /**
     * Maps each DAO record in DAO order, with no access filtering.
     */
    public List<PluginInfoDTO> fetchAll() throws NBException {
        String who = LOG_PREFIX + ":fetchAll() - ";
        LOGGER.debug(who + "called");

        List<PluginInfo> fetchedSupportedPlugins = dao.fetchAll();

        List<PluginInfoDTO> fetchedSupportedPluginsDTOList = new ArrayList<>();
        for (PluginInfo plugin : fetchedSupportedPlugins) {
            PluginInfoDTO pluginDTO = pluginDtoMapper.map(plugin);
            fetchedSupportedPluginsDTOList.add(pluginDTO);
        }
        LOGGER.debug(who + " Total no of Supported plugins : " + fetchedSupportedPluginsDTOList.size());
        LOGGER.debug(who + "return");

        return fetchedSupportedPluginsDTOList;
    }

    public List<PluginInfoDTOV3> fetchAll_V3() throws NBException {
        String who = LOG_PREFIX + ":fetchAll_V3() - ";
        LOGGER.debug(who + "called");

        List<PluginInfoV3> fetchedSupportedPlugins = dao.fetchAll_V3();

        List<PluginInfoDTOV3> fetchedSupportedPluginsDTOList = new ArrayList<>();
        // A null or empty DAO result returns an empty list before any access check, so an empty
        // repository raises no UnauthorizedException.
        if (CollectionUtils.isEmpty(fetchedSupportedPlugins)) {
            return Collections.emptyList();
        }
        for (PluginInfoV3 plugin : fetchedSupportedPlugins) {
            PluginInfoDTOV3 pluginDTO = pluginDtoMapperV3.map(plugin);
            // The upper-cased name is used as the plug-in type for the access check and stays on
            // the returned DTO.
            String pluginName = plugin.getName().toUpperCase();
            checkAccessFailSafe(fetchedSupportedPluginsDTOList, pluginDTO, RootNamespaces.VIEW, pluginName);
        }
        // Example: of three plug-ins, a caller who may view one gets a one-element list. A caller
        // who may view none gets this exception instead of an empty list.
        if (fetchedSupportedPluginsDTOList.isEmpty()) {
            throw new UnauthorizedException("The user has no access to view any configured plugin");
        }
        LOGGER.debug(who + " Total no of Supported plugins : " + fetchedSupportedPluginsDTOList.size());
        LOGGER.debug(who + "return");

        return fetchedSupportedPluginsDTOList;
    }

    /**
     * Turns a denial into a debug log and a skipped plug-in. Only UnauthorizedException is caught,
     * so any other failure from the access client stops the whole listing.
     */
    private void checkAccessFailSafe(List<PluginInfoDTOV3> fetchedSupportedPluginsDTOList, PluginInfoDTOV3 pluginDTO,
            Namespace operationNamespace, String pluginName) {
        try {
            checkAccess(operationNamespace, pluginDTO, pluginName);
            fetchedSupportedPluginsDTOList.add(pluginDTO);
        } catch (UnauthorizedException e) {
            LOGGER.debug(e.getMessage());
        }
    }

    public PluginInfoDTO getPluginByName(String pluginName) throws NBException {
        String who = LOG_PREFIX + ":getPluginByName() - ";
        LOGGER.debug(who + "called");

        PluginInfo pluginInfo = dao.getPluginByName(pluginName);
        PluginInfoDTO pluginDTO = pluginDtoMapper.map(pluginInfo);
        // When the mapper yields a DTO, its name and id are overwritten with the requested name,
        // so the response echoes the caller's spelling.
        if (null != pluginDTO) {
            pluginDTO.setName(pluginName);
            pluginDTO.setId(pluginName);
        }
        LOGGER.debug(who + "return");

        return pluginDTO;
    }

    public PluginInfoDTOV3 getPluginByNameV3(String pluginName) throws NBException {
        String who = LOG_PREFIX + ":getPluginByNameV3() - ";
        LOGGER.debug(who + "called");

        // A throwaway DTO carries the requested name as plug-in type into the access check. Here
        // the name is used as given, not upper-cased as in fetchAll_V3.
        PluginInfoDTOV3 input = new PluginInfoDTOV3();
        input.setName(":getPluginByNameV3() - ");
        checkAccess(RootNamespaces.VIEW, input, pluginName);

        // Scans the whole V3 list and takes the first exact, case-sensitive name match. Example:
        // asking for "oracle" does not match a record named "Oracle" and ends in error 9804.
        List<PluginInfoV3> fetchedSupportedPlugins = dao.fetchAll_V3();
        PluginInfoV3 pluginInfo = null;
        if (null != fetchedSupportedPlugins) {
            for (PluginInfoV3 plugin : fetchedSupportedPlugins) {

                if (plugin.getName().equals(pluginName)) {
                    pluginInfo = plugin;
                    break;
                }
            }
        }
        if (pluginInfo == null) {
            throw new PluginNotFoundException(9804,
                    String.valueOf(9804),
                    "The plug-in is not supported for the cloud vendor.");
        }

        PluginInfoDTOV3 pluginDTO = pluginDtoMapperV3.map(pluginInfo);
        if (null != pluginDTO) {
            pluginDTO.setName(pluginName);
            pluginDTO.setId(pluginName);
        }
        LOGGER.debug(who + "return");

        return pluginDTO;
    }

    /**
     * The plug-in type is set on the DTO before its namespace is read and the DTO is passed to the
     * access client, so the check receives the requested type. A denial throws with the operation
     * and namespace in the message.
     */
    private void checkAccess(Namespace operationNamespace, PluginInfoDTOV3 object, String plugintype)
            throws UnauthorizedException {
        object.setPluginType(plugintype);
        AccessControlClient acClient = accessControl.getAccessControlClient(object.getNamespace());
        if (!acClient.checkAccess(operationNamespace, object, authorizationSubjectManager.getAuthorizationContext())) {
            throw new UnauthorizedException(
                    "User does not have permission: " + operationNamespace + " on " + object.getNamespace() + " namespace");
        }
    }
}
