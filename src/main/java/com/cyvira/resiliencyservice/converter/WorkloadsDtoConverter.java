/*
 * Converts cached workload, resiliency group and datacenter models, plus raw JSON asset arrays,
 * into WorkloadsResponseDto and ResiliencyGroupDetailsDto objects for API responses.
 * getWorkloadsList joins each managed workload to its vCenter, resiliency group and datacenters by
 * case-insensitive comparison of ids and server names. getUnmanagedWorkloadsList does the same
 * vCenter join for JSON assets. getResiliencyGroupDetailsDto rolls per-workload RPO flags and
 * protection data up to group level and reuses getDatacenterDetails and getRGWorkloads. All
 * conversion methods are static and read only their arguments.
 */
package com.cyvira.resiliencyservice.converter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.github.dozermapper.core.Mapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.cache.model.Datacenter;
import com.cyvira.resiliencyservice.cache.model.Protection;
import com.cyvira.resiliencyservice.cache.model.ResiliencyGroup;
import com.cyvira.resiliencyservice.cache.model.VCenter;
import com.cyvira.resiliencyservice.cache.model.Workload;
import com.cyvira.resiliencyservice.dto.ProtectionDetails;
import com.cyvira.resiliencyservice.dto.ResiliencyGroupDetailsDto;
import com.cyvira.resiliencyservice.dto.WorkloadsResponseDto;
import com.cyvira.resiliencyservice.dto.datacenter.DatacenterDetails;
import com.cyvira.resiliencyservice.dto.datacenter.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

public class WorkloadsDtoConverter {

    @Autowired
    protected Mapper mapper;

    private static final ILogger LOGGER = LoggerFactory.getLogger(WorkloadsDtoConverter.class);


    public static List<WorkloadsResponseDto> getWorkloadsList(Page<Workload> workloads, List<VCenter> vCenters, List<ResiliencyGroup> rgs, List<Datacenter> datacenters){

        List<WorkloadsResponseDto> workloadsList = new ArrayList<WorkloadsResponseDto>();

        // Iterating the Page covers only its current content, so the result holds at most one page
        // of workloads in page order.
        workloads.forEach(workload -> {

            WorkloadsResponseDto wdDto = new WorkloadsResponseDto();
            // Every workload must carry a resiliency group, since its id is read unconditionally
            // and drives the group lookup below.
            String rgId = workload.getRg().getId();
            wdDto.setId(workload.getId());
            wdDto.setName(workload.getName());
            wdDto.setResiliencyGroupId(rgId);
            wdDto.setRecoveryReadiness(workload.getRg().getRecoveryReadiness());
            // Workloads from the cache are always reported as managed, in contrast to
            // getUnmanagedWorkloadsList.
            wdDto.setManaged(true);
            wdDto.setState(workload.getState());
            wdDto.setSourceDatacenterDetails(getDatacenterDetails(datacenters,workload.getSourceDc()));
            wdDto.setTechId1(workload.getTechId1());
            wdDto.setTechId2(workload.getTechId2());
            wdDto.setVmManagerId(workload.getVmManagerId());
            // The loop does not stop at a match, so if several vCenters share the server name
            // ignoring case the last one's domain id wins; with no match the domain id stays
            // unset.
            for(VCenter vc: vCenters){
                if(vc.getServer().equalsIgnoreCase(workload.getVmManagerId()))
                    wdDto.setDomainId(vc.getVrpDomain().getId());
            }
            wdDto.setVmServerId(workload.getVmServerId());
            wdDto.setWorkloadType(workload.getType());
            ProtectionDetails protectionDetails = new ProtectionDetails();
            // The group lookup ignores case and takes the first match; if none matches, target
            // datacenter, RPO, protection and group name all stay unset.
            Optional<ResiliencyGroup> rg = rgs.stream().filter(p -> p.getId().equalsIgnoreCase(rgId)).findFirst();
            if(rg.isPresent()){
                if(rg.get().getTargetDc()!=null)
                    wdDto.setTargetDatacenterDetails(getDatacenterDetails(datacenters,rg.get().getTargetDc()));
                // The boxed flag has three outcomes: null gives an empty RPO string and leaves
                // meetingLocalRPO unset, true gives MEETING and false gives NOT_MEETING.
                Boolean rpoMet = workload.isMetLocalRPO();
                if(rpoMet ==null)
                    protectionDetails.setRpo("");
                else if(rpoMet) {
                    protectionDetails.setRpo("MEETING");
                    wdDto.setMeetingLocalRPO(true);
                }
                else {
                    protectionDetails.setRpo("NOT_MEETING");
                    wdDto.setMeetingLocalRPO(false);
                }
                if(rg.get().getProtections()!=null && CollectionUtils.isNotEmpty(rg.get().getProtections()))  {
                    // Protection types are joined with a comma and a space; for example snapshot
                    // and replication become "snapshot, replication".
                    List<String> protectionTypes = rg.get().getProtections().stream().map(p -> p.getType()).collect(Collectors.toList());
                    protectionDetails.setType(String.join(", ", protectionTypes));
                }
                // The protection details, with RPO and types, are attached only when protectedBy
                // is non-empty; otherwise they are built and dropped.
                if (StringUtils.isNotEmpty(workload.getProtectedBy())) {
                    protectionDetails.setProtectedBy(workload.getProtectedBy());
                    wdDto.setProtection(protectionDetails);
                    wdDto.setProtectedBy(workload.getProtectedBy());
                }

                wdDto.setResiliencyGroupName(rg.get().getName());
            }
            workloadsList.add(wdDto);
        });
        return workloadsList;

    }


    /**
     * Returns an empty DatacenterDetails, not null, when no list entry matches by id. The id comes
     * from the list entry, while name and coordinates come from the datacenter argument.
     */
    public static DatacenterDetails getDatacenterDetails(List<Datacenter> datacenters, Datacenter datacenter) {
        DatacenterDetails dcDetails = new DatacenterDetails();
        for(Datacenter dc : datacenters) {
            if(dc.getId().equalsIgnoreCase(datacenter.getId())) {

                dcDetails.setId(dc.getId());
                dcDetails.setName(datacenter.getName());
                Location loc = new Location();
                loc.setName(datacenter.getName());
                loc.setLatitude(datacenter.getLat());
                loc.setLongitude(datacenter.getLon());
                dcDetails.setLocation(loc);
            }
        }

        return dcDetails;
    }

    public static List<WorkloadsResponseDto> getUnmanagedWorkloadsList(ArrayNode wlArray, List<VCenter> vCenters) {
        List<WorkloadsResponseDto> wls = new ArrayList<WorkloadsResponseDto>();
        // Jackson's path returns a missing node for absent keys, and asText on it gives an empty
        // string, so absent fields become empty strings instead of throwing.
        for (JsonNode asset : wlArray) {
            WorkloadsResponseDto wlDto = new WorkloadsResponseDto();

            wlDto.setId(asset.path("id").asText());
            wlDto.setVmServerId(asset.path("host").asText());
            // Only a powerState of poweredOn, ignoring case, maps to state 0; any other or missing
            // value maps to 1.
            wlDto.setState("poweredOn".equalsIgnoreCase(asset.path("powerState").asText()) ? 0 : 1);
            wlDto.setWorkloadType(asset.path("commonAssetAttributes").path("workloadType").asText());
            wlDto.setName(asset.path("commonAssetAttributes").path("displayName").asText());
            wlDto.setUuid(asset.path("uuid").asText());
            wlDto.setManaged(false);
            String vCenterId = asset.path("vCenter").asText();
            wlDto.setVmManagerId(vCenterId);
            wlDto.setProviderGeneratedId(asset.path("commonAssetAttributes").path("providerGeneratedId").asText());
            // As in getWorkloadsList, the last vCenter whose server matches the asset's vCenter
            // value supplies the domain id.
            for (VCenter vc : vCenters) {
                if (vc.getServer().equalsIgnoreCase(vCenterId))
                    wlDto.setDomainId(vc.getVrpDomain().getId());
            }
            wls.add(wlDto);
        }
        return wls;
    }


    public static ResiliencyGroupDetailsDto getResiliencyGroupDetailsDto(ResiliencyGroup resiliencyGroup, List<Workload> managedWorkloads ,Datacenter datacenter) {
        ResiliencyGroupDetailsDto rgDetailsDto = new ResiliencyGroupDetailsDto();
        rgDetailsDto.setId(resiliencyGroup.getId());
        rgDetailsDto.setName(resiliencyGroup.getName());
        rgDetailsDto.setRecoveryReadiness(resiliencyGroup.getRecoveryReadiness());
        rgDetailsDto.setServiceObjective(resiliencyGroup.getServiceObjectiveName());
        // An empty workload list satisfies allMatch, so it yields "". If some but not all flags
        // are null, a null flag counts as not meeting.
        if(managedWorkloads.stream().allMatch(wl -> wl.isMetLocalRPO() == null))
            rgDetailsDto.setMeetingRPO("");
        else
            rgDetailsDto.setMeetingRPO(managedWorkloads.stream().allMatch(wl -> Boolean.TRUE.equals(wl.isMetLocalRPO())) ? "MEETING" : "NOT_MEETING");
        rgDetailsDto.setDomainId(resiliencyGroup.getVrpDomain().getId());
        // A one-element list holding the target datacenter makes getDatacenterDetails match it;
        // without a target the details are null.
        rgDetailsDto.setTargetDatacenterDetails(datacenter != null ? getDatacenterDetails(Arrays.asList(datacenter),datacenter) : null);
        List<Protection> protections = resiliencyGroup.getProtections();
        // A null protections list leaves data availability and RPO unset, while an empty list
        // gives an empty availability string and an RPO of -1.
        if(protections != null) {
            List<String> proTypes = protections.stream().map(p -> p.getTechnology()).collect(Collectors.toList());
            String dataAvailability = "";
            // Joins technologies with a comma and a space; for example technologies A then B give
            // "A, B".
            for (String proType : proTypes) {
                if (StringUtils.isEmpty(dataAvailability))
                    dataAvailability = proType;
                else
                    dataAvailability = dataAvailability + ", " + proType;
            }
            rgDetailsDto.setDataAvailability(dataAvailability);
            // Takes the lowest non-null RPO across protections, and -1 means none reported one;
            // for example RPOs 300, null and 60 give 60.
            OptionalLong lowestRpo = protections.stream().map(p -> p.getRpo()).filter(Objects::nonNull).collect(Collectors.toList()).stream().mapToLong(rpo -> rpo).min();
            Long rpo = lowestRpo.isPresent() ? lowestRpo.getAsLong() : null;
            rgDetailsDto.setRpo(rpo != null ? rpo : -1);
        }

        rgDetailsDto.setAssets(getRGWorkloads(managedWorkloads));
        return rgDetailsDto;
    }

    /**
     * Copies only name, state and server id for each workload, keeping list order.
     */
    public static List<WorkloadsResponseDto> getRGWorkloads(List<Workload> managedWorkloads) {
        List<WorkloadsResponseDto> workloadsList = new ArrayList<WorkloadsResponseDto>();
        for(Workload workload : managedWorkloads) {
            WorkloadsResponseDto wdDto = new WorkloadsResponseDto();
            wdDto.setName(workload.getName());
            wdDto.setState(workload.getState());
            wdDto.setVmServerId(workload.getVmServerId());
            workloadsList.add(wdDto);
        }
        return workloadsList;
    }
}
