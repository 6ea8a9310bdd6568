/*
 * Converts discovery beans read from a VRP server into cache model objects: the domain,
 * datacenters, infrastructure management servers, vCenters, resiliency groups and workloads. The
 * order of calls matters. Datacenters are converted first. convertResiliencyGroup then needs that
 * list to build each group's protections, readiness and source and target datacenters.
 * convertWorkload needs both lists: it links the workload to its datacenter and groups by the id
 * after the last '/' of each ref URL, then records local and remote recovery points and whether
 * the RPO was met. Every method is static; the logger is the only shared state.
 */
package com.cyvira.resiliencyservice.discovery;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.cache.model.Datacenter;
import com.cyvira.resiliencyservice.cache.model.InfrastructureManagementServer;
import com.cyvira.resiliencyservice.cache.model.Protection;
import com.cyvira.resiliencyservice.cache.model.ResiliencyGroup;
import com.cyvira.resiliencyservice.cache.model.VCenter;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.resiliencyservice.cache.model.Workload;
import com.cyvira.resiliencyservice.discovery.beans.VrpAssetConfigDetails;
import com.cyvira.resiliencyservice.discovery.beans.VrpDataProtectionDetails;
import com.cyvira.resiliencyservice.discovery.beans.VrpDataProtectionInfo;
import com.cyvira.resiliencyservice.discovery.beans.VrpDatacenter;
import com.cyvira.resiliencyservice.discovery.beans.VrpEnterprise;
import com.cyvira.resiliencyservice.discovery.beans.VrpIMS;
import com.cyvira.resiliencyservice.discovery.beans.VrpObject;
import com.cyvira.resiliencyservice.discovery.beans.VrpRecoveryReadinessDetails;
import com.cyvira.resiliencyservice.discovery.beans.VrpRecoveryTargets;
import com.cyvira.resiliencyservice.discovery.beans.VrpResiliencyGroup;
import com.cyvira.resiliencyservice.discovery.beans.VrpRpoInMin;
import com.cyvira.resiliencyservice.discovery.beans.VrpServiceObjective;
import com.cyvira.resiliencyservice.discovery.beans.VrpVCenter;
import com.cyvira.resiliencyservice.discovery.beans.VrpWorkload;
import com.cyvira.resiliencyservice.util.JsonHelper;
import com.cyvira.resiliencyservice.util.ResiliencyServiceConstants.RecoveryReadinessEnum;
import com.cyvira.resiliencyservice.util.VrpWorkloadReplicationTech;
import com.cyvira.resiliencyservice.util.VrpWorkloadState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;

public class Converter {
	private static final ILogger LOGGER = LoggerFactory.getLogger(Converter.class);

	public static VrpDomain convertDomain(VrpEnterprise ent) {
		return new VrpDomain().setId(ent.getId()).setName(ent.getName());
	}

	/**
	 * Builds one server per IMS entry of the datacenter. Each server gets its own freshly
	 * converted Datacenter and VrpDomain instead of a shared instance. Each IMS needs at least one
	 * host name; only the first one is kept.
	 */
	public static List<InfrastructureManagementServer> convertInfrastructureManagementServers(VrpDatacenter dataCenter,
			VrpEnterprise vrpEnterprise) {
		List<InfrastructureManagementServer> infrastructureManagementServerList = new ArrayList<>();
		for (VrpIMS vrpIMS : dataCenter.getImsList()) {
			InfrastructureManagementServer infrastructureManagementServer = new InfrastructureManagementServer();

			infrastructureManagementServer.setDatacenter(convertDatacenters(dataCenter));
			infrastructureManagementServer.setVrpDomain(convertDomain(vrpEnterprise));
			infrastructureManagementServer.setHostName(vrpIMS.getHostNames().get(0));
			infrastructureManagementServer.setState(vrpIMS.getState());
			infrastructureManagementServer.setId(vrpIMS.getId());
			infrastructureManagementServer.setName(vrpIMS.getName());
			infrastructureManagementServerList.add(infrastructureManagementServer);
		}

		return infrastructureManagementServerList;
	}

	/**
	 * The datacenter's location must be present, because longitude and latitude are read from it
	 * without a check.
	 */
	public static Datacenter convertDatacenters(VrpDatacenter vrpDatacenter) {
		return new Datacenter().setId(vrpDatacenter.getId()).setName(vrpDatacenter.getName())
				.setLon(vrpDatacenter.getLocation().getLongitude()).setLat(vrpDatacenter.getLocation().getLatitude());
	}

	/**
	 * The datacenter and resiliency group lists must already be converted, since the workload
	 * holds references to those objects instead of building new ones.
	 */
	public static Workload convertWorkload(VrpWorkload vrpWorkload, List<Datacenter> datacenters,
			List<ResiliencyGroup> resiliencyGroups, VrpDomain vrpDomain) {
		Workload workload = new Workload();
		workload.setId(vrpWorkload.getId());
		workload.setName(vrpWorkload.getName());
		// The raw state code from the state map goes through VrpWorkloadState.fromCode, and that
		// enum's code is stored.
		workload.setState(VrpWorkloadState.fromCode(vrpWorkload.getStateMap().get("code")).getCode());
		workload.setTechId1(vrpWorkload.getTechnology());
		workload.setTechId2(vrpWorkload.getTechnology());
		workload.setVmServerId(vrpWorkload.getTechnologyInfo().getEsx().getServer());
		workload.setType(vrpWorkload.getTechnology());
		workload.setUuid(vrpWorkload.getTechnologyInfo().getUuid());

		// The first asset config whose type is "vCenter", in any case, supplies the VM manager id;
		// any later ones are ignored.
		List<VrpAssetConfigDetails> vrpAssetConfigDetails = vrpWorkload.getAssetConfigDetails();
		if (CollectionUtils.isNotEmpty(vrpAssetConfigDetails)) {
			for (VrpAssetConfigDetails vrpAssetConfigDetail : vrpAssetConfigDetails) {
				if ("vCenter".equalsIgnoreCase(vrpAssetConfigDetail.getConfigType())) {
					workload.setVmManagerId(vrpAssetConfigDetail.getConfigId());
					break;
				}
			}
		}

		String workloadSrcDcUrl = vrpWorkload.getDatacenter().getRef();
		// Takes the text after the last '/'; for example, ".../datacenters/dc7" gives "dc7". A ref
		// with no '/' gives 0 as the start index, so the whole string is used. The loop has no
		// break, so the last datacenter that matches wins.
		String workloadSrcDcId = workloadSrcDcUrl.substring(workloadSrcDcUrl.lastIndexOf('/') + 1);
		for (Datacenter datacenter : datacenters) {
			if (datacenter.getId().equalsIgnoreCase(workloadSrcDcId)) {
				workload.setSourceDc(datacenter);
			}
		}

		List<VrpObject> workloadAttachedRgUrlList = vrpWorkload.getRgs();
		// Every matching group sets rg and rgName again and adds its protection details. With
		// several matches, the rg fields end up from the last one, while protectedBy keeps
		// collecting text from all of them.
		for (VrpObject vrpObject : workloadAttachedRgUrlList) {
			String vrpObjRef = vrpObject.getRef();
			String workloadAttachedRgId = vrpObjRef.substring(vrpObjRef.lastIndexOf('/') + 1);

			for (ResiliencyGroup resiliencyGroup : resiliencyGroups) {
				if (workloadAttachedRgId.equalsIgnoreCase(resiliencyGroup.getId())) {
					workload.setRg(resiliencyGroup);
					workload.setRgName(resiliencyGroup.getName());

					// When the group has no target, the empty id matches any URL in the contains
					// check of setCopyProtectionRPO. A copy found outside the source datacenter is
					// then recorded as remote.
					String resGrpTargetDCId = "";
					if (resiliencyGroup.getTargetDc() != null) {
						resGrpTargetDCId = resiliencyGroup.getTargetDc().getId();
					}

					List<Protection> protections = resiliencyGroup.getProtections();
					verifyAndSetProtectionDetails(vrpWorkload, protections, workloadSrcDcId, resGrpTargetDCId, workload);

				}
			}

		}
		workload.setVrpDomain(vrpDomain);

		return workload;
	}

	/**
	 * Uses the single data protection info only when the list is empty. Otherwise it processes
	 * each list entry in order, and each entry can overwrite the local recovery point. After the
	 * loop, the local values are reset to the ones seen right after the entry whose type matches
	 * the protection with the lowest RPO. Example: protections replication rpo 15 and copy rpo 60,
	 * with the list ordered [replication, copy]. The copy entry overwrites local RP with its
	 * backup time, and the replication lag values are then put back. If neither case applies, the
	 * workload is left unchanged.
	 */
	public static void verifyAndSetProtectionDetails(VrpWorkload vrpWorkload, List<Protection> protections,
			String workloadSrcDcId, String resGrpTargetDCId, Workload workload) {
		if (CollectionUtils.isEmpty(vrpWorkload.getDataProtectionInfoList())
				&& vrpWorkload.getDataProtectionInfo() != null) {
			setRPODetailsForEachDataProtectionInfo(protections, workloadSrcDcId, resGrpTargetDCId, workload,
					vrpWorkload.getDataProtectionInfo());
		} else if (CollectionUtils.isNotEmpty(vrpWorkload.getDataProtectionInfoList())) {
			long rpO = 0;
			boolean isBackupFound = false;
			Boolean metRPO = false;
			Optional<Protection> minRpoProtection = getMinRpoProtectionTech(protections);

			for (VrpDataProtectionInfo vrpDataProtectionInfo : vrpWorkload.getDataProtectionInfoList()) {
				setRPODetailsForEachDataProtectionInfo(protections, workloadSrcDcId, resGrpTargetDCId, workload,
						vrpDataProtectionInfo);
				if (minRpoProtection.isPresent()
						&& minRpoProtection.get().getType().equalsIgnoreCase(vrpDataProtectionInfo.getProtectionType())) {
					isBackupFound = true;
					rpO = workload.getLocalRP();
					metRPO = workload.isMetLocalRPO();
				}
			}
			if (isBackupFound) {
				workload.setLocalRP(rpO);
				workload.setMetLocalRPO(metRPO);
			}

		}
	}

	/**
	 * A null technology becomes an empty string. JsonHelper turns the details JSON into an array
	 * so that single and repeated entries go through the same path.
	 */
	private static void setRPODetailsForEachDataProtectionInfo(List<Protection> protections, String workloadSrcDcId,
			String resGrpTargetDCId, Workload workload, VrpDataProtectionInfo vrpDataProtectionInfo) {
		JsonNode dataProtectionInfo = vrpDataProtectionInfo.getDetails();
		String protectiontype = vrpDataProtectionInfo.getProtectionType();
		String techType = "";
		if (vrpDataProtectionInfo.getTechnology() != null) {
			techType = vrpDataProtectionInfo.getTechnology();
		}
		ArrayNode dataProtectionInfoArray = JsonHelper.toArrayNode(dataProtectionInfo);
		setProtectionRPODetails(dataProtectionInfoArray, protections, workloadSrcDcId, resGrpTargetDCId, protectiontype, workload,
				techType);
	}

	/**
	 * Only the first protection of the group whose type equals the info's type (ignoring case) is
	 * used. Without one, no RP is set, but protectedBy is still joined.
	 */
	public static void setProtectionRPODetails(ArrayNode dataProtectionInfoArray, List<Protection> protections,
			String workloadSrcDcId, String resGrpTargetDCId, String protectiontype, Workload workload, String techType) {
		Optional<Protection> pro = protections.stream()
				.filter(protection -> protectiontype.equalsIgnoreCase(protection.getType())).findFirst();
		List<String> protectionDetails = new ArrayList<>();
		if (pro.isPresent()) {
			// A copy with exactly one entry is always labelled with the "protectedby.localpolicy"
			// name. With several entries, each entry that has a protectedBy code adds its own
			// label.
			if ("copy".equalsIgnoreCase(protectiontype)) {
				if (dataProtectionInfoArray.size() == 1) {
					protectionDetails.add(
							VrpWorkloadReplicationTech.fromCode("protectedby.localpolicy").getName());
					setCopyProtectionRPO(dataProtectionInfoArray.get(0), pro.get().getRpo(), workloadSrcDcId,
							resGrpTargetDCId, workload);
				} else {
					setCopyProtectionTechnology(dataProtectionInfoArray, protectionDetails, pro.get(),
							workloadSrcDcId, resGrpTargetDCId, workload);
				}
			} else if ("replication".equalsIgnoreCase(protectiontype)) {
				setReplicationProtectionTechnology(dataProtectionInfoArray, protectionDetails, pro.get(), workload,
						techType);

			}
		}
		String protectionsList = protectionDetails.stream().map(n -> String.valueOf(n))
				.collect(Collectors.joining(","));
		// A null earlier value is dropped before joining. For example, an existing "A" plus new
		// "B,C" gives "A, B,C". An empty new list still adds a separator when an earlier value
		// exists.
		workload.setProtectedBy(Stream.of(workload.getProtectedBy(), protectionsList).filter(Objects::nonNull)
				.collect(Collectors.joining(", ")));
	}

	/**
	 * Entries without a protectedBy field add no label, but they still update the recovery point,
	 * so the last entry for each datacenter wins.
	 */
	public static void setCopyProtectionTechnology(ArrayNode dataProtectionInfoArray,
			List<String> protectionDetails, Protection pro, String workloadSrcDcId, String resGrpTargetDCId,
			Workload workload) {
		for (JsonNode dataProtectionDetails : dataProtectionInfoArray) {
			if (dataProtectionDetails.has("protectedBy")) {
				protectionDetails.add(VrpWorkloadReplicationTech
						.fromCode(dataProtectionDetails.path("protectedBy").path("code").asText()).getName());
			}

			setCopyProtectionRPO(dataProtectionDetails, pro.getRpo(), workloadSrcDcId, resGrpTargetDCId,
					workload);
		}
	}

	/**
	 * Applies RPO for every entry, then adds a single label for the whole info, taken from
	 * techType and not from the entries.
	 */
	public static void setReplicationProtectionTechnology(ArrayNode dataProtectionInfoArray,
			List<String> protectionDetails, Protection pro, Workload workload, String techType) {
		for (JsonNode dataProtectionDetails : dataProtectionInfoArray) {
			setReplicationProtectionRPO(dataProtectionDetails, pro.getRpo(), workload);
		}
		protectionDetails.add(VrpWorkloadReplicationTech.fromCode(techType).getName());
	}

	/**
	 * Both times are in minutes since the epoch, and a missing lastBackupTime reads as 0. The
	 * stored RP is the backup time itself, not its age. Example: now 1000, backup 940, rpo 60
	 * gives an age of 60, which is within 60, so the RPO counts as met. A null rpo leaves the met
	 * flag null. The source datacenter is checked before the target, so a URL containing both ids
	 * counts as local.
	 */
	public static void setCopyProtectionRPO(JsonNode dataProtectionDetails, Long rpo, String workloadSrcDcId,
			String resGrpTargetDCId, Workload workload) {
		String actualDcUrl = dataProtectionDetails.path("datacenter").path("ref").asText();
		long currentTime = TimeUnit.MILLISECONDS.toMinutes((new Date()).getTime());
		long backupTime = TimeUnit.MILLISECONDS.toMinutes(dataProtectionDetails.path("lastBackupTime").asLong());
		Boolean metRpo = null;
		if (rpo != null) {
			metRpo = (currentTime - backupTime) <= rpo ? true : false;
		}
		if (actualDcUrl.contains(workloadSrcDcId)) {
			workload.setLocalRP(backupTime);
			workload.setMetLocalRPO(metRpo);
		} else if (actualDcUrl.contains(resGrpTargetDCId)) {
			workload.setRemoteRP(backupTime);
			workload.setMetRemoteRPO(metRpo);
		}
	}

	public static void setReplicationProtectionRPO(JsonNode dataProtectionDetails, Long rpo, Workload workload) {
		// A missing lagSec reads as 0.
		Long replLagSec = dataProtectionDetails.path("lagSec").asLong();
		LOGGER.debug("replLag in seconds:" + replLagSec);
		long currentTimeInSecond = System.currentTimeMillis() / 1000;
		// The lag is converted to whole minutes, rounded down; for example, 150 seconds gives 2.
		Long replicationLagInMin = TimeUnit.SECONDS.toMinutes(replLagSec);
		workload.setLocalRP(replicationLagInMin);
		Long rp = currentTimeInSecond - replLagSec;
		// now minus rp equals the lag, so this tests lag <= rpo * 60. Example: 900 seconds against
		// an rpo of 15 passes. The flag is only ever set to true here, so a failing check leaves
		// any earlier value in place.
		if (rpo != null && (currentTimeInSecond - rp) <= (rpo * 60)) {
			workload.setMetLocalRPO(true);
		}
	}

	public static VCenter convertVCenter(VrpVCenter vCenter, VrpDomain vrpDomain) {
		return new VCenter().setId(vCenter.getId()).setServer(vCenter.getServer())
				.setDc(convertDatacenters(vCenter.getDatacenter())).setVrpDomain(vrpDomain);
	}

	public static ResiliencyGroup convertResiliencyGroup(VrpResiliencyGroup vrpResiliencyGroup,
			List<Datacenter> datacenters, VrpDomain vrpDomain) {
		ResiliencyGroup resiliencyGroup = new ResiliencyGroup();
		resiliencyGroup.setId(vrpResiliencyGroup.getId());
		resiliencyGroup.setName(vrpResiliencyGroup.getName());
		// 0 when online, 1 otherwise
		resiliencyGroup.setState("state.online".equalsIgnoreCase(vrpResiliencyGroup.getState().path("code").asText())
				? 0
				: 1);
		resiliencyGroup.setVrpDomain(vrpDomain);

		List<Protection> protections = new ArrayList<>();
		VrpServiceObjective vrpServiceObjective = vrpResiliencyGroup.getServiceObjective();
		resiliencyGroup.setServiceObjectiveName(vrpServiceObjective.getName());
		// Without recovery targets, the group gets an empty protection list, and readiness is
		// computed from that empty list.
		if(CollectionUtils.isNotEmpty(vrpServiceObjective.getRecoveryTargetsList())) {
			protections = getProtections(vrpResiliencyGroup, vrpServiceObjective);
		}
		resiliencyGroup.setProtections(protections);
		resiliencyGroup.setRecoveryReadiness(getRecoveryReadiness(protections, vrpResiliencyGroup));
		String resiliencyGrpSrcDCUrl = "";
		// The source datacenter comes from the first active datacenter's ref; with several matches
		// in the converted list, the last one wins.
		if(CollectionUtils.isNotEmpty(vrpResiliencyGroup.getActiveDatacenters())){
			resiliencyGrpSrcDCUrl = vrpResiliencyGroup.getActiveDatacenters().get(0).getRef();
		}
		List<VrpObject> dataCenterList = vrpResiliencyGroup.getDatacenters();

		for (Datacenter datacenter : datacenters) {
			if (datacenter.getId().equalsIgnoreCase(
					resiliencyGrpSrcDCUrl.substring(resiliencyGrpSrcDCUrl.lastIndexOf('/') + 1))) {
				resiliencyGroup.setSourceDc(datacenter);
			}
		}

		// The target is the first of the group's datacenters whose id differs from the source id
		// (compared case-sensitively). It is then matched against the converted list ignoring
		// case. Example: refs [.../dcA, .../dcB] with source dcA give target dcB.
		for (Datacenter datacenter : datacenters) {
			Optional<VrpObject> vrpObject = dataCenterList.stream().filter(p -> !p.getRef()
					.substring(p.getRef().lastIndexOf('/') + 1)
					.equals(resiliencyGroup.getSourceDc() != null ? resiliencyGroup.getSourceDc().getId() : ""))
					.findFirst();
			if (vrpObject.isPresent()) {
				VrpObject targetDC = vrpObject.get();
				String targetDcUrl = targetDC.getRef();
				String targetDcId = targetDcUrl.substring(targetDcUrl.lastIndexOf('/') + 1);
				if (targetDcId.equalsIgnoreCase(datacenter.getId())) {
					resiliencyGroup.setTargetDc(datacenter);
				}
			}
		}
		return resiliencyGroup;
	}

	/**
	 * Monitored RPO entries come first. Recovery targets are added after them only when no
	 * monitored entry has the same type and technology. When the group has no data protection
	 * info, the technology is null on both sides and counts as the same.
	 */
	private static List<Protection> getProtections(VrpResiliencyGroup vrpResiliencyGroup, VrpServiceObjective vrpServiceObjective) {
		List<Protection> protections = new ArrayList<>();
		// getMonitored is unboxed, so it must not be null. Only these entries carry an rpo;
		// recovery targets keep a null rpo, so getMinRpoProtectionTech never picks them.
		if (vrpServiceObjective.getMonitored() && CollectionUtils.isNotEmpty(vrpServiceObjective.getRpoInMin())) {
			for (VrpRpoInMin vrpRpoInMin : vrpServiceObjective.getRpoInMin()) {
				Protection protection = new Protection();
				protection.setRgId(vrpResiliencyGroup.getId());
				protection.setType(vrpRpoInMin.getType());
				protection.setRpo(vrpRpoInMin.getValue());
				setProtectionTechnologyDetails(protection, vrpResiliencyGroup.getDataProtectionInfo());
				protections.add(protection);

			}
		}
		List<Protection> nonMonitoredProtections=new ArrayList<>();
		for (VrpRecoveryTargets vrpRecoveryTargets : vrpServiceObjective.getRecoveryTargetsList()) {
			Protection protection = new Protection();
			protection.setRgId(vrpResiliencyGroup.getId());
			protection.setType(vrpRecoveryTargets.getRecoveryTargetType());
			setProtectionTechnologyDetails(protection, vrpResiliencyGroup.getDataProtectionInfo());
			if (protections.stream()
					.noneMatch(protect -> protect.getType().equalsIgnoreCase(protection.getType()) && (protect.getTechnology() == null
							? protection.getTechnology() == null
							: protect.getTechnology().equalsIgnoreCase(protection.getTechnology()))))
				nonMonitoredProtections.add(protection);
		}
		protections.addAll(nonMonitoredProtections);
		return protections;
	}
	/**
	 * Without a readiness list, the group's own readiness code is returned as it is.
	 */
	private static String getRecoveryReadiness(List<Protection> protections, VrpResiliencyGroup vrpResiliencyGroup) {
		if(CollectionUtils.isEmpty(vrpResiliencyGroup.getRecoveryReadinessList())){
			return vrpResiliencyGroup.getRecoveryReadiness().getCode();
		}
		if (vrpResiliencyGroup.getServiceObjective().getMonitored()) {
			// For a monitored objective, readiness is the entry for the type of the lowest-RPO
			// protection. It is LOW when no protection has an rpo, or when no entry has that type.
			Optional<Protection> protect = getMinRpoProtectionTech(protections);
			if (!protect.isPresent())
				return RecoveryReadinessEnum.LOW.toString();
			for (VrpRecoveryReadinessDetails readinessDetails : vrpResiliencyGroup.getRecoveryReadinessList()) {
				if (readinessDetails.getType().equalsIgnoreCase(protect.get().getType())) {
					return readinessDetails.getDetails().getCode();
				}
			}
		} else {
			// For an unmonitored objective, the best code wins, with HIGH over MEDIUM over LOW.
			// For example, [low, medium] gives MEDIUM.
			List<String> recoveryReadiness = vrpResiliencyGroup.getRecoveryReadinessList().stream()
					.map(readinessDetails -> readinessDetails.getDetails().getCode())
					.collect(Collectors.toList());

			if (recoveryReadiness.stream()
					.anyMatch(RecoveryReadinessEnum.HIGH.toString()::equalsIgnoreCase)) {
				return RecoveryReadinessEnum.HIGH.toString();
			}
			if (recoveryReadiness.stream()
					.anyMatch(RecoveryReadinessEnum.MEDIUM.toString()::equalsIgnoreCase)) {
				return RecoveryReadinessEnum.MEDIUM.toString();
			}
		}
		return RecoveryReadinessEnum.LOW.toString();
	}


	/**
	 * Get the least RPO protection technology from the given list of protections
	 */
	private static Optional<Protection> getMinRpoProtectionTech(List<Protection> protections) {
		return protections.stream()
				.filter(protection -> protection.getRpo() != null)
				.collect(Collectors.toList())
				.stream().min(Comparator.comparing(Protection::getRpo));

	}
	/**
	 * The technology is the names of every data protection entry of the same type, joined by
	 * commas. Empty info leaves the technology null. Info with no entry of that type gives an
	 * empty string, which the null check in getProtections treats as different from null.
	 */
	private static void setProtectionTechnologyDetails(Protection protect,
			List<VrpDataProtectionDetails> dataProtectionInfo) {
		if (CollectionUtils.isNotEmpty(dataProtectionInfo)) {
			List<String> technologies = dataProtectionInfo.stream()
					.filter(vrpDataProtectionDetails -> vrpDataProtectionDetails.getType()
							.equalsIgnoreCase(protect.getType()))
					.map(VrpDataProtectionDetails::getTechnology).collect(Collectors.toList());

			String techList = technologies.stream()
					.map(n -> VrpWorkloadReplicationTech.fromCode(String.valueOf(n)).getName())
					.collect(Collectors.joining(","));
			protect.setTechnology(techList);
		}
	}
}
