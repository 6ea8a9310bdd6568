package com.cyvira.recovery.instantaccess.dao.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.spws.exception.MsdpxException;

import java.util.List;

/**
 * Instant access vm dao interface for vmware workloads.
 *
 */
public interface VmwareVmDao {

    /**
     * Mount and launch virtual machine
     *
     * @param vmInstantAccess instant access, except instantaccess id and status
     * @return mount details with instant access id assigned
     */
    public VmwareVM createInstantAccessVm(VmwareVM vmInstantAccess) throws MsdpxException,
            InvalidInputException, NBException, NotInRepositoryException;

    /**
     * delete instant access
     *
     * @param vmInstantAccessId instant access id
     */
    public void deleteInstantAccessVm(String vmInstantAccessId) throws MsdpxException,
            InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException;

    /**
     * Get instant access list filtered by vm name
     *
     * @param vmName vm name
     * @return mount details
     */
    public List<VmwareVM> getInstantAccessVmList(String vmName) throws MsdpxException, InvalidInputException;

    /**
     * get Instant access list - generic version
     * @param <T> T can be VmwareVM or VmwareVMSummary
     * @param vmName - filter by vmName
     * @param tempT - Type of object to be serialized
     * @return list of type T
     * @throws MsdpxException
     * @throws InvalidInputException
     */
    public <T> List<T> getInstantAccessVmListT(String vmName, Class<T> tempT) throws MsdpxException, InvalidInputException;

    /**
     * Get instant access by id
     *
     * @param vmInstantAccessId instant access id
     * @return  mount details
     */
    public VmwareVM getInstantAccessVm(String vmInstantAccessId) throws MsdpxException, EntityNotFoundException, NBException, NotInRepositoryException;


    /**
     * get Instant access - generic version
     * @param <T> T can be VmwareVM or VmwareVMSummary
     * @param vmInstantAccessId - instant access id
     * @param tempT - Type of object to be serilized
     * @return T - instant access object
     * @throws MsdpxException
     * @throws NBException
     * @throws NotInRepositoryException
     * @throws EntityNotFoundException
     */
    public <T> T getInstantAccessVmT(String vmInstantAccessId, Class<T> tempT) throws MsdpxException, NBException, NotInRepositoryException, EntityNotFoundException;
}
