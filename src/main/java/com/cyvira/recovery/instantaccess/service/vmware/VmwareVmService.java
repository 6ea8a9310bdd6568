/*
 * Declares VMware virtual-machine operations for instant access: creating, reading, listing and
 * deleting VMs, in a plain form and a V3 form. The same four operations exist for sync VMs. The
 * listing methods declare FilterFormatException and NBExpressionVisitException, so callers must be
 * ready for filter problems reported as those types.
 */
package com.cyvira.recovery.instantaccess.service.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.recovery.exception.FilterFormatException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareSyncVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVMV3;
import com.cyvira.spws.exception.MsdpxException;

import java.util.List;

public interface VmwareVmService {

    /**
     * Create declares InvalidInputException but not EntityNotFoundException. The single-item reads
     * declare the reverse.
     */
    public VmwareVM createVm(VmwareVM vm)
            throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException;

    public VmwareVM getVm(String id) throws MsdpxException, EntityNotFoundException, NBException,
            NotInRepositoryException;

    /**
     * The filter-related exceptions are declared alongside InvalidInputException, NBException and
     * NotInRepositoryException, so each of them can reach the caller of a listing.
     */
    public List<VmwareVM> getAllVms(String filter) throws MsdpxException, FilterFormatException,
            InvalidInputException, NBExpressionVisitException, NBException, NotInRepositoryException;

    public VmwareVMV3 createVmV3(VmwareVMV3 vmV3) throws MsdpxException, InvalidInputException, NBException,
            NotInRepositoryException;

    public VmwareVMV3 getVmV3(String id) throws MsdpxException, EntityNotFoundException, NBException,
            NotInRepositoryException;

    public List<VmwareVMV3> getAllVmsV3(String filter) throws MsdpxException, FilterFormatException,
            InvalidInputException, NBExpressionVisitException, NBException, NotInRepositoryException;

    /**
     * Deletion declares both InvalidInputException and EntityNotFoundException, and it returns
     * nothing.
     */
    void deleteVm(String id)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException,
            NotInRepositoryException;

    /**
     * The sync-VM operations mirror the plain VM operations but work on VmwareSyncVM, and they
     * have no V3 form.
     */
    public VmwareSyncVM createSyncVm(VmwareSyncVM vm)
            throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException;

    public VmwareSyncVM getSyncVm(String id) throws MsdpxException, EntityNotFoundException, NBException,
            NotInRepositoryException;

    public List<VmwareSyncVM> getAllSyncVms(String filter) throws MsdpxException, FilterFormatException,
            InvalidInputException, NBExpressionVisitException, NBException, NotInRepositoryException;

    void deleteSyncVm(String id)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException,
            NotInRepositoryException;
}
