/*
 * Cloud discovery helper built on the generic DiscoveryServiceHelper. It builds periodic events
 * for snapshot management servers of supported VM types, lists access hosts, and turns a
 * DiscoveryWork into an XML request that the parent sends to a discovery host, then posts the
 * assets in batches of the configured size. Constructor wiring hands the parent the discover-now
 * DAO, while CloudServerDao and CloudDiscoveryProperties stay here. A frequency of zero turns off
 * event registration. It also serializes cloud workload data to JSON, with hand-built fallbacks.
 */
package com.cyvira.discovery.cloud.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesshost.dto.AccessHostApiResponseDto;
import com.cyvira.accesshost.dto.SnapMgmtServerApiResponseDto;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.discovery.cloud.CloudDiscoveryConstants;
import com.cyvira.discovery.cloud.autodiscovery.CloudEvent;
import com.cyvira.discovery.cloud.autodiscovery.DiscoveryWork;
import com.cyvira.discovery.cloud.dao.CloudServerDao;
import com.cyvira.discovery.cloud.model.CloudWorkloadConfigIdSpecificData;
import com.cyvira.discovery.cloud.model.CloudWorkloadSpecificData;
import com.cyvira.discovery.cloud.service.properties.CloudDiscoveryProperties;
import com.cyvira.discovery.dao.DiscoveryDao;
import com.cyvira.discovery.service.DiscoveryServiceHelper;
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.stereotype.Component;

@Component ("cloudNowServiceHelper")
public class CloudDiscoveryNowServiceHelper extends DiscoveryServiceHelper {
        private static final ILogger LOGGER = LoggerFactory.getLogger(CloudDiscoveryNowServiceHelper.class);

        // Supplies the autodiscovery frequency and the asset post batch size; both are read on
        // each use.
        private final CloudDiscoveryProperties discProperties;
        // Source of snapshot management servers and ordered access hosts for the cloud workload.
        private final CloudServerDao cloudServerDao;

        // The qualifier picks the bean registered as cloudDiscoveryNowDaoImpl, so the parent works
        // with the template that includes Discovernow.
        @Autowired
        public CloudDiscoveryNowServiceHelper (@Qualifier ("cloudDiscoveryNowDaoImpl") DiscoveryDao cloudDiscoveryDao,
                        IntraApiCallFactory intraApiCallFactory, AuthorizationSubjectManager authorizationSubjectManager,
                        MessageSource messageSource, CloudDiscoveryProperties discProperties,
                        CloudServerDao cloudServerDao) {
                super(cloudDiscoveryDao, authorizationSubjectManager, intraApiCallFactory,
                                messageSource);
                this.discProperties = discProperties;
                this.cloudServerDao = cloudServerDao;
        }

        // Zero means autodiscovery is off, and createDefaultPeriodicEvent also uses this value as
        // the trigger period.
        public int getDiscoveryFrequencySeconds () {
                return discProperties.getAutoDiscoveryFrequencySeconds();
        }

        // Builds one periodic event per supported server. Returns an empty list both when the
        // frequency is zero and when the server lookup throws NBException, so a caller cannot tell
        // the two apart from the result. Example: three servers, of which two have a VM type in
        // CLOUD_SUPPORTED_VMSERVERTYPE_SET, give two events.
        public List<CloudEvent> getCreateEventsToRegister () {
                String who = ":CloudDiscoveryNowServiceHelper::getCreateEventsToRegister() - ";
                if (shouldNotRegisterAutodiscovery()) {
                        LOGGER.debug(
                                        who + "Found discovery interval = 0, not registering any events.");
                        // Returning early skips the server lookup entirely, so no DAO call is made
                        // while autodiscovery is disabled.
                        return Collections.emptyList();
                } else {
                        LOGGER.info(who + "Getting events to register.");
                }

                try {
                        // The result is a Set, so servers the DTO considers equal appear once, and
                        // the event order follows the set's iteration order.
                        Set<SnapMgmtServerApiResponseDto> cloudServerSet = cloudServerDao.getAllSnamMgmtServersUsingApiCall();
                        List<CloudEvent> events = new ArrayList<>();
                        // Servers whose VM type is outside the supported set are skipped with no
                        // log line.
                        cloudServerSet.stream()
                                        .filter(cloudServer -> CloudDiscoveryConstants.CLOUD_SUPPORTED_VMSERVERTYPE_SET.contains(cloudServer.getVmType()))
                                        .forEach((cloudServer) -> {
                                                LOGGER.info(who + "Adding event for: " + cloudServer.getServerName());
                                                // Each event carries the server name and VM type,
                                                // and its trigger period comes from the current
                                                // frequency.
                                                events.add(createDefaultPeriodicEvent(cloudServer.getServerName(),
                                                                cloudServer.getVmType()));
                                        });
                        return events;

                } catch (NBException e) {
                        LOGGER.error(who + "Could not get Snapshot Management servers to register", e);
                        return Collections.emptyList();
                }
        }

        // Only an exact zero disables; a negative frequency still counts as enabled here.
        public boolean shouldNotRegisterAutodiscovery () {
                return getDiscoveryFrequencySeconds() == 0;
        }

        // For example, a frequency of 3600 makes the trigger fire every 3600 seconds. Nothing here
        // checks for zero; getCreateEventsToRegister guards that case before it calls this method.
        public CloudEvent createDefaultPeriodicEvent (String serverName, VmServerType type) {
                int freq = getDiscoveryFrequencySeconds();
                CloudEvent event = new CloudEvent(serverName, type,
                                new PeriodicTrigger(freq, TimeUnit.SECONDS));
                LOGGER.info("CloudDiscoveryNowServiceHelper::createDefaultPeriodicEvent() - Created Event: "
                                + event + " with Frequency(s): " + freq);
                return event;
        }

        // Copies the DAO's hosts in the order it returns them and maps each to its host name, so
        // the list keeps the default order for the cloud workload.
        public List<String> getOrderedListOfAccessHost () {
                LinkedList<AccessHostApiResponseDto> ret = new LinkedList<>(
                                cloudServerDao.getAllHostsInDefaultOrder(
                                                DiscoveryWorkload.cloud));
                // Logs the DTO list itself before mapping, so the log shows full host records, not
                // just names.
                LOGGER.info("CloudDiscoveryNowServiceHelper:getOrderedListOfAccessHost()"
                                + " - Access Hosts" + ret);
                return ret.stream()
                                .map(AccessHostApiResponseDto::getHostName)
                                .collect(Collectors.toList());
        }

        /**
         * Perform cloud discovery for given event on given discovery host.
         *
         * @param work - work related to specified discovery
         * @param discoveryHost - discovery host on which to perform discovery
         * @throws DiscoveryFailedException
         * @throws IOException
         * @throws AssetPostFailedException
         * @throws NBDaoException
         * @throws JwtException
         */
        public void performDiscovery (DiscoveryWork work, String discoveryHost)
                        throws DiscoveryFailedException, IOException, AssetPostFailedException,
                        NBDaoException, JwtException {
                // A non-null, non-empty configId selects config discovery, and null or "" falls
                // through to CP discovery. Example: configId "cfg1" goes to
                // performConfigDiscovery, and so does a whitespace-only " ", since its length is
                // 1.
                if (Objects.nonNull(work.getConfigId()) && work.getConfigId().length() > 0) {
                        performConfigDiscovery(work, discoveryHost);
                } else {
                        performCPDiscovery(work, discoveryHost);
                }
        }

        /**
         * Cloud Config Discovery for NBCS
         *
         * @param work
         * @param discoveryHost
         *
         * @throws DiscoveryFailedException
         * @throws IOException
         * @throws AssetPostFailedException
         * @throws NBDaoException
         * @throws JwtException
         */
        private void performConfigDiscovery (DiscoveryWork work, String discoveryHost)
                        throws DiscoveryFailedException, IOException, AssetPostFailedException,
                        NBDaoException, JwtException {
                String who = ":CloudDiscoveryNowServiceHelper::performConfigDiscovery():";
                LOGGER.error(who + "Cloud Discovery started on discovery host:" + discoveryHost
                                + " evenId:" + work.getId());
                // Four placeholders, filled in order with server name, work id, schedule and
                // config id; Discovernow is always included on this path.
                String reqXml = "<AssetDiscovery EOD=\"26\" ><Iteration>cloud://%s</Iteration>"
                                + "<OutputFormat>json</OutputFormat>" + "<DiscoveryId>%s</DiscoveryId>"
                                + "<DiscoverySchedule>%s</DiscoverySchedule>"
                                + "<Discovernow></Discovernow>"
                                + "<ConfigId>%s</ConfigId></AssetDiscovery>";

                // Each value is HTML-escaped first, so characters such as <, > and & in a server
                // name or id enter the XML as entities rather than markup.
                String reqStr = String.format(reqXml,
                                StringEscapeUtils.escapeHtml(work.getServerName()),
                                StringEscapeUtils.escapeHtml(work.getId()),
                                StringEscapeUtils.escapeHtml(work.getDiscoverySchedule()),
                                StringEscapeUtils.escapeHtml(work.getConfigId()));
                LOGGER.error(who + "Cloud Discovery request xml:" + reqStr);

                // perform discovery and post assets to access hosts
                super.performDiscovery(reqStr, "</AssetDiscovery>", work.getServerName(),
                                discoveryHost, work.getVmType(),
                                discProperties.getPostAssetBatchSize());
        }

        /**
         * Cloud CP Deep Discovery
         *
         * @param work
         * @param discoveryHost
         *
         * @throws DiscoveryFailedException
         * @throws IOException
         * @throws AssetPostFailedException
         * @throws NBDaoException
         * @throws JwtException
         */
        @SuppressWarnings("unused")
        private void performCPDeepDiscovery (DiscoveryWork work, String discoveryHost)
                        throws DiscoveryFailedException, IOException, AssetPostFailedException,
                        NBDaoException, JwtException {
                String who = ":CloudDiscoveryNowServiceHelper::performCPDeepDiscovery():";
                LOGGER.error(who + "Cloud Discovery started on discovery host:" + discoveryHost
                                + " evenId:" + work.getId());
                // Differs from performCPDiscovery only by the empty Discovernow element, and like
                // it sends no ConfigId.
                String reqXml = "<AssetDiscovery EOD=\"26\" ><Iteration>cloud://%s</Iteration>"
                                + "<OutputFormat>json</OutputFormat>"
                                + "<DiscoveryId>%s</DiscoveryId>"
                                + "<DiscoverySchedule>%s</DiscoverySchedule>"
                                + "<Discovernow></Discovernow></AssetDiscovery>";
                // Three placeholders (server name, work id and schedule), each HTML-escaped as in
                // the config path.
                String reqStr = String.format(reqXml,
                                StringEscapeUtils.escapeHtml(work.getServerName()),
                                StringEscapeUtils.escapeHtml(work.getId()),
                                StringEscapeUtils.escapeHtml(work.getDiscoverySchedule()));

                LOGGER.error(who + "Cloud Discovery request xml:" + reqStr);

                // perform discovery and post assets to access hosts
                super.performDiscovery(reqStr, "</AssetDiscovery>", work.getServerName(),
                                discoveryHost, work.getVmType(),
                                discProperties.getPostAssetBatchSize());
        }

        /**
         * Cloud CP Discovery
         *
         * @param work
         * @param discoveryHost
         *
         * @throws DiscoveryFailedException
         * @throws IOException
         * @throws AssetPostFailedException
         * @throws NBDaoException
         * @throws JwtException
         */
        private void performCPDiscovery (DiscoveryWork work, String discoveryHost)
                        throws DiscoveryFailedException, IOException, AssetPostFailedException,
                        NBDaoException, JwtException {
                String who = ":CloudDiscoveryNowServiceHelper::performCPDiscovery():";
                LOGGER.error(who + "Cloud Discovery started on discovery host:" + discoveryHost
                                + " evenId:" + work.getId());
                // The plainest of the three requests, with neither a Discovernow nor a ConfigId
                // element; this is the path taken for work without a config id.
                String reqXml = "<AssetDiscovery EOD=\"26\" ><Iteration>cloud://%s</Iteration>"
                                + "<OutputFormat>json</OutputFormat>"
                                + "<DiscoveryId>%s</DiscoveryId>"
                                + "<DiscoverySchedule>%s</DiscoverySchedule>"
                                + "</AssetDiscovery>";

                String reqStr = String.format(reqXml,
                                StringEscapeUtils.escapeHtml(work.getServerName()),
                                StringEscapeUtils.escapeHtml(work.getId()),
                                StringEscapeUtils.escapeHtml(work.getDiscoverySchedule()));
                LOGGER.error(who + "Cloud Discovery request xml:" + reqStr);

                // perform discovery and post assets to access hosts
                super.performDiscovery(reqStr, "</AssetDiscovery>", work.getServerName(),
                                discoveryHost, work.getVmType(),
                                discProperties.getPostAssetBatchSize());
        }

        // Builds no XML here; it passes the server name, host and type with the configured batch
        // size to the parent's overload.
        public void performDiscovery (String cloudServerName, String discoveryHost,
                        VmServerType vmType) throws DiscoveryFailedException, IOException,
                        AssetPostFailedException, NBDaoException, JwtException {
                super.performDiscovery(cloudServerName, discoveryHost, vmType,
                                discProperties.getPostAssetBatchSize());
        }

        // Serializes a CloudWorkloadSpecificData built from the arguments with Jackson. On
        // JsonProcessingException it logs and returns toJsonString from a fresh object with the
        // same arguments, so both paths carry the same values. Example: ("h1", 0) gives
        // isDiscoveryDisabled true in either output.
        public String createWorkloadSpecificData (String discoveryHost,
                        int discoveryFrequencySeconds) {
                String who = ":CloudDiscoveryNowServiceHelper::createWorkloadSpecificData()"
                                + " - ";
                String workloadSpecificData;
                // A new mapper is created on each call, so nothing is shared between calls.
                final ObjectMapper objectMapper = new ObjectMapper();
                try {
                        workloadSpecificData = objectMapper.writeValueAsString(
                                        new CloudWorkloadSpecificData(discoveryHost,
                                                        discoveryFrequencySeconds));
                        LOGGER.info(who + "Cloud workload specific data: " + workloadSpecificData);
                } catch (JsonProcessingException e) {
                        LOGGER.error(who + "Failed to create workload specific data in Json format. "
                                        + "Returning string representation.",
                                        e);
                        workloadSpecificData = new CloudWorkloadSpecificData(discoveryHost,
                                        discoveryFrequencySeconds).toJsonString();
                }

                return workloadSpecificData;
        }

        // Serializes a CloudWorkloadConfigIdSpecificData with Jackson; because the three-argument
        // constructor never touches the flag, isDiscoveryDisabled is always false in this output.
        public String createWorkloadConfigIdSpecificData (String discoveryHost,
                        String cloudPointServer, String configId) {
                String who = ":CloudDiscoveryNowServiceHelper::createWorkloadConfigIdSpecificData() - ";
                String workloadSpecificData;
                final ObjectMapper objectMapper = new ObjectMapper();
                try {
                        // Example: ("h1", "cp1", "c1") produces the keys discoveryHost,
                        // cloudPointServer, isDiscoveryDisabled and configId, holding those values
                        // and false.
                        workloadSpecificData = objectMapper.writeValueAsString(
                                        new CloudWorkloadConfigIdSpecificData(discoveryHost,
                                                        cloudPointServer, configId));
                        LOGGER.info(who + "Cloud workload specific data: " + workloadSpecificData);
                } catch (JsonProcessingException e) {
                        LOGGER.error(who + "Failed to create workload specific data in Json format. "
                                        + "Returning string representation.",
                                        e);
                        // The fallback is toString output rather than JSON, and it carries the
                        // literal text NULL for cloudPointServer and configId instead of the given
                        // values; only discoveryHost comes through.
                        workloadSpecificData = new CloudWorkloadConfigIdSpecificData(discoveryHost, "NULL",
                                        "NULL").toString();
                }

                return workloadSpecificData;
        }

        // Returns the DAO's Optional as is, and an NBException from the lookup propagates to the
        // caller.
        public Optional<SnapMgmtServerApiResponseDto> getSnapServerApiResponseDto (String serverName)
                        throws NBException {
                return cloudServerDao.getSnapHostUsingAPICall(serverName);
        }
}
