package com.cyvira.catalog.images.service;

import com.cyvira.catalog.service.images.beans.VmwareImage;
import com.cyvira.catalog.service.images.dto.VmwareImageDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Public interface of Vmware Images
 */
public interface VmwareImagesService {

    /**
     * get VmwareImageDetails for the corresponding backupId
     * @param backupId
     * @return VmwareImageDto
     * @throws InvalidInputException
     */
    Optional<VmwareImageDto> getVmwareImage(String backupId, Set<String> include) throws InvalidInputException;

    /**
     * get VmwareImageDetails for the corresponding backupId
     * @param backupId
     * @return VmwareImage
     * @throws InvalidInputException
     */
    Optional<VmwareImage> getRawVmwareImage(String backupId, Set<String> include) throws InvalidInputException;
    
    /**
     * get Vmware image list
     * @param filter
     * @param limit
     * @param offset
     * @return
     * @throws InvalidInputException
     */
    NBJSONCollectionDocumentWrapper<List<VmwareImageDto>> getVmwareImageList(String filter, int limit, int offset) throws InvalidInputException;

    /**
     * get latest Vmware image list
     *
     * @param filter
     * @param limit
     * @param offset
     * @return
     * @throws InvalidInputException
     */
    NBJSONCollectionDocumentWrapper<List<VmwareImageDto>> getLatestVmwareImageList(String filter, int limit, int offset) throws InvalidInputException;
}
