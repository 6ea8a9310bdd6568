package com.cyvira.recovery.instantaccess.dao.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.List;

/**
 * Instant access vmware mount dao interface.
 *
 */
public interface VmwareMountDao {

    /**
     * Create instant access mount
     *
     * @param request
     * @return instant access mount details
     *
     */
    SpwsCreateMountResponse createMount(SpwsCreateMountRequest request) throws MsdpxException,
            InvalidInputException, NBException, NotInRepositoryException;

    /**
     * delete instant access mount by id
     *
     * @param mountId - unique string used to delete instant access mount
     *
     */
    void deleteMount(String mountId) throws MsdpxException,
            InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;

    /**
     *
     * @param vmName - used to filter instant access list
     * @return list of instant access mounts
     *
     */
    List<SpwsMountDetails> getMountList(String vmName) throws MsdpxException, InvalidInputException;

    /**
     * get instant access mount details by mount Id
     *
     * @param mountId - unique string used to get instant access details
     * @return instant access details
     *
     */
    public SpwsMountDetails getMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;
}
