/*
 * Stores uploaded VMware topology as JSON in the hypervisor discovery table and reads it back as a
 * topology tree. Each row is keyed by server name, the VMware workload display name and the
 * TOPOLOGY subtype. store validates the XML text, converts it through HierarchyTreeNodeFromXml
 * into JSON, then inserts or updates that row. get parses the stored JSON into HierarchyTreeNode
 * without root unwrapping, because the stored text has no root wrapper. delete and get sanitize
 * the name before building the key, while store(String, String) uses it as given.
 */
package com.cyvira.config.vmware.service.storage;

import com.cyvira.config.common.StorageHelper;
import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.config.hypervisor.dao.repository.HypervisorDiscoveryRepository;
import com.cyvira.config.hypervisor.model.DiscoveryServerId;
import com.cyvira.config.hypervisor.model.HypervisorDiscoveryServerEntity;
import com.cyvira.config.hypervisor.service.HypervisorStoreService;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.config.vmware.model.VmwareEntity;
import com.cyvira.config.vmware.model.xmlmapping.HierarchyTreeNodeFromXml;
import com.cyvira.config.vmware.service.helper.FileSerializationHelper;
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

@Component("vmwareDbStoreService")
public class DbStoreService implements HypervisorStoreService<VmwareEntity> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DbStoreService.class);
    /**
     * Display name and subtype, together with the server name, form the composite key used by
     * every method here.
     */
    public static final String VMWARE_DISPLAY_NAME = WorkloadType.VMWARE.getDisplayName();
    public static final String VMWARE_SUBTYPE = "TOPOLOGY";
    /**
     * Written as the discovery status on every store call, whether the row is new or updated.
     */
    public static final String VMWARE_DISCOVERY_STATUS = "SUCCESS";

    private final HypervisorDiscoveryRepository discoveryRepository;

    public DbStoreService(@Qualifier("hypervisorDiscoveryRepository") HypervisorDiscoveryRepository discoveryRepository) {
        this.discoveryRepository = discoveryRepository;
    }

    @Override
    public Optional<VmwareEntity> store(MultipartFile file, String fileName) throws IOException, InvalidInputException {
        LOGGER.info("VmwareStoreService:store() - Storing topology file: " + fileName);
        try (InputStream fileStream = file.getInputStream()) {
            // The uploaded file's name is passed as the server name, so it becomes part of the row
            // key.
            return store(fileName, IOUtils.toString(fileStream, StandardCharsets.UTF_8.name()));
        }
    }

    @Override
    @Transactional
    public Optional<VmwareEntity> store(String serverName, String fileContents) throws IOException, InvalidInputException {
        if (StringUtils.isBlank(fileContents)) {
            // Blank covers null, empty and whitespace-only content, and both validation errors
            // share code 8804.
            throw new InvalidInputException(8804,
                    new LocalizableMessage("config.error.vmware.file.contents.empty"));
        }

        // Maximum accepted size is 150 MB
        if (fileContents.length() > 157286400L) {
            // The limit is 157286400 = 150 × 1024 × 1024 characters of the decoded string, not
            // bytes, so UTF-8 input with multi-byte characters may be larger on disk.
            throw new InvalidInputException(8804,
                    new LocalizableMessage("config.error.vmware.file.too.large", new String[]{Long.toString(150L)}));
        }

        LOGGER.info("VmwareStoreService:store() - Storing topology for serverName: " + serverName);
        DiscoveryServerId id = new DiscoveryServerId(serverName, VMWARE_DISPLAY_NAME, VMWARE_SUBTYPE);
        Optional<HypervisorDiscoveryServerEntity> server = discoveryRepository.findById(id);

        // Conversion runs before the entity is changed, so XML that fails to parse or bind throws
        // and nothing is saved.
        String json = FileSerializationHelper.writeXmlStringToJsonStringForClazz(fileContents, HierarchyTreeNodeFromXml.class);
        HypervisorDiscoveryServerEntity serverEntity;
        if (!server.isPresent()) {
            serverEntity = new HypervisorDiscoveryServerEntity();
            serverEntity.setId(id);
            // Creation time is set only for a new row, so an existing row keeps its original
            // value.
            serverEntity.setCreateTime(new java.util.Date());
        } else {
            serverEntity = server.get();
        }

        serverEntity.setWorkloadSpecificData(json);
        serverEntity.setDiscoveryFinishTime(new java.util.Date());
        serverEntity.setDiscoveryStartTime(new java.util.Date());
        serverEntity.setDiscoveryStatus(VMWARE_DISCOVERY_STATUS);

        discoveryRepository.save(serverEntity);
        LOGGER.info("VmwareStoreService:store() - Stored file for: " + serverName);
        // The returned entity carries only the server name as its id, and its topology is left
        // unset.
        VmwareEntity entity = new VmwareEntity();
        entity.setId(serverName);
        return Optional.of(entity);
    }

    @Override
    public boolean delete(String serverName) {
        serverName = StorageHelper.sanitize(serverName);
        LOGGER.info("VmwareStoreService:delete() - Deleting  topology for: " + serverName);
        DiscoveryServerId id = new DiscoveryServerId(serverName, VMWARE_DISPLAY_NAME, VMWARE_SUBTYPE);
        // A missing row throws ResourceNotFoundException, so the method returns true only after a
        // delete and never returns false.
        discoveryRepository.delete(discoveryRepository.findById(id).orElseThrow(() -> new ResourceNotFoundException(id.getServerName())));
        return true;
    }

    @Override
    public Optional<VmwareEntity> get(String serverName) throws IOException {
        String name = StorageHelper.sanitize(serverName);
        // The log shows the name as received, while the lookup uses the sanitized name.
        LOGGER.info("VmwareStoreService:get() - getting  topology for: " + serverName);
        DiscoveryServerId id = new DiscoveryServerId(name, VMWARE_DISPLAY_NAME, VMWARE_SUBTYPE);
        HypervisorDiscoveryServerEntity server = discoveryRepository.findById(id).orElseThrow(() -> new ResourceNotFoundException(name));
        // Unwrapping is off because the stored JSON came from a plain ObjectMapper and has no root
        // key.
        HierarchyTreeNode treeNode = FileSerializationHelper.mapJsonStringToObject(server.getWorkloadSpecificData(), HierarchyTreeNode.class, false);

        VmwareEntity entity = new VmwareEntity();
        entity.setId(name);
        entity.setTopology(treeNode);
        return Optional.of(entity);
    }
}
