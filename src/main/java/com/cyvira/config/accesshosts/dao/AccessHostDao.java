package com.cyvira.config.accesshosts.dao;

import com.cyvira.common.exception.JwtException;
import com.cyvira.config.accesshosts.intraapi.ConfigHostsClient;
import com.cyvira.config.accesshosts.service.AccessHostWorkloadType;
import com.cyvira.config.accesshosts.service.Constants;
import com.cyvira.configclient.accesshosts.dto.AccessHostResponseDto;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.key.constant.ConfigMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AccessHostType;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.BprdHostInfoResponseHandler;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

/**
 * Access hosts of a workload. The configured ones are kept in the primary server's host
 * configuration, one list per workload key (e.g. VM_PROXY_SERVER); the primary server itself is
 * always an access host. Host connectivity is checked by asking the host for its information
 * through bprd.
 */
@Component
public class AccessHostDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessHostDao.class);

    @Autowired
    private ConfigHostsClient configHostsClient;

    @Autowired
    private BprdRequestHelper bprdRequestHelper;

    @Autowired
    private BprdRequestManager bprdRequestManager;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private FilterEvaluator filterEvaluator;

    /**
     * The primary server first, then the configured hosts in stored order, narrowed by the OData
     * filter when one is given (e.g. "hostType eq 'CLIENT'").
     */
    public List<AccessHostResponseDto> getAccessHostListForWorkload(String workload, String filterQuery)
            throws InvalidInputException, NBDaoException {
        String key = keyFor(workload);
        List<AccessHostResponseDto> hosts = new ArrayList<>();
        String primary = configHostsClient.getMasterServer();
        hosts.add(toDto(primary, workload, AccessHostType.MASTER_SERVER));
        for (String host : readHosts(workload, key)) {
            if (!host.equalsIgnoreCase(primary)) {
                hosts.add(toDto(host, workload, AccessHostType.CLIENT));
            }
        }
        if (StringUtils.isBlank(filterQuery)) {
            return hosts;
        }
        try {
            NBExpression expression = new FilterConverter(new DefaultEdmProvider(AccessHostResponseDto.class))
                    .convertFilterToExpression(filterQuery, AccessHostResponseDto.class);
            return filterEvaluator.evaluateList(expression, hosts);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("Invalid filter [" + filterQuery + "]: " + e.getLocalizedMessage());
            throw new InvalidInputException(9401, new LocalizableMessage(e.getLocalizedMessage()));
        }
    }

    /**
     * Adds the host to the workload's configured list; a host already listed (any case) is
     * refused.
     */
    public void addAccessHost(String workload, String hostname) throws InvalidInputException {
        String key = keyFor(workload);
        List<String> hosts = readHosts(workload, key);
        if (hosts.stream().anyMatch(hostname::equalsIgnoreCase)) {
            throw new InvalidInputException(new LocalizableMessage(ConfigMessageKeys.ACCESS_HOST_ALREADY_PRESENT,
                    new String[] { hostname }));
        }
        HttpMethod method = hosts.isEmpty() ? HttpMethod.POST : HttpMethod.PUT;
        hosts.add(hostname);
        configHostsClient.addOrUpdateConfigurationPropertyValues(key, hosts, method);
    }

    /**
     * Removes the host from the workload's configured list; the key goes when its last host does.
     */
    public void deleteAccessHost(String workload, String hostname)
            throws InvalidInputException, NotInRepositoryException {
        String key = keyFor(workload);
        List<String> hosts = readHosts(workload, key);
        if (!hosts.removeIf(hostname::equalsIgnoreCase)) {
            throw new NotInRepositoryException(new LocalizableMessage(ConfigMessageKeys.ACCESS_HOST_NOT_FOUND,
                    new String[] { hostname }));
        }
        if (hosts.isEmpty()) {
            configHostsClient.deleteConfigurationProperty(key);
        } else {
            configHostsClient.addOrUpdateConfigurationPropertyValues(key, hosts, HttpMethod.PUT);
        }
    }

    /**
     * Asks the host for its information through bprd; the answer's fields (platform at index 1,
     * version at index 4) are returned as they come.
     */
    public List<String> validateHostConnectivity(String hostname) throws JwtException, NBDaoException {
        String who = "validateHostConnectivity() : ";
        List<String> responseList;
        try {
            bprdRequestManager.setBprdProtocol(114);
            String bprdBuffer = bprdRequestHelper.buildBprdGetHostInfoRequestBuffer(authorizationSubjectManager.getJwt());
            responseList = bprdRequestManager.invokeBprdForHostInformation(bprdBuffer, 67, hostname,
                    authorizationSubjectManager.getAuthorizationData(), new BprdHostInfoResponseHandler("access-host-validation"));
        } catch (UnsupportedProtocolException e) {
            LOGGER.error(who + "Invalid protocol provided in the request: " + e.getProtocol());
            throw new NBDaoException(130);
        }
        LOGGER.info(who + "Connection to the host " + hostname + " validated.");
        return responseList;
    }

    private List<String> readHosts(String workload, String key) {
        List<String> hosts = AccessHostWorkloadType.ANOMALY.getName().equalsIgnoreCase(workload)
                ? configHostsClient.getAnomalyProxyHost(key)
                : configHostsClient.getConfigurationProperty(key);
        return new ArrayList<>(hosts);
    }

    private static AccessHostResponseDto toDto(String host, String workload, AccessHostType type) {
        AccessHostResponseDto dto = new AccessHostResponseDto();
        dto.setHostName(host);
        dto.setWorkloadType(workload.toLowerCase());
        dto.setHostType(type);
        return dto;
    }

    /**
     * Host configuration key of the workload's access hosts; a workload without one is refused.
     */
    private static String keyFor(String workload) throws InvalidInputException {
        String name = workload == null ? "" : workload.toLowerCase();
        if (AccessHostWorkloadType.VMWARE.getName().equals(name)) {
            return Constants.VMWARE_ACCESS_HOSTS_KEY;
        } else if (AccessHostWorkloadType.RHV.getName().equals(name)) {
            return Constants.RHV_ACCESS_HOSTS_KEY;
        } else if (AccessHostWorkloadType.AHV.getName().equals(name)) {
            return Constants.NUTANIX_ACCESS_HOSTS_KEY;
        } else if (AccessHostWorkloadType.ANOMALY.getName().equals(name)) {
            return Constants.ANOMALY_ACCESS_HOSTS_KEY;
        }
        throw new InvalidInputException(new LocalizableMessage(ConfigMessageKeys.ACCESS_HOST_UNKNOWN_WORKLOAD,
                new String[] { workload }));
    }
}
