/*
 * Serves HTTP requests for stored vCenter topologies and for the datastores, resource pools and
 * networks of one ESXi server by delegating to VmwarevCenterService. Topology handlers get an
 * Optional<VmwareEntity> or a boolean from the service and pass the entity to
 * VmwareEntityDtoMapper, which builds the response DTO and its self link. An empty result becomes
 * an exception: ResourceNotFoundException for get, recovery view and delete, and NBException for
 * upload and hierarchy store. The three ESXi handlers always answer 200 with a DTO named after the
 * vCenter and ESXi pair, and they pass the optional Force-Update header to the service.
 */
package com.cyvira.config.vmware.controller;

import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.CONFIG_WORKLOADS;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.DATASTORE_RESOURCE;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.ESXISERVER;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.FORCE_UPDATE;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.NETWORK_RESOURCE;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.RESOURCEPOOL_RESOURCE;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VMWARE_RECOVERY_VCENTER_TOPOLOGIES;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VMWARE_VCENTER_TOPOLOGIES;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VMWARE_VCENTER_WORKLOAD;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VM_DATASTORES;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VM_NETWORKS;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.VM_RESOURCEPOOLS;
import static com.cyvira.config.vmware.controller.VmwareDetailsControllerConstants.WLOAD_ID;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.config.vmware.model.VmwareEntity;
import com.cyvira.config.vmware.model.dto.VcenterEntityDto;
import com.cyvira.config.vmware.model.dto.VcenterEntitySummaryDto;
import com.cyvira.config.vmware.model.dto.VmwareDatastoreDto;
import com.cyvira.config.vmware.model.dto.VmwareNetworkDto;
import com.cyvira.config.vmware.model.dto.VmwareResourcePoolDto;
import com.cyvira.config.vmware.service.VmwarevCenterService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.IOException;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * REST endpoints for stored vCenter topologies and for per-ESXi datastores, resource pools and
 * networks. Every handler answers in the application/vnd.cyvira+json media type and needs API
 * version 2.0 or later.
 */
@RestController
public class VmwareDetailsController {

    /**
     * Field-injected mapper that turns service entities into DTOs; the topology handlers use it,
     * while the ESXi handlers build their DTOs inline.
     */
    @Autowired
    VmwareEntityDtoMapper dtoMapper;

    /**
     * Field-injected service that does all storing, lookup, deletion and resource fetching; this
     * controller only maps its results to HTTP responses.
     */
    @Autowired
    VmwarevCenterService service;

    /**
     * Both the vendor multipart type and plain multipart/form-data are accepted, and the "file"
     * part is required.
     */
    @PostMapping(path = CONFIG_WORKLOADS + VMWARE_VCENTER_TOPOLOGIES, consumes = {"multipart/vnd.cyvira+form-data",
            "multipart/form-data"}, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<CyviRaResource> handleFileUpload(@RequestParam(name = "file")
    MultipartFile file) throws IOException, NBException, InvalidInputException {

        // An empty Optional means nothing was stored, and it is reported below as an NBException
        // rather than as a missing resource.
        Optional<VmwareEntity> result = service.store(file, "");

        if (result.isPresent()) {
            // The summary carries only the id and a self link to the regular topology path, not
            // the topology itself.
            VcenterEntitySummaryDto summary = dtoMapper.createSummary(result.get());
            return new ResponseEntity(summary, HttpStatus.OK);
        }

        throw new NBException("file store failed.");
    }

    /**
     * WLOAD_ID uses the pattern {id:.+}, so an id containing dots is bound whole instead of losing
     * its last dotted part as a suffix.
     */
    @DeleteMapping(value = CONFIG_WORKLOADS + VMWARE_VCENTER_TOPOLOGIES + WLOAD_ID, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity handleDelete(@PathVariable(name = "id")
    String id) throws IOException, NBException {
        // A false result means nothing was deleted, which becomes a not-found error; success
        // answers 204 with no body.
        boolean result = service.delete(id);

        if (result) {
            return new ResponseEntity(HttpStatus.NO_CONTENT);
        }

        throw new ResourceNotFoundException();
    }

    @GetMapping(value = CONFIG_WORKLOADS + VMWARE_RECOVERY_VCENTER_TOPOLOGIES + WLOAD_ID, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<CyviRaResource> handleRecoveryGetView(@PathVariable(name = "id")
    String id) throws NBException, IOException {
        Optional<VmwareEntity> result = service.getRecoveryView(id);

        if (result.isPresent()) {
            // Passing the recovery path makes the self link point back here, e.g. id "vc1" gives
            // /config/workloads/vmware/vcenter-recovery-topologies/vc1.
            VcenterEntityDto entityDto = dtoMapper.create(result.get(), VMWARE_RECOVERY_VCENTER_TOPOLOGIES);
            return new ResponseEntity(entityDto, HttpStatus.OK);
        }

        throw new ResourceNotFoundException();
    }

    @GetMapping(value = CONFIG_WORKLOADS + VMWARE_VCENTER_TOPOLOGIES + WLOAD_ID, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<CyviRaResource> handleGet(@PathVariable(name = "id")
    String id) throws NBException, IOException {
        // An empty Optional means no topology with this id is stored, so the request ends as not
        // found.
        Optional<VmwareEntity> result = service.get(id);

        if (result.isPresent()) {
            VcenterEntityDto entityDto = dtoMapper.create(result.get(), VMWARE_VCENTER_TOPOLOGIES);
            return new ResponseEntity(entityDto, HttpStatus.OK);
        }

        throw new ResourceNotFoundException();
    }

    /**
     * PUT takes no body; the path id alone tells the service which hierarchy to store, and the
     * reply is the same summary that upload returns.
     */
    @PutMapping(value = CONFIG_WORKLOADS + VMWARE_VCENTER_TOPOLOGIES + WLOAD_ID, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<CyviRaResource> postVmserverHierarchy(@PathVariable(name = "id")
    String id) throws NBException, IOException {
        Optional<VmwareEntity> result = service.storeHierarchy(id);

        if (result.isPresent()) {
            VcenterEntitySummaryDto summary = dtoMapper.createSummary(result.get());
            return new ResponseEntity(summary, HttpStatus.OK);
        }

        // Unlike the GET handlers, an empty result here is treated as a failure, not as a missing
        // resource.
        throw new NBException("Unknown Error");
    }

    /**
     * VM_DATASTORES already carries the {id} and {esxiserver} path variables, and a missing
     * Force-Update header binds as false before it is passed unchanged to the service.
     */
    @GetMapping(value = CONFIG_WORKLOADS + VM_DATASTORES, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<VmwareDatastoreDto> getDatastores(@PathVariable(name = "id")
    String vCenterName, @PathVariable(name = "esxiserver")
    String esxi,
            @RequestHeader(name = FORCE_UPDATE, required = false, defaultValue = "false")
            boolean doForceUpdate)
            throws NBException, InvalidInputException {
        VmwareDatastoreDto datastoreDto = new VmwareDatastoreDto();
        // The server name joins both path values with an underscore, e.g. vCenter "vc1" and ESXi
        // "esx2" give "vc1_esx2".
        datastoreDto.setServerName(vCenterName + "_" + esxi);
        datastoreDto.setDatastores(service.getDatastores(vCenterName, esxi, doForceUpdate));
        // The self link is rebuilt from constant pieces and matches the VM_DATASTORES template,
        // e.g. /config/workloads/vmware/vcenters/vc1/esxiservers/esx2/datastores, so both must
        // change together.
        datastoreDto.addLink("self", CONFIG_WORKLOADS + VMWARE_VCENTER_WORKLOAD + "/" + vCenterName + ESXISERVER + "/" + esxi
                + DATASTORE_RESOURCE);
        return new ResponseEntity(datastoreDto, HttpStatus.OK);
    }

    @GetMapping(value = CONFIG_WORKLOADS + VM_RESOURCEPOOLS, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<VmwareResourcePoolDto> getResourcePools(@PathVariable(name = "id")
    String vCenterName, @PathVariable(name = "esxiserver")
    String esxi,
            @RequestHeader(name = FORCE_UPDATE, required = false, defaultValue = "false")
            boolean doForceUpdate)
            throws NBException, InvalidInputException {
        // The handler follows the same steps as getDatastores, with the resource-pool list and
        // segment.
        VmwareResourcePoolDto resourcePoolDto = new VmwareResourcePoolDto();
        resourcePoolDto.setServerName(vCenterName + "_" + esxi);
        resourcePoolDto.setResourcePools(service.getResourcePools(vCenterName, esxi, doForceUpdate));
        // The link must stay in step with the VM_RESOURCEPOOLS template the handler is mapped to.
        resourcePoolDto.addLink("self", CONFIG_WORKLOADS + VMWARE_VCENTER_WORKLOAD + "/" + vCenterName + ESXISERVER + "/" + esxi
                + RESOURCEPOOL_RESOURCE);
        return new ResponseEntity(resourcePoolDto, HttpStatus.OK);
    }

    @GetMapping(value = CONFIG_WORKLOADS + VM_NETWORKS, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<VmwareNetworkDto> getNetworks(@PathVariable(name = "id")
    String vCenterName, @PathVariable(name = "esxiserver")
    String esxi,
            @RequestHeader(name = FORCE_UPDATE, required = false, defaultValue = "false")
            boolean doForceUpdate)
            throws NBException, InvalidInputException {
        // The handler follows the same steps as getDatastores, with the network list and segment.
        VmwareNetworkDto networkDto = new VmwareNetworkDto();
        networkDto.setServerName(vCenterName + "_" + esxi);
        networkDto.setNetworks(service.getNetworks(vCenterName, esxi, doForceUpdate));
        // The link must stay in step with the VM_NETWORKS template the handler is mapped to.
        networkDto.addLink("self", CONFIG_WORKLOADS + VMWARE_VCENTER_WORKLOAD + "/" + vCenterName + ESXISERVER + "/" + esxi
                + NETWORK_RESOURCE);
        return new ResponseEntity(networkDto, HttpStatus.OK);
    }
}
