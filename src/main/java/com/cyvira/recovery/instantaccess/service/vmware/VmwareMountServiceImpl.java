/*
 * Implements mount management by translating between the API's VmwareMount types and the SPWS
 * mount objects handled by VmwareMountDao. Creation builds a download-type SPWS request from the
 * caller's backup id and copy number, then copies selected response fields into a fresh object.
 * Reads go through the injected Converter, and V3 reads convert the plain VmwareMount a second
 * time. Listing fetches every mount from the DAO and, when a non-blank OData filter is given,
 * filters the converted list in memory with FilterEvaluator. Parse failures and evaluation
 * failures both become InvalidInputException with code 9401.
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
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.vmware.VmwareMountDao;
import com.cyvira.recovery.instantaccess.dto.BaseMount;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareMount;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareMountV3;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VmwareMountServiceImpl implements VmwareMountService {

    @Autowired
    private VmwareMountDao vmwareMountDao;

    @Autowired
    private FilterEvaluator filterEvaluator;

    /**
     * Protected, unlike the other dependencies, and therefore visible to subclasses. It performs
     * every SPWS-to-DTO and plain-to-V3 conversion in this class.
     */
    @Autowired
    protected Converter converter;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;


    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareMountServiceImpl.class);


    @Override
    public VmwareMount createMount(VmwareMount vmwareMount) throws
            MsdpxException, InvalidInputException, NBException, NotInRepositoryException {
        SpwsCreateMountResponse spwsCreateMountResponse;
        // Only the backup id and the copy number come from the input. The mount type is always
        // DOWNLOAD and the retention comes from Constants.IA_MOUNT_DEFAULT_RETENTION; other input
        // fields are not forwarded.
        SpwsCreateMountRequest spwsCreateMountRequest = new SpwsCreateMountRequest(SpwsMountType.DOWNLOAD,
                Constants.IA_MOUNT_DEFAULT_RETENTION, vmwareMount.getBackupId(), vmwareMount.getCopyNumber(),null);
        spwsCreateMountResponse = vmwareMountDao.createMount(spwsCreateMountRequest);
        VmwareMount vmwareMountResponse = new VmwareMount();
        vmwareMountResponse.setBackupId(vmwareMount.getBackupId());
        // If the DAO returns null, the caller still gets an object, but only its backup id is set
        // and it has no mount id or status.
        if (spwsCreateMountResponse != null) {
            vmwareMountResponse.setMountId(spwsCreateMountResponse.getMountId());
            vmwareMountResponse.setStatus(spwsCreateMountResponse.getStatus());
            vmwareMountResponse.setNbuJobId(spwsCreateMountResponse.getNbuJobId());
            vmwareMountResponse.setClientDisplayName(spwsCreateMountResponse.getClientDisplayName());
        }
        return vmwareMountResponse;
    }

    @Override
    public VmwareMountV3 createMountV3(VmwareMountV3 vmwareMountV3) throws MsdpxException, InvalidInputException,
            NBException, NotInRepositoryException {
        SpwsCreateMountResponse spwsCreateMountResponse;
        SpwsCreateMountRequest spwsCreateMountRequest = new SpwsCreateMountRequest(SpwsMountType.DOWNLOAD,
                Constants.IA_MOUNT_DEFAULT_RETENTION, vmwareMountV3.getBackupId(), vmwareMountV3.getCopyNumber(),null);
        spwsCreateMountResponse = vmwareMountDao.createMount(spwsCreateMountRequest);
        VmwareMountV3 vmwareMountResponse = new VmwareMountV3();
        vmwareMountResponse.setBackupId(vmwareMountV3.getBackupId());
        if (spwsCreateMountResponse != null) {
            vmwareMountResponse.setMountId(spwsCreateMountResponse.getMountId());
            // Unlike createMount, the SPWS status is mapped through MountStatus.fromStatus instead
            // of being copied as it is.
            vmwareMountResponse.setStatus(MountStatus.fromStatus(spwsCreateMountResponse.getStatus()));
            vmwareMountResponse.setNbuJobId(spwsCreateMountResponse.getNbuJobId());
            vmwareMountResponse.setClientDisplayName(spwsCreateMountResponse.getClientDisplayName());
        }
        return vmwareMountResponse;
    }

    @Override
    public VmwareMount getMount(String mountId) throws
            MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        SpwsMountDetails response = vmwareMountDao.getMount(mountId);
        return converter.convert(response, VmwareMount.class);
    }

    @Override
    public VmwareMountV3 getMountV3(String mountId) throws MsdpxException, InvalidInputException,
            EntityNotFoundException, NBException, NotInRepositoryException {
        // Reuses getMount, so the SPWS details are converted twice: first to VmwareMount, then to
        // VmwareMountV3. A field that VmwareMount does not carry cannot reach the V3 object.
        VmwareMount response = getMount(mountId);
        return converter.convert(response, VmwareMountV3.class);
    }

    @Override
    public List<VmwareMount> getMountList(String filter) throws MsdpxException, InvalidInputException {
        // The full list is fetched and converted before the filter is examined, so a filtered call
        // makes the same backend request as an unfiltered one.
        List<VmwareMount> response = getAllMounts(filter);
        if (filterExists(filter)) {
            try {
                // Parse errors from getNBExpression already arrive as InvalidInputException. This
                // catch covers failures while evaluating the parsed expression against the mounts.
                return filterEvaluator.evaluateList(getNBExpression(filter), response);
            } catch (NBExpressionVisitException oNBExpressionVisitException) {
                LOGGER.error("Failed to evaluate the given expression. Exception : " + oNBExpressionVisitException);
                throw new InvalidInputException(9401);
            }
        }
        return response;
    }

    @Override
    public List<VmwareMountV3> getMountListV3(String filter) throws MsdpxException, InvalidInputException {
        List<VmwareMount> response = getAllMounts(filter);
        List<VmwareMountV3> responseV3 = new ArrayList<>();
        // Conversion to V3 happens before filtering, so the filter is evaluated against
        // VmwareMountV3 objects while the expression is built from BaseMount fields.
        for (VmwareMount vmwareMount : response) {
            responseV3.add(converter.convert(vmwareMount, VmwareMountV3.class));
        }
        if (filterExists(filter)) {
            try {
                return filterEvaluator.evaluateList(getNBExpression(filter), responseV3);
            } catch (NBExpressionVisitException oNBExpressionVisitException) {
                LOGGER.error("Failed to evaluate the given expression. Exception : " + oNBExpressionVisitException);
                throw new InvalidInputException(9401);
            }
        }
        return responseV3;
    }

    @Override
    public void deleteMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException,
            NBException, NotInRepositoryException {
        vmwareMountDao.deleteMount(mountId);
    }

    private boolean filterExists(String filter) {
        // Null, empty and whitespace-only filters all count as absent. For example, "  " returns
        // the unfiltered list.
        return !Objects.isNull(filter) && !filter.trim().isEmpty();
    }

    private NBExpression getNBExpression(String odataFilter) throws InvalidInputException {
        // Any exception from the conversion, checked or unchecked, is logged and replaced by
        // InvalidInputException 9401. That is the same code used for evaluation failures, so the
        // code alone does not tell the two apart.
        FilterConverter filterConverter = new FilterConverter(BaseMount.class);
        try {
            return filterConverter.convertFilterToExpression(odataFilter, BaseMount.class);
        } catch (Exception e) {
            LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
            throw new InvalidInputException(9401);
        }
    }

    private List<VmwareMount> getAllMounts(String filter) throws MsdpxException, InvalidInputException {
        // The DAO is called with an empty string, and each returned entry is converted in order.
        // An empty DAO list yields an empty result.
        List<SpwsMountDetails> spwsresponse = vmwareMountDao.getMountList("");
        List<VmwareMount> response = new ArrayList<VmwareMount>();
        for (SpwsMountDetails spwsMountDetails : spwsresponse) {
            VmwareMount vmwareMount = converter.convert(spwsMountDetails, VmwareMount.class);
            response.add(vmwareMount);
        }
        return response;
    }
}
