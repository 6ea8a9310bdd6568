/*
 * Runs one discovery pass over the configured Resiliency Platform domains. For each credential, or
 * only the one whose id matches the argument, it loads or creates the domain record and marks it
 * as discovering. It then pings the domain's server and, failing that, the servers in its stored
 * ring, and raises notifications on connection problems. It gathers vCenters, workloads, master
 * details and resiliency groups into a DiscoveryContext, then persists them under one timestamp
 * and deletes that domain's older rows. Domain state is 1 while discovering, 0 after a successful
 * persist and -1 when disconnected.
 */
package com.cyvira.resiliencyservice.discovery;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cyvira.common.util.Pair;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.cyvira.resiliencyservice.cache.model.Datacenter;
import com.cyvira.resiliencyservice.cache.model.InfrastructureManagementServer;
import com.cyvira.resiliencyservice.cache.model.ResiliencyGroup;
import com.cyvira.resiliencyservice.cache.model.VCenter;
import com.cyvira.resiliencyservice.cache.model.VrpCred;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.resiliencyservice.cache.model.Workload;
import com.cyvira.resiliencyservice.cache.repository.DatacenterRepository;
import com.cyvira.resiliencyservice.cache.repository.InfrastructureManagementServerRepository;
import com.cyvira.resiliencyservice.cache.repository.ResiliencyGroupRepository;
import com.cyvira.resiliencyservice.cache.repository.VCenterRepository;
import com.cyvira.resiliencyservice.cache.repository.VrpDomainRepository;
import com.cyvira.resiliencyservice.cache.repository.WorkloadRepository;
import com.cyvira.resiliencyservice.common.CredentialServiceIntraApiExecutor;
import com.cyvira.resiliencyservice.common.VMwareServiceIntraApiExecutor;
import com.cyvira.resiliencyservice.discovery.beans.VrpAssetConfigDetails;
import com.cyvira.resiliencyservice.discovery.beans.VrpDataProtectionInfo;
import com.cyvira.resiliencyservice.discovery.beans.VrpDatacenter;
import com.cyvira.resiliencyservice.discovery.beans.VrpEnterprise;
import com.cyvira.resiliencyservice.discovery.beans.VrpObject;
import com.cyvira.resiliencyservice.discovery.beans.VrpResiliencyGroup;
import com.cyvira.resiliencyservice.discovery.beans.VrpVCenter;
import com.cyvira.resiliencyservice.discovery.beans.VrpWorkload;
import com.cyvira.resiliencyservice.dto.responses.CyviRaMastersAPIResponse;
import com.cyvira.resiliencyservice.exception.InvalidCyviRaAPIKeyException;
import com.cyvira.resiliencyservice.exception.InvalidResiliencyServerCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAPIException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerUnavailableException;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;
import com.cyvira.resiliencyservice.service.ResiliencyServerAPIService;
import com.cyvira.resiliencyservice.util.JsonHelper;
import com.cyvira.resiliencyservice.util.ResiliencyServiceUtils;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class VrpDiscoveryWorker {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VrpDiscoveryWorker.class);

    @Autowired
    DatacenterRepository dcRepo;

    @Autowired
    InfrastructureManagementServerRepository infrastructureManagementServerRepository;

    @Autowired
    VrpDomainRepository domainRepo;

    @Autowired
    VCenterRepository vcRepo;

    @Autowired
    WorkloadRepository workloadRepo;

    @Autowired
    ResiliencyGroupRepository resiliencyGroupRepo;

    @Autowired
    private CredentialServiceIntraApiExecutor credentialServiceIntraApiExecutor;

    @Autowired
    private VMwareServiceIntraApiExecutor vMwareServiceIntraApiExecutor;

    @Autowired
    private ResiliencyServerAPIService resiliencyServerAPIService;

    @Autowired
    VrpConnector connector = new VrpConnector();

    @Autowired
    NbuConnector nbuConnector = new NbuConnector();

    @Autowired
    private EventLogHelperService eventLogHelperService;

    /**
     * Name of the master registered with this service. discover refreshes it and persist compares
     * it with each workload's reported master, so a discover for one domain must be followed by
     * persist for that same domain before the next discover.
     */
    private String currentMasterName;

    /**
     * A null vrpId processes every configured credential. A failure to fetch credentials aborts
     * the whole pass, and the cause is only logged. A per-domain failure (no reachable server, or
     * an exception in discover) sets that domain to -1 and moves on to the next credential.
     */
    public void doWork(String vrpId) throws ResiliencyServiceGenericException {
        List<VrpCred> creds = null;
        try {
            creds = nbuConnector.fetchConfiguredVrpCreds();
        } catch (Exception e) {
            LOGGER.error("Failed to fetch the VRP credentials ", e);
            throw new ResiliencyServiceGenericException();
        }
        for (VrpCred cred : creds) {
            if (vrpId == null || cred.getVrpId().equals(vrpId)) {
                LOGGER.debug("Discovering vrp domain " + cred.getVrpId());
                DiscoveryContext context = new DiscoveryContext();
                VrpDomain domain = fetchVrpDomain(cred);
                // Read before markDomainAsDiscovering overwrites the state with 1. A null state,
                // as on a newly created domain, compares unequal to -1, so it counts as not
                // previously failed.
                boolean previouslyFailed = Integer.valueOf(-1).equals(domain.getState());
                markDomainAsDiscovering(domain);
                Pair<VrpEnterprise, String> entPair = pingDomain(domain, cred, this.connector);
                // On an API key mismatch, pingDomain has already raised its own unauthorized
                // notification, so this disconnected notification is a second one.
                if (entPair == null) {
                    LOGGER.error("Could not connect to any server in the vrp domain " + cred.getVrpId());
                    markVrpDomainDisconnected(domain);
                    ResiliencyServiceUtils.raiseNotification(eventLogHelperService, domain.getServer(),
                            NotificationSeverityEnum.CRITICAL,
                            NotificationPriorityEnum.HIGH,
                            "eventlog.vrts.nbu.vrp.auto-discovery.all.rm.disconnected",
                            "Resiliency Platform:Resiliency Manager");
                    continue;
                } else {
                    // When the previous pass ended at -1, the failed-discovery event is raised
                    // here even though a server has now answered. The IMS check below runs only
                    // when the previous pass did not end at -1.
                    if (previouslyFailed) {
                        ResiliencyServiceUtils.raiseNotification(eventLogHelperService,
                                domain.getServer(),
                                NotificationSeverityEnum.CRITICAL,
                                NotificationPriorityEnum.HIGH,
                                "eventlog.vrts.nbu.vrp.auto-discovery.failed",
                                "Resiliency Platform : Resiliency Manager");
                    } else {
                        Optional<InfrastructureManagementServer> ims = infrastructureManagementServerRepository.findById(domain.getInfrastructureManagementServerId());
                        // Notifies only when a stored IMS row exists and its state is anything
                        // other than "Connected", compared case-insensitively. A missing row
                        // raises nothing.
                        if (ims.isPresent() && !"Connected".equalsIgnoreCase(ims.get().getState())) {
                            ResiliencyServiceUtils.raiseNotification(eventLogHelperService,
                                    ims.get().getName(),
                                    NotificationSeverityEnum.CRITICAL,
                                    NotificationPriorityEnum.HIGH,
                                    "eventlog.vrts.nbu.vrp.auto-discovery.ims.disconnected",
                                    "Resiliency Platform:Infrastructure Management Server");
                        }
                    }
                }

                // The pair's name holds the enterprise and its value holds the server that
                // answered. persist stores that server as the domain server, so the next pass
                // pings it first.
                context.setEnt(entPair.getName());
                context.setServer(entPair.getValue());

                // On failure persist is skipped, so the domain's existing rows stay as they were.
                // Stale rows are deleted only inside persist.
                try {
                    discover(entPair.getValue(), cred.getResiliencyServerAPIAccessKey(), context);
                } catch (Exception exception) {
                    LOGGER.error("[doWork] Failed to discover VRP domain " + domain.getId(), exception);
                    markVrpDomainDisconnected(domain);
                    continue;
                }
                persist(context);
            }
        }
    }

    /**
     * Tries the domain's own server first. A credentials exception there raises a notification and
     * returns null without trying the ring. Any other exception, or a null enterprise, falls
     * through to the ring servers, which may list the same server again.
     */
    private Pair<VrpEnterprise, String> pingDomain(VrpDomain domain, VrpCred cred, VrpConnector connector) {
        String server = domain.getServer();
        LOGGER.debug("[pingDomain] Pinging server " + server);
        try {
            VrpEnterprise enterprise = connector.pingServer(server, cred.getResiliencyServerAPIAccessKey());
            LOGGER.debug("[pingDomain] Ping initiated");
            if (enterprise != null) {
                LOGGER.debug("[pingDomain] Ping success");
                return new Pair(enterprise, domain.getServer());
            }
        } catch (InvalidResiliencyServerCredentialsException exception) {
            LOGGER.error(String.format("[pingDomain] Ping to resiliency manager %s failed due to API key mismatch.", domain.getServer()), exception);
            ResiliencyServiceUtils.raiseNotification(eventLogHelperService,
                    domain.getServer(),
                    NotificationSeverityEnum.CRITICAL,
                    NotificationPriorityEnum.HIGH,
                    "eventlog.vrts.nbu.vrp.api.key.unauthorized",
                    "Resiliency Platform:Resiliency Manager");
            return null;
        } catch (Exception exception) {
            LOGGER.error(String.format("[pingDomain] Ping to resiliency manager %s failed " +
                    "Continuing ping to other resiliency managers in ring", domain.getServer()), exception);
        }

        // Only persist sets the ring, so a domain that has never been persisted has no fallback
        // servers.
        if (domain.getRing() == null) {
            LOGGER.error("[pingDomain] First time connect failed for the domain " + domain);
            return null;
        }

        List<String> allServers = getPrioritizedServersToConnect(domain);

        for (String vrpServer : allServers) {
            LOGGER.debug("[pingDomain] Pinging server " + vrpServer);
            try {
                // Unlike the first server, a credentials exception from a ring server is caught by
                // the general catch below and the loop moves on to the next server.
                VrpEnterprise enterprise = connector.pingServer(vrpServer, cred.getResiliencyServerAPIAccessKey());
                if (enterprise != null) {
                    return new Pair(enterprise, vrpServer);
                }
            } catch (Exception exception) {
                LOGGER.error(String.format("[pingDomain] Ping to resiliency manager %s failed " +
                        "Continuing ping to other resiliency managers in ring", vrpServer), exception);
            }
        }

        return null;
    }

    /**
     * The ring JSON maps a datacenter id to host names, in the shape built by getRMRing. For
     * example, ring {"dc1":["a","b"],"dc2":["c"]} with datacenter dc2 yields c first, then a and b
     * in the order the parsed map iterates them. A parse failure gives an empty list, so
     * pingDomain returns null.
     */
    private List<String> getPrioritizedServersToConnect(VrpDomain domain) {
        try {
            Map<String, List<String>> map = JsonHelper.parse(domain.getRing(), new TypeReference<Map<String, List<String>>>() {
            });
            List<String> ret = new ArrayList<>();
            // servers of the domain's own datacenter come first
            List<String> preferredServers = map.get(domain.getDatacenterId());
            if (preferredServers != null) {
                ret.addAll(preferredServers);
            }
            // Removed after being added so that the own datacenter's servers are not appended a
            // second time.
            map.remove(domain.getDatacenterId());
            map.values().forEach(servers -> ret.addAll(servers));
            return ret;
        } catch (IOException e) {
            LOGGER.error("Error parsing ring for the domain", e);
            return Collections.emptyList();
        }
    }

    /**
     * A new domain is built in memory only and not saved here. Both its name and server come from
     * the credential's server, and its state stays unset.
     */
    private VrpDomain fetchVrpDomain(VrpCred cred) {
        Optional<VrpDomain> option = domainRepo.findById(cred.getVrpId());
        if (!option.isPresent()) {
            LOGGER.error(String.format("Info: VRP domain %s with server %s is being contacted for the first time",
                    cred.getVrpId(), cred.getServer()));
            VrpDomain domain = new VrpDomain();
            domain.setId(cred.getVrpId());
            domain.setServer(cred.getServer());
            domain.setName(cred.getServer());
            domain.setInfrastructureManagementServerId(cred.getImsId());
            return domain;
        } else {
            return option.get();
        }
    }

    /**
     * Any connector exception propagates to doWork, which marks the domain disconnected.
     */
    private void discover(String server, String key, DiscoveryContext context) throws ResiliencyServerAPIException,
            InvalidResiliencyServerCredentialsException, ResiliencyServerUnavailableException,
            ResiliencyServiceGenericException, InvalidCyviRaAPIKeyException {
        context.setvCenters(connector.fetchVCenters(server, key));
        context.setWorkloads(connector.fetchWorkloads(server, key));
        context.setCyviRaMaster(connector.fetchCurrentCyviRaMasterDetails(server, key));
        // Refreshed for every domain so that persist compares workloads against the current
        // registration.
        this.currentMasterName = this.resiliencyServerAPIService.getRegisteredMasterName();

        Set<String> rgIds = new HashSet<>();
        List<VrpResiliencyGroup> vrpRGs = new ArrayList<>();

        List<VrpWorkload> discoveredWorkloads = context.getWorkloads();
        if (CollectionUtils.isNotEmpty(discoveredWorkloads)) {
            for (VrpWorkload vrpWorkload : discoveredWorkloads) {
                List<VrpObject> rgs = vrpWorkload.getRgs();
                // Each ref keeps only the text after its last '/'. For example, ".../groups/abc"
                // gives "abc", and a ref without '/' is kept whole because lastIndexOf returns -1
                // and -1 + 1 = 0. The set fetches each group once even when many workloads share
                // it.
                for (VrpObject obj : rgs) {
                    String refUrl = obj.getRef();
                    rgIds.add(refUrl.substring(refUrl.lastIndexOf('/') + 1));
                }
            }
            for (String rgId : rgIds) {
                VrpResiliencyGroup vrpRG = connector.fetchResiliencyGroupDetails(server, key, rgId);
                vrpRGs.add(vrpRG);
            }
            // Set only when workloads were discovered. Otherwise the context's resiliency groups
            // are left as they were.
            context.setResiliencyGroups(vrpRGs);
        }

    }

    /**
     * Always sets -1 on the object passed in, but saves only when a row with that id already
     * exists, so a first-contact domain is not stored.
     */
    @Transactional
    private void markVrpDomainDisconnected(VrpDomain domain) {
        domain.setState(-1);
        if (domainRepo.findById(domain.getId()).isPresent()) {
            domainRepo.save(domain);
        }
    }

    /**
     * Same rule as markVrpDomainDisconnected, with state 1.
     */
    private void markDomainAsDiscovering(VrpDomain domain) {
        domain.setState(1);
        if (domainRepo.findById(domain.getId()).isPresent()) {
            domainRepo.save(domain);
        }
    }

    /**
     * Collects the host names of every node of every resiliency manager under each datacenter id.
     * For example, dc1 with one manager whose nodes list [h1,h2] and [h3] gives
     * {"dc1":[h1,h2,h3]}. getOrDefault followed by put means datacenters sharing an id append to
     * one list.
     */
    private Map<String, List<String>> getRMRing(VrpEnterprise ent) {
        Map<String, List<String>> ret = new HashMap<>();
        ent.getDatacenters().forEach(dc -> {
            List<String> list = ret.getOrDefault(dc.getId(), new ArrayList<>());
            ret.put(dc.getId(), list);
            dc.getRmList().forEach(rm -> rm.getNodes().forEach(node -> {
                list.addAll(node.getHostNames());
            }));
        });
        return ret;
    }

    /**
     * Every row written in this pass gets the same updateTime, and the deletes at the end remove
     * this domain's rows not touched in the pass. Datacenters are saved before dcRepo.findAll, and
     * groups before resiliencyGroupRepo.findAll, because the conversions below look entities up in
     * those lists.
     */
    @Transactional
    private void persist(DiscoveryContext context) {
        Timestamp updateTime = new Timestamp(System.currentTimeMillis());
        VrpDomain domain = Converter.convertDomain(context.getEnt());
        domain.setName(context.getEnt().getName());
        domain.setServer(context.getServer());
        domain.setState(0);
        domain.setRing(JsonHelper.convert(getRMRing(context.getEnt())).toString());
        domain.setLastUpdateTime(updateTime);
        // The datacenter, IMS and credential fields are carried over from the stored row.
        // updateDomainWithCyviRaMastersAPI may still replace the datacenter and IMS ids.
        Optional<VrpDomain> vrpDomainAlreadySaved = domainRepo.findById(context.getEnt().getId());
        if (vrpDomainAlreadySaved.isPresent()) {
            domain.setDatacenterId( vrpDomainAlreadySaved.get().getDatacenterId());
            domain.setInfrastructureManagementServerId(vrpDomainAlreadySaved.get().getInfrastructureManagementServerId());
            domain.setCredentialId(vrpDomainAlreadySaved.get().getCredentialId());
            domain.setCredentialName(vrpDomainAlreadySaved.get().getCredentialName());

        }
        domain.setLastUpdateTime(updateTime);
        List<Datacenter> datacenterList = new ArrayList<>();
        List<InfrastructureManagementServer> infrastructureManagementServerList = new ArrayList<>();
        for (VrpDatacenter dc : context.getEnt().getDatacenters()) {
            Datacenter datacenter = Converter.convertDatacenters(dc);
            datacenter.setVrpDomain(domain);
            datacenter.setLastUpdateTime(updateTime);
            datacenterList.add(datacenter);
            infrastructureManagementServerList.addAll(Converter.convertInfrastructureManagementServers(dc, context.getEnt()));
        }
        // The domain id comes from the enterprise, not the credential. Without a stored row
        // nothing is saved and no stale rows are deleted.
        if (!domainRepo.findById(domain.getId()).isPresent()) {
            LOGGER.error("Not continuing discovery. Cannot find VRP domain with id " + domain.getId());
            return;
        }
        domainRepo.save(updateDomainWithCyviRaMastersAPI(context, domain));
        dcRepo.saveAll(datacenterList);
        infrastructureManagementServerRepository.saveAll(infrastructureManagementServerList);

        for (VrpVCenter vc : context.getvCenters()) {
            VCenter vCenter = Converter.convertVCenter(vc, domain);
            vCenter.setLastUpdateTime(updateTime);
            vcRepo.save(vCenter);
        }
        // Loads datacenters of all domains, not only this one.
        List<Datacenter> allDcs = dcRepo.findAll();
        for (VrpResiliencyGroup rg : context.getResiliencyGroups()) {
            ResiliencyGroup rgC = Converter.convertResiliencyGroup(rg, allDcs, domain);
            rgC.setLastUpdateTime(updateTime);
            rgC.getProtections().forEach(p -> p.setLastUpdateTime(updateTime));
            resiliencyGroupRepo.save(rgC);
        }
        List<ResiliencyGroup> allRgs = resiliencyGroupRepo.findAll();
        Set<String> vmwareConfigs = vMwareServiceIntraApiExecutor.getVMwareConfigsFromVMwareService();
        for (VrpWorkload wk : context.getWorkloads()) {
            String esxId = wk.getTechnologyInfo().getEsx().getServer();
            List<String> protectionType = new ArrayList<>();
            String vCenterId = "";
            String registeredMasterName = "";
            // The protection list takes precedence, and the single protection info is used only
            // when the list is empty.
            if (CollectionUtils.isEmpty(wk.getDataProtectionInfoList()) && wk.getDataProtectionInfo() != null) {
                protectionType.add(wk.getDataProtectionInfo().getProtectionType());
            }
            else if (CollectionUtils.isNotEmpty(wk.getDataProtectionInfoList())) {
                for (VrpDataProtectionInfo dpInfo : wk.getDataProtectionInfoList()) {
                    protectionType.add(dpInfo.getProtectionType());
                }
            }

            // If several entries share a config type, the last one wins.
            for (VrpAssetConfigDetails vrpAssetConfigDetails : wk.getAssetConfigDetails()) {
                if ("vCenter".equalsIgnoreCase(vrpAssetConfigDetails.getConfigType())) {
                    vCenterId = vrpAssetConfigDetails.getConfigId();
                }
                if ("cyvira".equalsIgnoreCase(vrpAssetConfigDetails.getConfigType())) {
                    registeredMasterName = vrpAssetConfigDetails.getConfigId();
                }
            }
            // An effectively final copy so the lambda below can use it.
            String vCenter = vCenterId;
            // A workload is kept only if a VMware config id equals its ESX server or vCenter id
            // (case-insensitively; for example "ESX01" matches "esx01") and it carries some
            // protection info.
            Boolean saveWorkload = vmwareConfigs.stream().anyMatch(id -> id.equalsIgnoreCase(esxId) || id.equalsIgnoreCase(vCenter)) && (wk.getDataProtectionInfo() != null || CollectionUtils.isNotEmpty(wk.getDataProtectionInfoList()));
            //don't save workload if workload is backed up by other master or registered master name is not received from VRP
            if (CollectionUtils.isNotEmpty(protectionType) && protectionType.stream().anyMatch(type -> "copy".equalsIgnoreCase(type))
                    && StringUtils.isEmpty(registeredMasterName)
                    ||
                    StringUtils.isNotEmpty(registeredMasterName) && StringUtils.isNotEmpty(this.currentMasterName) && !registeredMasterName.equalsIgnoreCase(this.currentMasterName)) {
                // Reached either for a "copy" protection with no reported master, or when both
                // master names are non-empty and differ; for example, "m1" against "M2". An empty
                // current master name never triggers the second case.
                LOGGER.debug("This workload is backed up by other NBU master or registered master name is not received from VRP, do not save workload : " + wk.getName());
                saveWorkload = false;
            }
            if (saveWorkload) {
                LOGGER.debug("Saving workload to DB :" + wk.getName());
                Workload wkC = Converter.convertWorkload(wk, allDcs, allRgs, domain);
                wkC.setLastUpdateTime(updateTime);
                workloadRepo.save(wkC);
            }
        }

        // Dependents are deleted first: workloads, then groups, vCenters, datacenters and IMS
        // rows.
        workloadRepo.deleteByLastUpdateTimeBeforeAndVrpDomain(updateTime, domain);
        resiliencyGroupRepo.deleteByLastUpdateTimeBeforeAndVrpDomain(updateTime, domain);
        vcRepo.deleteByLastUpdateTimeBeforeAndVrpDomain(updateTime, domain);
        dcRepo.deleteByLastUpdateTimeBeforeAndVrpDomain(updateTime, domain);
        infrastructureManagementServerRepository.deleteByLastUpdateTimeBeforeAndVrpDomain(updateTime, domain);
    }

    /*
    * This method will check if ims details are present for NBU Master or not, if present will
    * get the corresponding ims server And datacenter details and update domain with that.
    */
    private VrpDomain updateDomainWithCyviRaMastersAPI(DiscoveryContext context, VrpDomain domain) {
        // Both entities must already exist locally. They were saved earlier in persist, so ids
        // from this pass can be found. The same domain object is returned, updated in place.
        CyviRaMastersAPIResponse cyviRaMastersAPIResponse = context.getCyviRaMaster();
        if (cyviRaMastersAPIResponse != null && cyviRaMastersAPIResponse.getImsDetails() != null) {
                Optional<InfrastructureManagementServer> infrastructureManagementServer = infrastructureManagementServerRepository
                    .findById(cyviRaMastersAPIResponse.getImsDetails().getId());
                Optional<Datacenter> datacenter = dcRepo.findById(cyviRaMastersAPIResponse.getDatacenter().getId());
                if (datacenter.isPresent() && infrastructureManagementServer.isPresent()) {
                    domain.setDatacenterId(datacenter.get().getId());
                    domain.setInfrastructureManagementServerId(infrastructureManagementServer.get().getId());
                }
        }
        return domain;
    }
}
