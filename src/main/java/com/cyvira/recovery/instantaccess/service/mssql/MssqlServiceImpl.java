/*
 * Serves MSSQL instant-access requests: creating and listing mounts, reading and deleting one
 * mount, and attaching or detaching a database served from a mount. Create and attach first
 * validate the input through MssqlServiceHelper, then fetch the recovery point with its optional
 * MSSQL details. They then build a namespace from the instance and database asset IDs and check
 * access against it, and only after that hand the built storage request to MssqlDaoImpl. Get,
 * delete and detach look the mount up first and rebuild an Authorizable from the access-control ID
 * stored on it, so access is judged on the existing mount rather than on caller input. A denied
 * check is audited and ends in UnauthorizedException before any DAO change is made.
 */
package com.cyvira.recovery.instantaccess.service.mssql;

import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.MssqlNamespaces;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.MssqlTypes;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.recovery.audit.IAuditService;
import com.cyvira.recovery.converter.Converter;
import com.cyvira.recovery.dto.common.Credentials;
import com.cyvira.recovery.dto.mssql.MssqlRecovery;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryObject;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryOptions;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.mssql.MssqlDaoImpl;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseAttach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseDetach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlMount;
import com.cyvira.recovery.instantaccess.enums.InstantAccessAction;
import com.cyvira.recoverypointservice.service.WorkloadRecoveryPointService;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.MssqlRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalMssqlSourceFiles;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Stateless Spring service. Every field is an injected collaborator or the logger, so one instance
 * can serve concurrent requests as long as those collaborators allow it.
 */
@Service
public class MssqlServiceImpl implements MssqlService {

    @Autowired
    private MssqlDaoImpl mssqlDaoImpl;

    @Autowired
    private FilterEvaluator filterEvaluator;

    @Autowired
    private Converter converter;

    @Autowired
    private MssqlServiceHelper mssqlServiceHelper;

    /**
     * The qualifier picks the MSSQL recovery-point service bean. It is only called through
     * executeAsWebService in getBaseRecoveryPointDto.
     */
    @Autowired
    @Qualifier(value ="mssqlRecoveryPointService")
    private WorkloadRecoveryPointService mssqlRecoveryPointsService;

    /**
     * Shared by checkAccess for single objects and by getMountList for bulk filtering. Both use
     * the INSTANT_ACCESS_RECOVER permission.
     */
    @Autowired
    @Qualifier(value ="mssqlLazyAccessControlClient")
    private LazyAccessControlClient lazyAccessControlClient;

    @Autowired
    private AuthorizationSubjectManager authSubjectManager;

    @Autowired
    protected IAuditService auditService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlServiceImpl.class);

    @Override
    public MssqlMount createMount(MssqlMount request) throws MsdpxException, InvalidInputException, NBException {

        //Pass Input to Helper method for Validation
        mssqlServiceHelper.validateCreateMountInput(request);

        //Get RecoverPoint Object Based on ID
        BaseRecoveryPointDto baseRecoveryPointDto = getBaseRecoveryPointDto(request.getRecoveryPoint());
        // The backup type is read from the recovery point's own extended attributes. The backup
        // IDs and instance asset ID, by contrast, come from the nested full backup further down. A
        // ClassCastException is thrown if the attributes are not an MssqlRecoveryPointDto.
        MssqlRecoveryPointDto recoveryPointInfo = (MssqlRecoveryPointDto) baseRecoveryPointDto.getExtendedAttributes();

        // If backup type is incremental or transaction log, throw exception.
        if(recoveryPointInfo.getBackupType() == MssqlTypes.MssqlBackupType.INCREMENTAL || recoveryPointInfo.getBackupType() == MssqlTypes.MssqlBackupType.TRANSACTION_LOG) {
            LOGGER.error("Can't support create mount for incremental or transaction log backup ");
            // Mounting rejects incremental and transaction-log points outright.
            // attachMssqlDatabase accepts them and adds their unique source files instead.
            throw new InvalidInputException(1951);
        }

        // Safe only because getBaseRecoveryPointDto has already checked the nested chain down to
        // the full backup's extended attributes.
        MssqlRecoveryPointDto mssqlRecoveryPointDto = getMssqlRecoveryPointDto(baseRecoveryPointDto);

        if(request.getFullBackupIds() == null || request.getFullBackupIds().isEmpty()) {
            // An absent or empty set defaults to every backup ID of the full backup. Copying into
            // a HashSet drops duplicates. This also keeps the String.join in the denial audit
            // below from seeing a null set.
            request.setFullBackupIds(new HashSet<String>(mssqlRecoveryPointDto.getBackupIDs()));
        }

        //Enforce MSSQL Asset Access Policy
        Namespace namespace = getNamespace(mssqlRecoveryPointDto.getInstanceAssetId(), request.getAssetId());
        // checkAccess evaluates the request itself as the Authorizable, so its namespace must be
        // set before the check.
        request.setNamespace(namespace);

        if (!checkAccess(request)) {
            LOGGER.error(String.format("Creating MSSQL instant access mount from asset %s is not authorized", request.getAssetId()));
            auditService.auditOperation(1920, String.join(",", request.getFullBackupIds()));
            throw new UnauthorizedException();
        }

        //Build SPWS Mount Request from NBU Mount Request
        SpwsCreateMountRequest spwsRequest = mssqlServiceHelper.buildSpwsCreateMountRequest(request);

        //Call DAO method
        SpwsCreateMountResponse spwsResponse = mssqlDaoImpl.createMount(spwsRequest);

        //Build NBU response from SPWS Response
        MssqlMount nbuResponse = mssqlServiceHelper.buildCreateMssqlMountResponse(spwsResponse, request);
        // The target server is copied from the request onto the response after the helper builds
        // it.
        nbuResponse.setTargetServer(request.getTargetServer());

        return nbuResponse;
    }

    @Override
    public MssqlMount getMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException {



        // The mount is fetched before the access check because the namespace to check is rebuilt
        // from the access-control ID stored on the mount.
        SpwsMountDetails spwsDetails = mssqlDaoImpl.getMount(SpwsMountType.MSSQL, mountId);
        Authorizable object = getAuthorizableObject(spwsDetails.getNbuAccessControlId());
        if(!checkAccess(object)) {
            LOGGER.warn(String.format("Getting MSSQL instant access mount id %s is not authorized", mountId));
            auditService.auditOperation(1925, mountId);
            throw new UnauthorizedException();
        }
        MssqlMount nbuResponse = converter.convert(spwsDetails, MssqlMount.class);
        // The recovery-point time is not taken from the converter; it is derived from the suffix
        // of the backup ID.
        nbuResponse.setRecoveryPointTime(getBackupTimeFromBackupId(spwsDetails.getBackupId()));

        return nbuResponse;
    }

    /**
     * Takes the text after the last underscore as Unix epoch seconds. For example, "db_3600" gives
     * 3600, which is one hour after the epoch. With no underscore, lastIndexOf returns -1, so the
     * whole ID is parsed. A non-numeric suffix throws NumberFormatException.
     */
    private Date getBackupTimeFromBackupId(String backupId) {
        String timeStamp = backupId.substring(backupId.lastIndexOf("_") + 1, backupId.length());
        Long backupTime = Long.valueOf(timeStamp);
        Instant fromUnixTimestamp = Instant.ofEpochSecond(backupTime);
        return Date.from(fromUnixTimestamp);
    }

    @Override
    public List<MssqlMount> getMountList(String filter) throws MsdpxException, InvalidInputException {

        // Each returned mount is converted and given its recovery-point time. It is also given a
        // namespace parsed from its access-control ID, which filterAllowed needs at the end.
        List<SpwsMountDetails> spwsDetailsList = mssqlDaoImpl.getMountList(SpwsMountType.MSSQL, "");
        List<MssqlMount> mssqlMountList = new ArrayList<MssqlMount>();
        for(SpwsMountDetails spwsDetails: spwsDetailsList) {
            MssqlMount mssqlMount = converter.convert(spwsDetails, MssqlMount.class);
            mssqlMount.setRecoveryPointTime(getBackupTimeFromBackupId(spwsDetails.getBackupId()));
            mssqlMount.setNamespace(getNamespace(spwsDetails.getNbuAccessControlId()));
            mssqlMountList.add(mssqlMount);

        }

        // The caller's filter expression is applied to the converted list in memory. An expression
        // that cannot be evaluated is reported as InvalidInputException.
        if(mssqlServiceHelper.filterExists(filter)) {
            try {
                //Evaluating the application of filter on the list of retrieved mounts at Workload layer.
                mssqlMountList = filterEvaluator.evaluateList(mssqlServiceHelper.getNBExpression(filter), mssqlMountList);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to evaluate the given expression. Exception : " + e);
                throw new InvalidInputException(9401);
           }
        }

        // Access filtering runs last. Mounts the current subject may not recover are dropped from
        // the result rather than causing an exception.
        return lazyAccessControlClient.filterAllowed(MssqlNamespaces.INSTANT_ACCESS_RECOVER, mssqlMountList, authSubjectManager.getAuthorizationContext());
 }

    @Override
    public void deleteMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException {

        // The existing mount is looked up first, so an unknown ID fails in the DAO before any
        // access check or delete.
        SpwsMountDetails spwsDetails = mssqlDaoImpl.getMount(SpwsMountType.MSSQL, mountId);
        Authorizable object = getAuthorizableObject(spwsDetails.getNbuAccessControlId());
        if(!checkAccess(object)) {
            LOGGER.error(String.format("Deleting MSSQL instant access mount %s is not authorized", mountId));
            auditService.auditOperation(1921, mountId);
            throw new UnauthorizedException();
        }

        // The full mount details, not just the ID, are passed to the DAO delete.
        mssqlDaoImpl.deleteMount(spwsDetails);

    }

    @Override
    public MssqlMount attachMssqlDatabase(MssqlDatabaseAttach nbuAttachRequest)  throws MsdpxException, InvalidInputException, NBException {


        //Pass Input to Helper method for Validation
        mssqlServiceHelper.validateAttachDatabaseInput(nbuAttachRequest);

        //Get RecoverPoint Object Based on ID
        BaseRecoveryPointDto baseRecoveryPointDto = getBaseRecoveryPointDto(nbuAttachRequest.getRecoveryPoint());

        // Like createMount, an empty or absent full-backup set is filled from the full backup's
        // IDs. The namespace is then built from the recovery object's asset ID rather than a
        // top-level asset ID.
        MssqlRecoveryPointDto mssqlRecoveryPointDto = getMssqlRecoveryPointDto(baseRecoveryPointDto);

        if(nbuAttachRequest.getFullBackupIds() == null || nbuAttachRequest.getFullBackupIds().isEmpty()) {
            nbuAttachRequest.setFullBackupIds(new HashSet<String>(mssqlRecoveryPointDto.getBackupIDs()));
        }

        //Enforce MSSQL Asset Access Policy
        Namespace namespace = getNamespace(mssqlRecoveryPointDto.getInstanceAssetId(), nbuAttachRequest.getRecoveryObject().getAssetId());
        nbuAttachRequest.setNamespace(namespace);

        if (!checkAccess(nbuAttachRequest)) {
            LOGGER.error(String.format("Creating MSSQL instant access database from asset %s is not authorized", nbuAttachRequest.getRecoveryObject().getAssetId()));
            auditService.auditOperation(1920, String.join(",", nbuAttachRequest.getFullBackupIds()));
            throw new UnauthorizedException();
        }

        //Build SPWS Mount Request from NBU Mount Request
        SpwsCreateMountRequest spwsRequest = mssqlServiceHelper.buildSpwsCreateMountRequest(nbuAttachRequest);

        // For incremental or transaction-log points, the recovery request is extended with their
        // unique source files. For full backups, getMssqlUniqueSourceFiles returns null and the
        // request is sent unchanged.
        MssqlRecovery mssqlRecoveryRequest = mssqlServiceHelper.buildMssqlRecoveryRequest(nbuAttachRequest);
        List<OptionalMssqlSourceFiles> uniqueFileList = getMssqlUniqueSourceFiles(baseRecoveryPointDto);
        if(uniqueFileList != null && !uniqueFileList.isEmpty()) {
            mssqlServiceHelper.updateAttachDatabaseInput(uniqueFileList, mssqlRecoveryRequest);
        }
        //Call DAO method
        SpwsCreateMountResponse spwsResponse = mssqlDaoImpl.createDatabase(spwsRequest, mssqlRecoveryRequest);
        //Build NBU response from SPWS Response
        MssqlMount nbuResponse = mssqlServiceHelper.buildCreateMssqlMountResponse(spwsResponse, nbuAttachRequest);
        nbuResponse.setTargetServer(nbuAttachRequest.getTargetServer());

        return nbuResponse;
    }

    @Override
    public void detachMssqlDatabase(String mountId, MssqlDatabaseDetach nbuRequest) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException {
        // The detach request is validated before the mount lookup, so bad input fails without a
        // DAO call.
        mssqlServiceHelper.validateDetachDatabaseInput(nbuRequest);

        SpwsMountDetails spwsDetails = mssqlDaoImpl.getMount(SpwsMountType.MSSQL, mountId);
        Authorizable authorizableObject = getAuthorizableObject(spwsDetails.getNbuAccessControlId());
        if(!checkAccess(authorizableObject)) {
            LOGGER.error(String.format("Deleting MSSQL instant access database %s is not authorized", mountId));
            auditService.auditOperation(1921, mountId);
            throw new UnauthorizedException();
        }

        // Builds a minimal recovery request: only the caller's domain credentials and the Detach
        // action are set. deleteDatabase receives it together with the stored mount details.
        Credentials credentials = new Credentials();
        credentials.setDomain(nbuRequest.getDomain());
        credentials.setUserName(nbuRequest.getUserName());
        credentials.setPassword(nbuRequest.getPassword());
        MssqlRecoveryObject recoveryObject = new MssqlRecoveryObject();
        recoveryObject.setCredentails(credentials);
        MssqlRecoveryOptions recoveryOptions = new MssqlRecoveryOptions();
        InstantAccessAction action = InstantAccessAction.Detach;
        recoveryOptions.setInstantAccessAction(action);
        MssqlRecovery mssqlRecoveryRequest = new MssqlRecovery();
        mssqlRecoveryRequest.setRecoveryObject(recoveryObject);
        mssqlRecoveryRequest.setRecoveryOptions(recoveryOptions);

        mssqlDaoImpl.deleteDatabase(spwsDetails,mssqlRecoveryRequest);


    }


    /**
     * Callers must go through this before getMssqlRecoveryPointDto or getMssqlUniqueSourceFiles,
     * since those index get(0) of the optional MSSQL info without their own checks.
     */
    private BaseRecoveryPointDto getBaseRecoveryPointDto(String recoveryPointId)
            throws InvalidInputException, NBException {

        Optional<BaseRecoveryPointDto> baseRecoveryPointDto;

        try {
            //Call Recovery point service to get RecoveryPoint information.
            Set<String> includes = new HashSet<>(Arrays.asList(new String[] {"optionalMssqlRecoveryPointInfo"}));
            // Only the optionalMssqlRecoveryPointInfo include is requested. The lookup runs
            // through authSubjectManager.executeAsWebService, whose CallableExecutionException is
            // mapped to InvalidInputException below.
            baseRecoveryPointDto = authSubjectManager.executeAsWebService(() ->mssqlRecoveryPointsService.getRecoveryPoint(recoveryPointId, includes));
            // Walks the whole chain from the first optional info entry to the full backup's
            // extended attributes. An absent point or any null or empty link ends in NBException.
            if(!baseRecoveryPointDto.isPresent() || baseRecoveryPointDto.get().getOptionalMssqlRPInfoDto() == null
                    || baseRecoveryPointDto.get().getOptionalMssqlRPInfoDto().isEmpty()
                    || baseRecoveryPointDto.get().getOptionalMssqlRPInfoDto().get(0) == null
                    || baseRecoveryPointDto.get().getOptionalMssqlRPInfoDto().get(0).getFullRecoveryList() == null
                    || baseRecoveryPointDto.get().getOptionalMssqlRPInfoDto().get(0).getFullRecoveryList().getFullBackup() == null
                    || baseRecoveryPointDto.get().getOptionalMssqlRPInfoDto().get(0).getFullRecoveryList().getFullBackup().getExtendedAttributes() == null) {
                LOGGER.error("Invalid optionalMssqlRecoveryPointInfo");
                throw new NBException(1951);
            }
        } catch (CallableExecutionException ex) {
            LOGGER.error(ex.getMessage());
            throw new InvalidInputException(1951);
        }
        return baseRecoveryPointDto.get();
    }

    /**
     * Returns null for any backup type other than incremental or transaction log. For those two
     * types, a null unique-file list throws, while an empty list is returned and then skipped by
     * the caller.
     */
    private List<OptionalMssqlSourceFiles> getMssqlUniqueSourceFiles(BaseRecoveryPointDto baseRecoveryPointDto) throws InvalidInputException {
        List<OptionalMssqlSourceFiles> uniqueFiles = null;
        MssqlRecoveryPointDto recoveryPointInfo = (MssqlRecoveryPointDto) baseRecoveryPointDto.getExtendedAttributes();
        if(recoveryPointInfo.getBackupType() == MssqlTypes.MssqlBackupType.INCREMENTAL || recoveryPointInfo.getBackupType() == MssqlTypes.MssqlBackupType.TRANSACTION_LOG) {
            uniqueFiles = baseRecoveryPointDto.getOptionalMssqlRPInfoDto().get(0).getUniqueSourceFiles();
            if(uniqueFiles == null) {
                LOGGER.error("Empty or invalid FileList in optionalMssqlRecoveryPointInfo");
                throw new InvalidInputException(1951);
            }
        }

        return uniqueFiles;
    }

    /**
     * Reads the full backup's attributes from the first optional info entry. It rejects points
     * with no backup IDs or no instance asset ID, both of which the callers need for defaults and
     * for the namespace.
     */
    private MssqlRecoveryPointDto getMssqlRecoveryPointDto(BaseRecoveryPointDto baseRecoveryPointDto) throws InvalidInputException {
        MssqlRecoveryPointDto mssqlRecoveryPointDto = (MssqlRecoveryPointDto) baseRecoveryPointDto.getOptionalMssqlRPInfoDto().get(0).getFullRecoveryList().getFullBackup().getExtendedAttributes();
        if(mssqlRecoveryPointDto.getBackupIDs() == null || mssqlRecoveryPointDto.getBackupIDs().isEmpty()) {
            LOGGER.error("Empty or invalid BackupIDs inoptionalMssqlRecoveryPointInfo");
            throw new InvalidInputException(1951);
        }
        if(mssqlRecoveryPointDto.getInstanceAssetId() == null || mssqlRecoveryPointDto.getInstanceAssetId().isEmpty()) {
            LOGGER.error("Empty or invalid InstanceAssetId inoptionalMssqlRecoveryPointInfo");
            throw new InvalidInputException(1951);
        }
        return mssqlRecoveryPointDto;
    }

    /**
     * Checks the INSTANT_ACCESS_RECOVER permission on the object's namespace for the current
     * authorization context.
     */
    private boolean checkAccess(Authorizable object) {
       return lazyAccessControlClient.checkAccess(MssqlNamespaces.INSTANT_ACCESS_RECOVER, object, authSubjectManager.getAuthorizationContext());
    }

    /**
     * A bare MssqlMount is used only to carry the namespace into checkAccess. None of its other
     * fields are set.
     */
    private Authorizable getAuthorizableObject(String accessControlId) {
        MssqlMount mssqlMount = new MssqlMount();
        mssqlMount.setNamespace(getNamespace(accessControlId));
        return mssqlMount;
    }

    /**
     * If either ID is empty, only the root MSSQL assets namespace is returned. Otherwise the
     * INSTANCE and DATABASE labels are appended with their IDs, narrowing the check to that
     * database.
     */
    public Namespace getNamespace(String instanceAssetId, String assetId) {
        if(StringUtils.isEmpty(instanceAssetId) || StringUtils.isEmpty(assetId)) {
            return new Namespace(MssqlNamespaces.ASSETS_MSSQL_NAMESPACE);
        }
        return new Namespace(MssqlNamespaces.ASSETS_MSSQL_NAMESPACE, "INSTANCE", instanceAssetId, "DATABASE", assetId);
    }

    /**
     * Parses a stored access-control ID back into a Namespace. An empty ID falls back to the root
     * MSSQL assets namespace, matching the two-argument overload.
     */
    public Namespace getNamespace(String accessControlId) {
        if (StringUtils.isEmpty(accessControlId)) {
            return new Namespace(MssqlNamespaces.ASSETS_MSSQL_NAMESPACE);
        }
        return Namespace.fromString(accessControlId);
    }

}
