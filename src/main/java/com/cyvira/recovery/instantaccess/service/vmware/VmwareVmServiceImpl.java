/*
 * Creates, fetches, lists and deletes instant-access VMs by delegating to the DAO, in three
 * shapes: the base VmwareVM, VmwareVMV3 obtained by converting to and from the base type with the
 * injected converter, and VmwareSyncVM. Each list method asks the DAO for the whole list with an
 * empty argument. When the filter string is not blank, the method parses it into an expression
 * against the result type and evaluates it in memory over that list. Expression-visit failures are
 * logged and rethrown as InvalidInputException with code 9401.
 */
package com.cyvira.recovery.instantaccess.service.vmware;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.recovery.converter.Converter;
import com.cyvira.recovery.exception.FilterFormatException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.converter.SyncVmMsdpxConverter;
import com.cyvira.recovery.instantaccess.dao.vmware.VmwareVmDao;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareSyncVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVMV3;
import com.cyvira.spws.exception.MsdpxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation class for vmware vm service.
 */
@Service
public class VmwareVmServiceImpl implements VmwareVmService {

    /**
     * Built here rather than injected, and used by createSyncVm to shape the DAO response into the
     * sync type.
     */
    private SyncVmMsdpxConverter syncVmMsdpxConverter = new SyncVmMsdpxConverter();
    @Autowired
    private VmwareVmDao vmwareVmDao;

    @Autowired
    private FilterEvaluator filterEvaluator;

    @Autowired
    protected Converter converter;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareVmServiceImpl.class);

    @Override
    public VmwareVM createVm(VmwareVM request) throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {

        return vmwareVmDao.createInstantAccessVm(request);
    }

    @Override
    public VmwareVM getVm(String vmId)
            throws MsdpxException, EntityNotFoundException, NBException, NotInRepositoryException {
        return vmwareVmDao.getInstantAccessVm(vmId);
    }

    /**
     * @param filter Filter to get certain VM
     */
    @Override
    public List<VmwareVM> getAllVms(String filter) throws MsdpxException, FilterFormatException, InvalidInputException, NBExpressionVisitException {
        // The empty argument fetches the full list, so any filtering happens in memory below; a
        // null or blank filter returns this list as is.
        List<VmwareVM> vmList = vmwareVmDao.getInstantAccessVmList("");
        if (filterExists(filter)) {
            try {
                // The filter is parsed against VmwareVM, the same type as the list elements it is
                // then evaluated on.
                FilterConverter filterConverter = new FilterConverter(VmwareVM.class);
                // nbExpression is the NBExpression instance built after parsing the filter string
                NBExpression nbExpression = filterConverter.convertFilterToExpression(filter, VmwareVM.class);
                return filterEvaluator.evaluateList(nbExpression, vmList);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to evaluate the given expression. Exception : " + e);
                throw new InvalidInputException(9401);
            }
        }
        return vmList;
    }

    @Override
    public VmwareVMV3 createVmV3(VmwareVMV3 request)
            throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {
        // The DAO create method takes VmwareVM, so the V3 request is converted down first and the
        // response converted back up.
        VmwareVM vmwareVMRequest = converter.convert(request, VmwareVM.class);
        VmwareVM vmwareVMResponse = vmwareVmDao.createInstantAccessVm(vmwareVMRequest);
        return converter.convert(vmwareVMResponse, VmwareVMV3.class);
    }

    @Override
    public VmwareVMV3 getVmV3(String vmId)
            throws MsdpxException, EntityNotFoundException, NBException, NotInRepositoryException {
        VmwareVM vmwareVMResponse = vmwareVmDao.getInstantAccessVm(vmId);
        return converter.convert(vmwareVMResponse, VmwareVMV3.class);
    }

    /**
     * @param filter Filter to get certain VM
     */
    @Override
    public List<VmwareVMV3> getAllVmsV3(String filter) throws MsdpxException, FilterFormatException, InvalidInputException, NBExpressionVisitException {
        // Every VM is converted to V3 before filtering, so the filter is matched against V3
        // fields, at the cost of one conversion per VM even when the filter keeps few.
        List<VmwareVM> vmwareVMList = vmwareVmDao.getInstantAccessVmList("");
        List<VmwareVMV3> vmwareVMV3List = new ArrayList<>();
        for(VmwareVM vmwareVM: vmwareVMList){
            vmwareVMV3List.add(converter.convert(vmwareVM, VmwareVMV3.class));
        }
        if (filterExists(filter)) {
            try {
                FilterConverter filterConverter = new FilterConverter(VmwareVMV3.class);
                // nbExpression is the NBExpression instance built after parsing the filter string
                NBExpression nbExpression = filterConverter.convertFilterToExpression(filter, VmwareVMV3.class);
                return filterEvaluator.evaluateList(nbExpression, vmwareVMV3List);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to evaluate the given expression. Exception : " + e);
                throw new InvalidInputException(9401);
            }
        }
        return vmwareVMV3List;

    }

    @Override
    public void deleteVm(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        // deleteVm and deleteSyncVm both end in the same DAO delete call, keyed by mount id.
        vmwareVmDao.deleteInstantAccessVm(mountId);
    }

    /**
     * @param filter Filter parameter string
     * @return boolean Returns true if filter parameter exists in query
     */
    private boolean filterExists(String filter) {
        // False for null, empty or whitespace-only input; for example "  " trims to "" and counts
        // as no filter.
        return !Objects.isNull(filter) && !(filter.trim().isEmpty());
    }

    @Override
    public VmwareSyncVM createSyncVm(VmwareSyncVM request) throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {
        // The sync request goes through the same base-type create path as the other two request
        // shapes.
        VmwareVM vmwareVMRequest = converter.convert(request, VmwareVM.class);
        VmwareVM vmwareVMResponse = vmwareVmDao.createInstantAccessVm(vmwareVMRequest);
        return syncVmMsdpxConverter.fromVmwareVM(null, vmwareVMResponse);

    }

    @Override
    public VmwareSyncVM getSyncVm(String vmId) throws MsdpxException, EntityNotFoundException, NBException, NotInRepositoryException {
        // Unlike getVmV3, the DAO is asked for the result type directly, with no converter step.
        return vmwareVmDao.getInstantAccessVmT(vmId, VmwareSyncVM.class);

    }

    @Override
    public List<VmwareSyncVM> getAllSyncVms(String filter) throws MsdpxException, FilterFormatException, InvalidInputException, NBExpressionVisitException {
        // The sync list is requested already typed from the DAO, so the filter below is evaluated
        // against VmwareSyncVM fields.
        List<VmwareSyncVM> vmwareSyncVMList = vmwareVmDao.getInstantAccessVmListT("", VmwareSyncVM.class);
        if (filterExists(filter)) {
            try {
                FilterConverter filterConverter = new FilterConverter(VmwareSyncVM.class);
                // nbExpression is the NBExpression instance built after parsing the filter string
                NBExpression nbExpression = filterConverter.convertFilterToExpression(filter, VmwareSyncVM.class);
                return filterEvaluator.evaluateList(nbExpression, vmwareSyncVMList);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to evaluate the given expression. Exception : " + e);
                throw new InvalidInputException(9401);
            }
        }
        return vmwareSyncVMList;
    }

    @Override
    public void deleteSyncVm(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        vmwareVmDao.deleteInstantAccessVm(mountId);

    }

}
