package com.cyvira.config.rhv.controller;

import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.CONFIG_WORKLOADS;
import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.RHV_ID;
import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.RHV_RECOVERY_TOPOLOGIES;
import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.RHV_TOPOLOGIES;
import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.RHV_TOPOLOGIES_STORAGE_DOMAIN_URI;
import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.RHV_TOPOLOGY_URI;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.config.rhv.dto.RhvEntityDto;
import com.cyvira.config.rhv.dto.RhvStorageDomainDto;
import com.cyvira.config.rhv.model.RHVTopologyDBEntity;
import com.cyvira.config.rhv.service.RhvServerService;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * This controller allows creating rhv topology file and querying the topology details.
 * This controller API is mapped with URI /config/workloads/rhv/rhv-topologies.
 *
 */

@RestController
@RequestMapping(CONFIG_WORKLOADS)
public class RhvDetailsController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvDetailsController.class);

    @Autowired
    RhvServerService service;

    @Autowired
    RhvEntityDtoMapper entityDtoMapper;

    /**
     * This method allows to create rhv topology file in nbdb.
     *
     * @param file       json containing rhv details
     * @return RhvEntityDto rhv topology details
     * @throws NBException
     */
    @PostMapping(path = RHV_TOPOLOGIES,
            consumes = {"multipart/vnd.cyvira+form-data", "multipart/form-data"},
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<CyviRaResource> handleFileUpload(@RequestParam("file") MultipartFile file) throws IOException, NBException, InvalidInputException {
        // The empty second argument is passed unchanged to the service.
        Optional<RHVTopologyDBEntity> result = service.store(file, "");
        if (result.isPresent()) {
            RhvEntityDto summary = entityDtoMapper.createSummary(result.get());

            return new ResponseEntity<>(summary, HttpStatus.OK);
        }
        // An empty result from the store call is reported as a generic error rather than an empty
        // response.
        throw new NBException("Unknown Error");
    }

    /**
     * This method allows to retrieve storage domains attached to a data center.
     *
     * @param id rhv server host whose storage domains needs to be returned
     * @param dataCenter rhv data center whose storage domains needs to be returned
     * @return RhvStorageDomainDto dto containing list of storage domain
     * @throws NBException
     */
    @GetMapping(value = RHV_TOPOLOGIES_STORAGE_DOMAIN_URI, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<RhvStorageDomainDto> handleGetStorageDomains(@PathVariable(name = "id") String id,
                                                                       @PathVariable(name = "datacenter") String dataCenter
    ) throws NBException, IOException, InvalidInputException {
        // Storage domains are read under the recovery-point privilege, not the view-assets
        // privilege used by handleGet.
        HierarchyTreeNode result = service.getStorageDomains(id, dataCenter, "VIEW_RECOVERYPOINT_DATA");

        // Self links are built under the plain topologies path even though the privilege checked
        // is the recovery one.
        RhvStorageDomainDto dto = entityDtoMapper.mapStorageDomains(result, id, dataCenter, RHV_TOPOLOGIES);

        return new ResponseEntity<>(dto, HttpStatus.OK);
    }

    /**
     * This method allows to retrieve the topology with ViewAssets privilege.
     *
     * @param id rhv server host whose topology details needs to be returned
     * @return RhvEntityDto rhv topology details
     * @throws NBException
     */
    @GetMapping(value = RHV_TOPOLOGY_URI, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<RhvEntityDto> handleGet(@PathVariable(name = "id") String id) throws NBException, IOException {
        // The same id is served by two endpoints with different privileges; this one checks
        // VIEW_ASSETS and links under the topologies path.
        RHVTopologyDBEntity result = service.getTopologyWithRBACPermission(id, "VIEW_ASSETS");
        RhvEntityDto entityDto = entityDtoMapper.create(result, RHV_TOPOLOGIES);

        return new ResponseEntity<>(entityDto, HttpStatus.OK);
    }

    /**
     * This method allows to retrieve the topology with RecoveryPoint privilege.
     *
     * @param id rhv server host whose topology details needs to be returned
     * @return RhvEntityDto rhv topology details
     * @throws NBException
     */
    @GetMapping(value = RHV_RECOVERY_TOPOLOGIES + RHV_ID, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<RhvEntityDto> handleGetRecoveryView(@PathVariable(name = "id") String id) throws NBException, IOException {
        // This endpoint checks VIEW_RECOVERYPOINT_DATA and builds self links under the
        // recovery-topologies path, so the link matches the route that served it.
        RHVTopologyDBEntity result = service.getTopologyWithRBACPermission(id, "VIEW_RECOVERYPOINT_DATA");
        RhvEntityDto entityDto = entityDtoMapper.create(result, RHV_RECOVERY_TOPOLOGIES);

        return new ResponseEntity<>(entityDto, HttpStatus.OK);
    }

    /**
     * This method allows to delete the rhv details from nbdb..
     *
     * @param id id of the rhv topology to delete
     * @return HttpStatus
     * @throws IOException
     * @throws NBException
     */
    @DeleteMapping(RHV_TOPOLOGY_URI)
    @VersionedResource(from = "3.0")
    @ResponseStatus(code = HttpStatus.NO_CONTENT)
    public ResponseEntity<String> deleteRhvTopology(@PathVariable(value = "id") String id) throws IOException, NBException {
        LOGGER.debug("delete RHV topology for RHV Id: " + id);
        // A false result means nothing was deleted and is reported as not found; the service
        // returns true on success.
        boolean result = service.delete(id);
        if (result) {
            return new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }
        throw new ResourceNotFoundException();
    }
}
