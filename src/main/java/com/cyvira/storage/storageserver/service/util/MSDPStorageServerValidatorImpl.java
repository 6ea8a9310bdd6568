/*
 * Answers whether a host already carries an MSDP storage server by loading every stored storage
 * server through the DAO and checking each one's name and storage category against the given host
 * name. A failure to fetch the servers is logged and rethrown as a storage client error.
 */
package com.cyvira.storage.storageserver.service.util;

import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.storageserver.dao.StorageServerDao;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storageclient.exception.StorageClientException;
import com.cyvira.storageclient.servers.service.MSDPStorageServerValidator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MSDPStorageServerValidatorImpl implements MSDPStorageServerValidator {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MSDPStorageServerValidatorImpl.class);

    @Autowired
    private StorageServerDao storageServerDao;

    @Override
    public Boolean isMSDPStorageConfiguredOnHost(String hostname) {
        List<StorageServerDto> storageServerDtoList = null;
        Boolean result = false;
        try {
            // Loads all storage servers unfiltered, so the check scans the whole list every call.
            storageServerDtoList = storageServerDao.fetchAllStorageServer();
            if (CollectionUtils.isNotEmpty(storageServerDtoList)) {
                for(StorageServerDto storageServerDto : storageServerDtoList) {
                    // The name match is exact and case-sensitive; a null hostname never matches,
                    // so the result stays false.
                    if(hostname != null && hostname.equals(storageServerDto.getName()) && storageServerDto.getStorageCategory().isMSDP()) {
                        result = true;
                        LOGGER.debug("CDP gateway going to configure on same MSDP machine: " + hostname);
                        break;
                    }
                }
            }
        } catch (CloudManagementException e) {
                LOGGER.error("Exception during fetchAllStorageServer call: " + e.getMessage());
                // The method declares no checked exceptions, so this error reaches callers
                // unchecked with code 7402.
                throw new StorageClientException(7402, "storage.error.storageserver.CloudProviderTypesNotFound");
        }
        // Reached with false also when the list is null or empty.
        if (!result) {
                LOGGER.debug("MSDP is not configured on CDP gateway machine: " + hostname);
        } 
        return result;
    }
}
