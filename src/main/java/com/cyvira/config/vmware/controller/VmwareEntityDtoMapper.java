/*
 * Converts a VmwareEntity from the service into either a full topology DTO or an id-only summary,
 * and gives each a self link under /config/workloads built from the entity id.
 */
package com.cyvira.config.vmware.controller;

import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.CONFIG_WORKLOADS;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VMWARE_VCENTER_TOPOLOGIES;

import com.cyvira.config.vmware.model.VmwareEntity;
import com.cyvira.config.vmware.model.dto.VcenterEntityDto;
import com.cyvira.config.vmware.model.dto.VcenterEntitySummaryDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.stereotype.Component;

@Component
public class VmwareEntityDtoMapper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareEntityDtoMapper.class);

    /**
     * The caller's path picks the link collection, e.g. id "vc1" with VMWARE_VCENTER_TOPOLOGIES
     * gives /config/workloads/vmware/vcenter-topologies/vc1, and the entity's topology is copied
     * into the DTO's hierarchy.
     */
    public VcenterEntityDto create(VmwareEntity entity, String path) {
        VcenterEntityDto entityDto = new VcenterEntityDto();
        entityDto.setId(entity.getId());
        entityDto.addLink("self", CONFIG_WORKLOADS + path + "/" + entity.getId());
        entityDto.setHierarchy(entity.getTopology());
        return entityDto;
    }

    /**
     * The summary link always uses the regular topology path, whichever handler asks for it.
     */
    public VcenterEntitySummaryDto createSummary(VmwareEntity result) {
        VcenterEntitySummaryDto summaryDto = new VcenterEntitySummaryDto();
        summaryDto.setId(result.getId());
        summaryDto.addLink("self", CONFIG_WORKLOADS + VMWARE_VCENTER_TOPOLOGIES + "/" + result.getId());
        return summaryDto;
    }
}
