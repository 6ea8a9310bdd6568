/*
 * Service layer for access hosts per workload. Listing and storage go to AccessHostDao. When a
 * request asks for validation, the add paths first query the DAO for host connectivity information
 * and reject the host if the reply does not have exactly 11 entries or the reported version or
 * platform is not accepted. addAccessHostV4 and deleteAccessHost then call the access-control
 * update service for the AHV workload when feature toggle 1 is on. addAccessHost does not make
 * that call. The two add methods also differ in how a DAO failure during validation reaches the
 * caller.
 */
package com.cyvira.config.accesshosts.service;

import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.accesshosts.dao.AccessHostDao;
import com.cyvira.config.util.VersionComparator;
import com.cyvira.configclient.accesshosts.dto.AccessHostRequestDto;
import com.cyvira.configclient.accesshosts.dto.AccessHostResponseDto;
import com.cyvira.configclient.accesshosts.service.IAccessHostService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccessHostService implements IAccessHostService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessHostService.class);
    /**
     * Constructor-injected DAO that handles every read, write, delete and connectivity check.
     */
    private AccessHostDao accessHostDao;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private AccessControl accessControl;

    @Autowired
    public AccessHostService(AccessHostDao accessHostDao) {
        this.accessHostDao = accessHostDao;
    }

    @Override
    public List<AccessHostResponseDto> getAccessHostList(String workload, String filterQuery) throws
            InvalidInputException, NBDaoException {
        // Delegates directly with no validation or authorization step of its own.
        return accessHostDao.getAccessHostListForWorkload(workload, filterQuery);
    }

    @Override
    public void addAccessHost(String workload, AccessHostRequestDto request) throws
            InvalidInputException {
        final String who = "addAccessHost() : ";
        // When the request does not ask for validation, no connectivity call is made and the host
        // is stored as given.
        if (request.isValidate()) {
            try {
                List<String> responseList = accessHostDao.validateHostConnectivity(request.getHostname());
                // The reply must have exactly 11 entries; the code below reads entry 4 as the host
                // version and, in addAccessHostV4, entry 1 as the platform.
                if (responseList.size() != 11) {
                    /* Invalid case */
                    LOGGER.error(who + "Failed to get the host information for (" + request.getHostname() + ")");
                    throw new InvalidInputException(new LocalizableMessage
                            ("config.error.access-hosts.InvalidHost",new String[]{request.getHostname()}));
                }
                // Workload names match case-insensitively, so rhv and RHV both take the 8.2
                // version check.
                if (workload.equalsIgnoreCase(AccessHostWorkloadType.RHV.getName())){
                    if (!VersionComparator.isSupported("8.2", responseList.get(4))) {
                        throw new InvalidInputException(new LocalizableMessage
                                ("config.error.access-hosts.UnsupportedVersion",new String[]{"8.2",workload.toUpperCase()}));

                    }
                }
                if (workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName())) {
                    // In this method AHV hosts get only a version check against 8.2.0, with no
                    // platform check.
                    if (!VersionComparator.isSupported("8.2.0", responseList.get(4))) {
                        throw new InvalidInputException(new LocalizableMessage
                                ("config.error.access-hosts.UnsupportedVersion",new String[]{"8.2.0",workload.toUpperCase()}));
                    }
                }
            } catch (JwtException e) {
                LOGGER.error(who + e.getLocalizedMessage());
                // A token failure during validation surfaces as Shiro's UnauthorizedException, so
                // the caller sees an authorization error rather than an input error.
                throw new UnauthorizedException();
            } catch (NBDaoException e) {
                LOGGER.error(who + "Validation of the host (" + request.getHostname() + ") failed with error code (" + e.getErrorCode()
                + ") and error message (" + e.getLocalizedMessage() + ").");
                // Here a DAO failure becomes an InvalidInputException naming the host;
                // addAccessHostV4 rethrows the original NBDaoException instead.
                throw new InvalidInputException(new LocalizableMessage
                        ("config.error.access-hosts.InvalidHost",new String[]{request.getHostname()}));
            }
        }
        // Reached when validation is off or every check above passed.
        accessHostDao.addAccessHost(workload, request.getHostname());
    }

    /**
     * Passes the minimum and the host's version to VersionComparator.isSupported; a false result
     * rejects the host with an InvalidInputException.
     */
    private void checkHostVersion(String currVersion, String hostVersion) throws InvalidInputException {
        if(false == VersionComparator.isSupported(currVersion, hostVersion)) {
            throw new InvalidInputException(new LocalizableMessage
                    ("config.error.access-hosts.UnsupportedVersion",new String[]{"8.2.0","9.1","AHV"}));
        }
    }

    /**
     * Expects platform already lowercased. Linux hosts must also mention suse or redhat and are
     * checked against 8.2.0, Windows hosts against 9.1, and any other platform is rejected. For
     * example, "linux redhat 8" takes the 8.2.0 check, and "linux ubuntu" falls to the final else.
     */
    private void checkHostPlatformValidation(String platform, String hostVersion, String workload) throws InvalidInputException {
        if (platform.contains("linux") && (platform.contains("suse") || platform.contains("redhat"))) {
            checkHostVersion("8.2.0", hostVersion);
            LOGGER.info("Linux platform with NBU version : "+ hostVersion);
        } else if(platform.contains("windows")) {
            checkHostVersion("9.1", hostVersion);
            LOGGER.info("Windows platform with NBU version : "+ hostVersion);
        } else {
            throw new InvalidInputException(new LocalizableMessage
                    ("config.error.access-hosts.UnsupportedOSPlatform",new String[]{"8.2.0",workload.toUpperCase()}));
        }
    }


    @Override
    public void addAccessHostV4(String workload, AccessHostRequestDto request) throws
            NBDaoException, InvalidInputException {
        final String who = "addAccessHostV4() : ";

        if (request.isValidate()) {
            try {
                List<String> responseList = accessHostDao.validateHostConnectivity(request.getHostname());
                if (responseList.size() != 11) {
                    /* Invalid case */
                    LOGGER.error(who + "Failed to get the host information for (" + request.getHostname() + ")");
                    throw new InvalidInputException(new LocalizableMessage
                            ("config.error.access-hosts.InvalidHost",new String[]{request.getHostname()}));
                }

                if (workload.equalsIgnoreCase(AccessHostWorkloadType.RHV.getName())){
                    if (!VersionComparator.isSupported("8.2", responseList.get(4))) {
                        throw new InvalidInputException(new LocalizableMessage
                                ("config.error.access-hosts.UnsupportedVersion",new String[]{"8.2",workload.toUpperCase()}));

                    }
                }

                if (workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName())) {
                    // Unlike addAccessHost, AHV hosts here get a platform-dependent minimum; entry
                    // 1 is lowercased so the substring checks ignore case.
                    checkHostPlatformValidation(responseList.get(1).toLowerCase(), responseList.get(4), workload);
                }
            } catch (JwtException e) {
                LOGGER.error(who + e.getLocalizedMessage());
                throw new UnauthorizedException();
            } catch (NBDaoException e) {
                LOGGER.error(who + "Validation of the host (" + request.getHostname() + ") failed with error code (" + e.getErrorCode()
                        + ") and error message (" + e.getLocalizedMessage() + ").");
                // The original NBDaoException propagates, which this method declares in its throws
                // clause.
                throw e;
            }
        }
        accessHostDao.addAccessHost(workload, request.getHostname());

        // Runs only after the host is stored, so the access-control update for the AHV workload
        // happens only after a successful add.
        if (workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName()) &&
                featureToggle.isFeatureEnabled(1)) {
                LOGGER.debug(who + "updating host access for workload: " + workload +
                                   ", host: " + request.getHostname());
                accessControl.getAccessHostUpdateService().updateAccessHost(workload);
        }
    }

    @Override
    public void deleteAccessHost(String workload, String hostname) throws
            NotInRepositoryException, InvalidInputException {
        final String who = "deleteAccessHost() : ";

        // The host is removed first; the AHV update below runs only if this call does not throw.
        accessHostDao.deleteAccessHost(workload, hostname);

        if (workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName()) &&
                featureToggle.isFeatureEnabled(1)) {
                LOGGER.debug(who + "deleting host access for workload: " + workload +
                                   ", host: " + hostname);
                accessControl.getAccessHostUpdateService().updateAccessHost(workload);

        }
    }
}
