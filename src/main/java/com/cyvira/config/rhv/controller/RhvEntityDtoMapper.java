package com.cyvira.config.rhv.controller;

import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.CONFIG_WORKLOADS;
import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.RHV_TOPOLOGIES_BASE_URL;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.config.rhv.dto.RhvEntityDto;
import com.cyvira.config.rhv.dto.RhvServerInformation;
import com.cyvira.config.rhv.dto.RhvStorageDomainDto;
import com.cyvira.config.rhv.dto.StorageDomain;
import com.cyvira.config.rhv.model.RHVTopologyDBEntity;

import java.io.IOException;
import java.util.Arrays;

import org.springframework.stereotype.Component;

/**
 * This component allows to map the rhv details to RhvEntityDto.
 *
 */
@Component
public class RhvEntityDtoMapper {

    /**
     * @param entity rhv details
     * @return dto containing the rhv details
     * @throws IOException
     */
    public RhvEntityDto create(RHVTopologyDBEntity entity, String path) throws IOException {
        RhvEntityDto entityDto = new RhvEntityDto();
        entityDto.setId(entity.getId());
        // The caller supplies the path segment, so the same entity can link under either the
        // topologies or the recovery-topologies route.
        entityDto.addLink("self", CONFIG_WORKLOADS + path + "/" + entity.getId());

        // Writing the topology to JSON and reading it back reshapes it into RhvServerInformation;
        // properties it does not know are dropped.
        ObjectMapper mapper = new ObjectMapper();
        String workloadSpecificJsonData = mapper.writeValueAsString(entity.getTopology());
        // Cluster children are read through their children property and serialized again as
        // clusters.
        RhvServerInformation obj = mapper.readValue(workloadSpecificJsonData, RhvServerInformation.class);
        entityDto.setHierarchy(obj);

        return entityDto;
    }

    /**
     * Method to create RhvEntityDto
     *
     * @param result rhv details.
     * @return dto containing the rhv details.
     */
    public RhvEntityDto createSummary(RHVTopologyDBEntity result) {
        RhvEntityDto summaryDto = new RhvEntityDto();

        summaryDto.setId(result.getId());
        // Summary links always use the topologies base URL, whatever route was used.
        summaryDto.addLink("self", RHV_TOPOLOGIES_BASE_URL + "/" + result.getId());
        return summaryDto;
    }

    /**
     * Method to create RhvStorageDomainDto
     *
     * @param clusterNode node whose children are the storage domains.
     * @return dto containing the storage domains.
     */
    public RhvStorageDomainDto mapStorageDomains(HierarchyTreeNode clusterNode,
                                                 String id,
                                                 String dataCenter,
                                                 String path) throws IOException {
        RhvStorageDomainDto dto = new RhvStorageDomainDto();
        dto.setId(id);
        // This must stay in step with RHV_TOPOLOGIES_STORAGE_DOMAIN_URI, which it spells out by
        // hand.
        dto.addLink("self", CONFIG_WORKLOADS + path + "/" + id + "/datacenters" + "/" + dataCenter + "/storage-domains");

        ObjectMapper mapper = new ObjectMapper();
        // Each child node of the cluster becomes one StorageDomain, in the same order.
        String workloadSpecificJsonData = mapper.writeValueAsString(clusterNode.getChildren());
        StorageDomain[] obj = mapper.readValue(workloadSpecificJsonData, StorageDomain[].class);
        // The returned list has a fixed size.
        dto.setStorageDomains(Arrays.asList(obj));

        return dto;
    }
}
