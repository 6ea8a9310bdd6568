/*
 * Persists each RHV Manager's topology JSON as text in the hypervisor discovery table, keyed by a
 * DiscoveryServerId of server name, RHV workload display name and the Topology subtype. store
 * inserts or updates the row for that key. get reads the row back and parses it into a
 * HierarchyTreeNode wrapped in an RHVTopologyDBEntity, and delete removes it. Both get and delete
 * throw ResourceNotFoundException when no row exists, so neither reports absence through its
 * return value.
 */
package com.cyvira.config.rhv.service.storage;

import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.config.hypervisor.dao.repository.HypervisorDiscoveryRepository;
import com.cyvira.config.hypervisor.model.DiscoveryServerId;
import com.cyvira.config.hypervisor.model.HypervisorDiscoveryServerEntity;
import com.cyvira.config.hypervisor.service.HypervisorStoreService;
import com.cyvira.config.rhv.model.RHVTopologyDBEntity;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.config.vmware.service.helper.FileSerializationHelper;
import com.cyvira.config.vmware.service.storage.DbStoreService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * DB storage service for storing RHV Manager topology in discovery tables
 *
 */
@Component("rhvDbStoreService") //NOSONAR
public class RhvDbStoreService implements HypervisorStoreService<RHVTopologyDBEntity> { //NOSONAR

    private static final ILogger LOGGER = LoggerFactory.getLogger(DbStoreService.class);

    /**
     * Together with RHV_SUBTYPE, this fixes the second and third key parts, so store, get and
     * delete address the same row for a given server name.
     */
    public static final String RHV_DISPLAY_NAME = WorkloadType.RHV.getDisplayName();

    public static final String RHV_SUBTYPE = "Topology";
    /**
     * Every stored upload is recorded with this status, since the topology arrives complete rather
     * than from a running discovery.
     */
    public static final String RHV_DISCOVERY_STATUS = "SUCCESS";

    private final HypervisorDiscoveryRepository discoveryRepository;


    public RhvDbStoreService(@Qualifier(value = "hypervisorDiscoveryRepository") HypervisorDiscoveryRepository discoveryRepository) {
        this.discoveryRepository = discoveryRepository;
    }

    @Override
    public Optional<RHVTopologyDBEntity> store(MultipartFile file, String fileName) throws IOException, InvalidInputException {
        LOGGER.info("RhvManagerStoreService:store() - Storing topology file: " + fileName);
        // The whole upload is read into one UTF-8 string, and the blank and size checks are left
        // to the string overload.
        try (InputStream fileStream = file.getInputStream()) {
            return store(fileName, IOUtils.toString(fileStream, StandardCharsets.UTF_8.name()));
        }
    }

    @Override
    @Transactional
    public Optional<RHVTopologyDBEntity> store(String serverName, String fileContents) throws IOException, InvalidInputException {
        // Content that is empty or only whitespace fails with 8804. Content longer than 157286400
        // characters (150 × 1024 × 1024) fails with the too-large message, which carries 150 as
        // its argument.
        if (StringUtils.isBlank(fileContents)) {
            throw new InvalidInputException(8804,
                    new LocalizableMessage("config.error.vmware.file.contents.empty"));
        } else if (fileContents.length() > 157286400L) {
            // limit of 150 MB
            throw new InvalidInputException(8804, new LocalizableMessage("config.error.vmware.file.too.large",
                    new String[]{Long.toString(150L)}));
        }

        LOGGER.info("rhvStoreService:store() - Storing topology for serverName: " + serverName);
        DiscoveryServerId id = new DiscoveryServerId(serverName, RHV_DISPLAY_NAME, RHV_SUBTYPE);

        Optional<HypervisorDiscoveryServerEntity> server = discoveryRepository.findById(id);

        HypervisorDiscoveryServerEntity serverEntity = null;
        // A new row gets a create time. An existing row keeps its create time and only has its
        // data, times and status replaced.
        if (!server.isPresent()) {
            serverEntity = new HypervisorDiscoveryServerEntity();
            serverEntity.setId(id);
            serverEntity.setCreateTime(new Date());
        } else {
            serverEntity = server.get();
        }
        serverEntity.setWorkloadSpecificData(fileContents);
        serverEntity.setDiscoveryFinishTime(new Date());
        Date startDate = new Date();
        serverEntity.setDiscoveryStartTime(startDate);
        serverEntity.setDiscoveryStatus(RHV_DISCOVERY_STATUS);
        // Inserts or updates the row within the transaction opened for this method.
        discoveryRepository.save(serverEntity);
        LOGGER.info("RhvStoreService:store() - Stored file for: " + serverName);

        // The returned entity carries only the id, not the parsed tree; callers that need the tree
        // call get.
        RHVTopologyDBEntity entity = new RHVTopologyDBEntity();
        entity.setId(serverName);

        return Optional.of(entity);
    }

    @Override
    public Optional<RHVTopologyDBEntity> get(String rhvManagerServerName) throws NBException, IOException {
        LOGGER.info("RhvDbStoreService() - getting topology for: " + rhvManagerServerName);
        DiscoveryServerId id = new DiscoveryServerId(rhvManagerServerName, RHV_DISPLAY_NAME, RHV_SUBTYPE);

        // A missing row throws with the server name, so the returned Optional is never empty.
        HypervisorDiscoveryServerEntity server = discoveryRepository.findById(id)
                .orElseThrow(() -> new ResourceNotFoundException(rhvManagerServerName));

        HierarchyTreeNode treeNode = FileSerializationHelper.mapJsonStringToObject(server.getWorkloadSpecificData(),
                HierarchyTreeNode.class, false);

        RHVTopologyDBEntity entity = new RHVTopologyDBEntity();
        entity.setId(rhvManagerServerName);
        entity.setTopology(treeNode);
        return Optional.of(entity);
    }

    @Override
    public boolean delete(String rhvManagerServerName) {
        LOGGER.info("RhvDbStoreService() - deleting topology for: " + rhvManagerServerName);
        DiscoveryServerId id = new DiscoveryServerId(rhvManagerServerName, RHV_DISPLAY_NAME, RHV_SUBTYPE);
        // findById runs before delete so that an unknown server throws ResourceNotFoundException;
        // whenever the method returns, it returns true.
        discoveryRepository.delete(discoveryRepository.findById(id)
                .orElseThrow(() -> new ResourceNotFoundException(id.getServerName())));
        return true;
    }
}
