/*
 * Declares mount management for VMware instant access: creating, reading, listing and deleting
 * mounts. Each operation comes in a plain form and a V3 form, except deletion, which takes only a
 * mount id.
 */
package com.cyvira.recovery.instantaccess.service.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareMount;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareMountV3;
import com.cyvira.spws.exception.MsdpxException;

import java.util.List;

public interface VmwareMountService {

    public VmwareMount createMount(VmwareMount vmwareMount) throws MsdpxException, InvalidInputException, NBException,
            NotInRepositoryException;

    public VmwareMount getMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException,
            NBException, NotInRepositoryException;

    /**
     * The list methods take an OData filter string and declare only MsdpxException and
     * InvalidInputException. Unlike the single-mount reads, they declare neither
     * EntityNotFoundException nor NBException.
     */
    public List<VmwareMount> getMountList(String filter) throws MsdpxException, InvalidInputException;

    public VmwareMountV3 createMountV3(VmwareMountV3 vmwareMountV3) throws MsdpxException, InvalidInputException,
            NBException, NotInRepositoryException;

    public VmwareMountV3 getMountV3(String mountId) throws MsdpxException, InvalidInputException,
            EntityNotFoundException, NBException, NotInRepositoryException;

    public List<VmwareMountV3> getMountListV3(String filter) throws MsdpxException, InvalidInputException;

    /**
     * Deletion returns nothing, so failures surface only through the declared exceptions.
     */
    public void deleteMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException,
            NBException, NotInRepositoryException;

}
