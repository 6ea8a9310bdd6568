/*
 * Manages SLOs (protection plans). It supports create, read, list, full and partial update, and
 * delete, plus reading and rewriting an SLO's template policy and building an SLO from an existing
 * policy or from a stored protection payload. Public entry points take a per-SLO
 * ReentrantReadWriteLock from SloEngineLock, and the create, update, partial-update and delete
 * paths also take the shared view lock. Each then calls its *_transaction counterpart through the
 * self proxy so that @Transactional applies. The create, update and conversion paths build a
 * template policy and SLPs through PolicyManager and StorageService, then persist the SLO, its
 * policy mapping and its SloSlp rows. A finally block either audits success and sends a
 * notification, or removes the new policy, deletes the new SLPs and audits the failure. Feature
 * toggle 1 switches between per-object checkAccess calls with object registration and RBAC
 * conditions added to the SQL WHERE clause.
 */
package com.cyvira.sloengine.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrol.exception.AccessControlException;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.HostNameUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.evaluation.ReflectionMemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.sloengine.audit.SLOEngineAudit;
import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.schedule.BackupFromSnapshot;
import com.cyvira.sloengine.beans.schedule.CloudReplication;
import com.cyvira.sloengine.beans.schedule.Duplication;
import com.cyvira.sloengine.beans.schedule.Replication;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.beans.storage.StorageUnit;
import com.cyvira.sloengine.clients.PolicyClient;
import com.cyvira.sloengine.clients.SlpClient;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.converter.Converter;
import com.cyvira.sloengine.dao.SloPolicyMappingRepository;
import com.cyvira.sloengine.dao.SloRepository;
import com.cyvira.sloengine.dao.SloSlpRepository;
import com.cyvira.sloengine.dao.SloViewRepository;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.dto.SloCapabilityFilterDto;
import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.dto.SloFromPolicyDto;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.ConflictException;
import com.cyvira.sloengine.exception.EntityNotFoundException;
import com.cyvira.sloengine.exception.InvalidFilterException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.PolicyNotFoundException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.maintenance.SloEngineLock;
import com.cyvira.sloengine.model.ReplicationTarget;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.SLOCapability;
import com.cyvira.sloengine.model.SLOView;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.model.SloPolicyMapping;
import com.cyvira.sloengine.model.SloSlp;
import com.cyvira.sloengine.notification.SloNotificationHelperService;
import com.cyvira.sloengine.policymanagement.PolicyManager;
import com.cyvira.sloengine.rbac.SloObjectRegistrationCallback;
import com.cyvira.sloengine.rbac.SloObjectRemovalCallback;
import com.cyvira.sloengine.rbac.SloQueryBuilder;
import com.cyvira.sloengine.rbac.SloRbacEvaluator;
import com.cyvira.sloengine.rbac.SloViewCommand;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/*
 * Default implementation of interface {@link SloServiceInternal}
 *
 */
@Service
public class DefaultSloService implements SloServiceInternal {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSloService.class);
    /**
     * Key for one shared lock fetched from SloEngineLock like any per-SLO lock. Create, update,
     * partial update and delete hold its read side, so they can run side by side. The list queries
     * hold its write side, so a listing waits for in-flight changes and blocks new ones until it
     * has read its rows.
     */
    private static final String SLO_VIEW_LOCK_KEY = "SLO-ENGINE-VIEW-LOCK-KEY-UNIQUE";
    /**
     * Marker used to find the cloud-provider capability. With ":" appended it matches a filter
     * token such as CloudProvider:AMAZON_AWS, and on its own it matches an SLO capability string
     * containing that marker.
     */
    private static final String CLOUD_PROVIDER_STR = "CloudProvider";

            
    @Autowired
    private SloServiceInternal self;
    
    /**
     * Passed to sloViewRepository.findAllWhere instead of an SQL RBAC condition. getAllSlos passes
     * it only when toggle 1 is on; getAllSlosByCloudProvider always passes it.
     */
    @Autowired
    private SloViewCommand sloViewCheckAccessCmd;
  
    /**
     * Every check in this class asks for toggle 1. When it is on, access goes through
     * sloRbacEvaluator.checkAccess and object (un)registration. When it is off, access goes
     * through verifyAccessOnInputSlo and the VIEW_SLOS SQL filter, and createSlo runs two extra
     * schedule checks.
     */
    @Autowired
    private FeatureToggle featureToggle;
    
    /**
     * Registers an SLO as an access-control object on create and on policy conversion, and
     * unregisters it on delete. It is used only when toggle 1 is on.
     */
    @Autowired
    private ObjectRegistrationService objectRegistrationService;

    /**
     * Source of SLO entities by name, id, count or ad-hoc WHERE clause. findByName backs the
     * name-uniqueness checks on create, update, patch and conversion.
     */
    @Autowired
    private SloRepository sloRepository;
    
    /**
     * Reads SLOView rows for the list endpoints and getSloViewById. Entity reads and writes go
     * through sloRepository instead.
     */
    @Autowired 
    private SloViewRepository sloViewRepository;

    /**
     * Used only by cleanupSlps, to delete by name the SLPs created during a failed operation.
     */
    @Autowired
    private SlpClient slpClient;

    /**
     * Validates storage units named in schedules and returns them keyed by role. It also creates,
     * updates, reverts and deletes SLPs and the SloSlp rows that link them to an SLO.
     */
    @Autowired
    private StorageService storageService;

    @Autowired
    private Converter converter;

    /**
     * Called only from the three handle*Auditing helpers, which log and swallow any exception it
     * throws.
     */
    @Autowired
    private SLOEngineAudit sloAudit;

    /**
     * Builds the page request, the OData filter expression and the RBAC WHERE fragment from the
     * ServiceContext. It also carries the MANAGE_SLOS permission override set before lookups done
     * for update and delete.
     */
    @Autowired
    SloQueryBuilder sloQueryBuilder;
    
    /**
     * Subscription counts per SLO. A non-zero count blocks full update, delete and template-policy
     * update with ConflictException(9701).
     */
    @Autowired
    private SubscriptionDbService subscriptionDbService;
    
    @Autowired
    private SloRbacEvaluator sloRbacEvaluator;
    
    /**
     * Hands out ReentrantReadWriteLock instances by key. deleteSloLock(sloId) is called after
     * every delete attempt and after a failed create.
     */
    @Autowired
    private SloEngineLock sloEngineLock;
    
    /**
     * Creates and removes template policies, derives an SLO from a named policy, and reads
     * schedules out of policy JSON. setAttrAndSchedulesOnSlo fills attributes and schedules on an
     * SLO or view from its policy.
     */
    @Autowired
    private PolicyManager policyManager;
    
    /**
     * Raw get and update of a policy by name for the template-policy endpoints. ApiClientException
     * from it is turned into InvalidRequestException.
     */
    @Autowired
    private PolicyClient policyClient;

    /**
     * Fills an SLO from its stored protection payload inside parseProtectionPayload.
     */
    @Autowired
    private ProtectionPayloadToSloConverter protectionPayloadToSloConverter;
    
    @Autowired
    private SloServiceHelper sloServiceHelper;
    
    /**
     * Stores SloPolicyMapping rows holding the template policy name. A mapping is saved before the
     * SLO that points to it and deleted after that SLO on delete.
     */
    @Autowired
    private SloPolicyMappingRepository sloPolicyMappingRepo;
    
    /**
     * Read for the SloSlp rows whose subscription id is null. These are the SLO's own SLP links,
     * used to diff and audit SLP changes on update.
     */
    @Autowired
    private SloSlpRepository sloSlpRepo;
           
    @Autowired
    private SloNotificationHelperService sloNotificationHelperService;

    
    /**
     * Converts a view to a DTO and trims the policy prefix. The list endpoints and getSloViewById
     * use this route.
     */
    private SloDto convertSloViewToDto(SLOView slo) {
        SloDto sloDto = converter.convert(slo, SloDto.class);
        setPolicyPrefixInSloDto(sloDto);

        return sloDto;
    }
    
    /**
     * Converts an entity to a DTO and trims the policy prefix in the same way as the view
     * conversion.
     */
    private SloDto convertSloToDto(SLO slo) {
        SloDto sloDto = converter.convert(slo, SloDto.class);
        setPolicyPrefixInSloDto(sloDto);

        return sloDto;
    }

    /**
     * Keeps only the text before the last '+' in the policy prefix. For example, "gold+17" becomes
     * "gold" and "a+b+c" becomes "a+b". A null prefix or one without '+' is left unchanged.
     */
    private void setPolicyPrefixInSloDto(SloDto sloDto){
        String policyName = sloDto.getPolicyPrefix();
        if((null!=policyName) && (-1 != policyName.lastIndexOf('+'))) {
            sloDto.setPolicyPrefix(policyName.substring(0,policyName.lastIndexOf('+')));
        }
    }


    /**
     * Generates the id here, before the transaction starts, so that the per-SLO lock can be keyed
     * by an id no other thread knows yet. On success the lock for the new id is kept for later
     * operations on that SLO. On any exception it is removed before the exception propagates.
     */
    @Override
    public SloDto createSlo(final SloDto sloDto, final Collection<String> initialOwnerRoles, final ServiceContext serviceCtx) {

        // generate SLO ID as the unique identifier.
        String sloId = UUID.randomUUID().toString();

        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);
        ReentrantReadWriteLock sloSecondaryLock = sloEngineLock.acquireSloLock(SLO_VIEW_LOCK_KEY);

        // Acquiring the write lock on sloId lock here ensures that multiple threads cant update 
        // the same sloId parallely
        sloLock.writeLock().lock();
        // Acquiring the read lock for second lock allows multiple threads to perform the
        // createSlo_transaction operation in parallel but blocks threads that wants to
        // perform getAllSlos operation until all createSlo_transaction operations are
        // completed.
        sloSecondaryLock.readLock().lock();
        try {
            // call the helper method (createSlo_transaction) through the self reference so that
            // its @Transactional proxy applies.
            return self.createSlo_transaction(sloDto, initialOwnerRoles, serviceCtx, sloId);
        } catch (Exception e) {
            // If create slo failed, delete lock for sloId to stop leaking
            // We can assume that another thread did not acquire this lock in between
            // because no one thread could have acquired a lock on this object ID if
            // create slo failed to create new SLO
            sloEngineLock.deleteSloLock(sloId);
            // Rethrowing the caught Exception compiles because the try body throws no checked
            // exceptions, so callers see the original exception type.
            throw e;
        } finally {
            // Release the locks in reverse order of acquisition
            sloSecondaryLock.readLock().unlock();
            sloLock.writeLock().unlock();
        }
    }

    /**
     * Validates the request, checks access and name uniqueness, validates storage and derives
     * capabilities. It then creates the template policy and SLPs, saves the mapping, the SLO and
     * the SloSlp rows, and registers the object. The caller must already hold the per-id write
     * lock and the view read lock, and sloId must be the id those locks were taken for.
     */
    @Override
    @Transactional
    public SloDto createSlo_transaction(final SloDto sloDto, final Collection<String> initialOwnerRoles,
                                        final ServiceContext serviceCtx, final String sloId) {
        // Declared before the try and filled in as each step succeeds. The finally block uses them
        // to decide what to undo, so a step that never ran leaves null or an empty list and is
        // skipped.
        final List<SLP> slpList = new ArrayList<>();
        SLO slo = null;
        SLO savedSlo = null;
        SloDto createdSloDto = null;
        String templatePolicyName = null;
        List<SloSlp> sloSlpList = null;
        boolean isSuccess = false;
        try {
            // With toggle 1 off, the requested schedules first pass two helper checks, one for
            // cloud-index SLP operations and one for backup-from-snapshot operations, before any
            // other validation.
            if(!featureToggle.isFeatureEnabled(1)) {
                sloServiceHelper.verifyNoCloudIndexSlpOperation(sloDto.getSchedules());
            }
            LOGGER.info("Feature value FTO_CLOUD_BACKUP_AND_SFR_SUPPORT" + featureToggle.isFeatureEnabled(1));
            if(!featureToggle.isFeatureEnabled(1)) {
                LOGGER.info("Checking if backup from snapshot is enabled");
                sloServiceHelper.verifyNoBackupFromSnapshotSlpOperation(sloDto.getSchedules());
            }
            sloServiceHelper.validateSloDto(sloDto);
            slo = converter.convert(sloDto, SLO.class);
            // The entity takes the id generated in createSlo rather than one produced by the
            // converter, so the row, the lock key and the access-control object share a single id.
            slo.setId(sloId); // Use the same sloId generated in the caller method (createSlo)
            slo.adjustFlagsForCreate();
            if(featureToggle.isFeatureEnabled(1)) {
                slo.setIsSloMigratedToCip();
            }
            // The RBAC feature toggle decides which authorization mechanism to use.
            if(featureToggle.isFeatureEnabled(1)){
                sloRbacEvaluator.checkAccess(RootNamespaces.ADD, "");
            } else {
                sloRbacEvaluator.verifyAccessOnInputSlo(sloDto, serviceCtx);   
            }
            
            // Any existing SLO with the same name fails the request before storage is validated or
            // a policy is created. On this path the failure branch finds no policy name and an
            // empty SLP list.
            if(null != sloRepository.findByName(slo.getName())){
                throw new ConflictException(9706);
            }
            
            // The returned map is keyed by storage role, such as backupStu or duplicationStu, and
            // feeds the capability calculation.
            Map<String, StorageUnit> stuMap  = storageService.validateStorageFromSchedules(slo.getSchedules(), slo.getWorkloadType());
            
            Set<SLOCapability> capabilities = sloServiceHelper.getCapabilities(slo.getSchedules(), stuMap, slo);
            slo.setCapabilities(capabilities);
            
            // createTemplatePolicy appends every SLP it creates to slpList and returns the policy
            // name. Both are recorded before later steps so the failure branch can remove them.
            templatePolicyName = policyManager.createTemplatePolicy(slo, slpList);
            // HostNameUtil may throw UnknownHostException, which is reported below as an unknown
            // master server.
            slo.setMasterServer(HostNameUtil.getHostName());

            // The mapping row is saved first and attached, so the SLO is saved with a persisted
            // mapping.
            SloPolicyMapping sloPolicyMapping = persistSloPolicyMapping(templatePolicyName);
            slo.setSloPolicyMapping(sloPolicyMapping);
            
            savedSlo = sloRepository.save(slo);
            
            // Links each SLP created for the template policy to the saved SLO. The null third
            // argument is passed as in every other call in this class.
            sloSlpList = storageService.persistSloSlp(slo, slpList, null);
            
            createdSloDto = convertSloToDto(savedSlo);
            
            // Registration with isExistingSlo=false returns at once when toggle 1 is off. It takes
            // the per-id write lock again; when that is the same lock createSlo holds, the
            // reentrant lock lets this thread re-acquire it.
            registerAccessControlObject(slo, false, initialOwnerRoles);
            // Set only after the last step, so an exception from any step above sends the finally
            // block into the cleanup branch.
            isSuccess = true;

        } catch (UnknownHostException e) {
            throw new SloInternalServerErrorException("Unknown master server");
        } catch (Exception e) {
            throw e;
        } finally {
            // On success: audit 2101 with the new SLO and its SLP links, then a Create
            // notification. On failure: remove the template policy if one was named, delete the
            // created SLPs and audit 2102 with only the requested name.
            if(isSuccess) {
                handleAuditing(serviceCtx, 2101, null, slo, sloDto.getName(), null,
                        sloSlpList);
                sloNotificationHelperService.sendProtectionPlanNotification("Create", slo.getName(), slo.getWorkloadType(), false);
            } else {
                if(null != templatePolicyName && !templatePolicyName.isEmpty()) {
                    policyManager.removePolicy(templatePolicyName);
                }
                cleanupSlps(slpList);
                handleAuditing(serviceCtx, 2102, null, null, sloDto.getName(),
                        null, null);
            }
        }
        // createdSloDto is non-null here because every failure above leaves by an exception.
        return addSubscribeAllowedAttribute(createdSloDto);
    }

    /**
     * Holds the write side of the view lock while the query runs, so no create, update, partial
     * update or delete can proceed in parallel. Version-specific enrichment and DTO conversion
     * happen after the lock is released.
     */
    @Override
    @Transactional
    public Page<SloDto> getAllSlos(ServiceContext serviceCtx) {

        Page<SLOView> sloViewPage = null;

        ReentrantReadWriteLock sloSecondaryLock = sloEngineLock.acquireSloLock(SLO_VIEW_LOCK_KEY);

        // Acquiring the write lock on second lock here ensures that no other thread 
        // can perform the other operations (create, update, delete) operations in parallel. 
        // Threads that wants to perform one of the operations mentioned before have 
        // to wait until the write lock on this lock is released.                               
        sloSecondaryLock.writeLock().lock();
        LimitOffsetPageRequest pageRequest = sloQueryBuilder.buildPageRequest(serviceCtx,
                SloQueryBuilder.FilterType.SLO);
        try {
            SqlExpression queryFilter;
            queryFilter = sloQueryBuilder.buildFilterQuery(serviceCtx, SloQueryBuilder.FilterType.SLO);

            // The always-true seed lets every later condition be appended as " AND (...)". For
            // example, an RBAC part a = ? and a filter part b = ? give (1 = 1) AND (a = ?) AND (b
            // = ?) AND (policyMappingId IS NOT NULL), with parameters in that same order.
            StringBuilder whereClause = new StringBuilder("(1 = 1)");
            List<Object> queryParams = new ArrayList<>();
            // With toggle 1 off, VIEW_SLOS RBAC conditions go into the SQL, and their parameters
            // are added before the filter's so positional placeholders stay aligned.
            if(!featureToggle.isFeatureEnabled(1)){
                SqlExpression rbacFilter = sloQueryBuilder.buildRBACQueryString(serviceCtx, "VIEW_SLOS", SloQueryBuilder.FilterType.SLO);
                whereClause.append(" AND (").append(rbacFilter.getWhereClause()).append(")");
                queryParams.addAll(rbacFilter.getParameters());
            }

            if (!Objects.isNull(queryFilter)) {
                whereClause.append(" AND (").append(queryFilter.getWhereClause()).append(")");
                queryParams.addAll(queryFilter.getParameters());
            }
            // Filter non-subscription views which have policyMappingId set.
            whereClause.append(" AND (policyMappingId IS NOT NULL)");
            if(featureToggle.isFeatureEnabled(1)){
                // With toggle 1 on, no RBAC SQL is added and access is applied through
                // sloViewCheckAccessCmd passed to the repository instead. The placeholder format
                // is converted in both branches.
                sloViewPage = sloViewRepository.findAllWhere(FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause.toString()), queryParams,
                    pageRequest, sloViewCheckAccessCmd);
            } else {
                sloViewPage = sloViewRepository.findAllWhere(FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause.toString()), queryParams,
                    pageRequest);
            }
        } catch (InvalidFilterException e) {
            // A bad filter becomes an InvalidRequestException with the same error code. Any other
            // failure is logged and reported as an internal server error carrying the message.
            throw new InvalidRequestException(e.getErrorCode(), e.getMessage(), e);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new SloInternalServerErrorException(e.getMessage());
        } finally {
            sloSecondaryLock.writeLock().unlock();
        }
        // The version comes from slo_version in the service context. For versions at or below
        // LASSEN_VERSION, each view gets its attributes and schedules filled from its policy
        // before conversion.
        Integer version = SloConstants.getVersionContext(serviceCtx.get("slo_version"));
        if(version.intValue() <= SloConstants.LASSEN_VERSION) {
            for(SLOView slo : sloViewPage) {
                policyManager.setAttrAndSchedulesOnSlo(slo);
            }
        }
        // The DTO page is rebuilt as a LookAheadPageImpl with the original page request, and
        // hasNext is taken from the repository page.
        return new LookAheadPageImpl<SloDto>(addSubscribeAllowedAttribute(sloViewPage.map(this::convertSloViewToDto)).getContent(), pageRequest, sloViewPage.hasNext());


    }  
    
    /**
     * Uses the same WHERE clause as getAllSlos but always applies sloViewCheckAccessCmd. It reads
     * every matching row into memory in batches of 100, then either applies the capability filter
     * with paging or slices the page out directly.
     */
    @Override
    @Transactional
    public Page<SloDto> getAllSlosByCloudProvider(ServiceContext serviceCtx, String capabilityFilter) {
        Page<SLOView> sloViewPage = null;
        ReentrantReadWriteLock sloSecondaryLock = sloEngineLock.acquireSloLock(SLO_VIEW_LOCK_KEY);
        //Acquiring the write lock on second lock here ensures that no other thread 
        // can perform the other operations (create, update, delete) operations in parallel. 
        // Threads that wants to perform one of the operations mentioned before have 
        // to wait until the write lock on this lock is released.        
        sloSecondaryLock.writeLock().lock();
        LimitOffsetPageRequest pageRequest = sloQueryBuilder.buildPageRequest(serviceCtx, SloQueryBuilder.FilterType.SLO);
        try {
            SqlExpression queryFilter = sloQueryBuilder.buildFilterQuery(serviceCtx, SloQueryBuilder.FilterType.SLO);
            StringBuilder whereClause = new StringBuilder("(1 = 1)");
            List<Object> queryParams = new ArrayList<>();
            if(!featureToggle.isFeatureEnabled(1)){
                SqlExpression rbacFilter = sloQueryBuilder.buildRBACQueryString(serviceCtx, "VIEW_SLOS", SloQueryBuilder.FilterType.SLO);
                whereClause.append(" AND (").append(rbacFilter.getWhereClause()).append(")");
                queryParams.addAll(rbacFilter.getParameters());
            }
            if (!Objects.isNull(queryFilter)) 
            {
                whereClause.append(" AND (").append(queryFilter.getWhereClause()).append(")");
                queryParams.addAll(queryFilter.getParameters());
            }
            // Filter non-subscription views which have policyMappingId set.
            whereClause.append(" AND (policyMappingId IS NOT NULL)");
            // Batch loop: offsets 0, 100, 200 and so on, continuing while the repository page
            // reports a next page. For 250 matching rows it makes three requests returning 100,
            // 100 and 50 rows.
            int offset = 0;
            int limit = 100;
            List<SLOView> filteredSloViewList = new ArrayList<>();
    
            do {
                LimitOffsetPageRequest request=new LimitOffsetPageRequest(limit, offset, null);
                
                sloViewPage=sloViewRepository.findAllWhere(FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause.toString()),
                    queryParams, request, sloViewCheckAccessCmd);
    
                filteredSloViewList.addAll(sloViewPage.getContent());
                offset += limit;
            } while (sloViewPage.hasNext());
            
            // When capabilityFilter is empty, the collected rows are cut to pageRequest here.
            if (!capabilityFilter.isEmpty())
            {
                sloViewPage = getSlosfilteredWithCloudProvider(filteredSloViewList, capabilityFilter, pageRequest);
            } else {
                // Slice of the full list. With offset 20, page size 10 and 25 rows, from is 20, to
                // is 25 and hasNext is false. With offset 30, both clamp to 25 and the page is
                // empty. The long cast keeps from plus page size from overflowing int.
                int from = (int) Math.min(pageRequest.getOffset(), filteredSloViewList.size());
                int to = (int) Math.min((long) from + pageRequest.getPageSize(), filteredSloViewList.size());
                sloViewPage = new LookAheadPageImpl<>(new ArrayList<>(filteredSloViewList.subList(from, to)),
                        pageRequest, to < filteredSloViewList.size());
            }
        
        } catch (InvalidFilterException e) {
            throw new InvalidRequestException(e.getErrorCode(), e.getMessage(), e);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new SloInternalServerErrorException(e.getMessage());
        } finally {
            sloSecondaryLock.writeLock().unlock();
        }
        // Same LASSEN_VERSION enrichment as getAllSlos, run after the lock is released and only on
        // the rows of the returned page.
        Integer version = SloConstants.getVersionContext(serviceCtx.get("slo_version"));
        if(version.intValue() <= SloConstants.LASSEN_VERSION) {
            for(SLOView slo : sloViewPage) {
                policyManager.setAttrAndSchedulesOnSlo(slo);
            }
        }
        return new LookAheadPageImpl<>(addSubscribeAllowedAttribute(sloViewPage.map(this::convertSloViewToDto)).getContent(), pageRequest, sloViewPage.hasNext());       
    }

    /**
     * Method get SLO list filtered by RBAC and Cloud Provider
     * @param cloudSloViewList, list of new cloud SLOView
     * @param capabilityFilter, capabilityFilter key string (eg:- $filer=capability= 'CloudProvider:AMAZON_AWS' AND capability='Retention')
     * @param pageRequest, to limit the filtered list 
     * @return filteredSloViewSet, filtered list of SLOs as per the filter
     */
    public Page<SLOView> getSlosfilteredWithCloudProvider(List<SLOView> cloudSloViewList, String capabilityFilter, LimitOffsetPageRequest pageRequest)    {        
        // Starts empty and is replaced by the last quote-delimited token containing
        // CloudProvider:. If the filter names no provider it stays empty, and only views without a
        // provider capability can then match.
        String cloudProviderCapability ="";        
        List<SLOView>  filteredSloViewList  = new ArrayList<SLOView>();
        // permittedCount counts matching views seen so far. A match is collected only once that
        // count reaches the page offset, which turns the page request into skip-then-take over
        // matches.
        int     permittedCount    = 0;
        int     offset            = Math.toIntExact(pageRequest.getOffset());
        boolean hasNext           = false;
        
        try
        {
            // Returns null only for a blank filter. A filter that fails to parse throws
            // InvalidFilterException from inside getFilterExpression.
            NBExpression expression = getFilterExpression(capabilityFilter);    
           
            if (!capabilityFilter.isEmpty() && null!=expression)
            {
                // Splitting on single quotes isolates quoted values. For capability=
                // 'CloudProvider:AMAZON_AWS' AND capability='Retention', the token
                // CloudProvider:AMAZON_AWS is picked.
                String[] capabilitySplit = capabilityFilter.split("'");
                for (String cap : capabilitySplit) {
                    if(cap.contains(CLOUD_PROVIDER_STR+":"))
                        cloudProviderCapability = cap;
                }    
 
                if (expression != null)
                {        			     
                    // Resolves filter members against SloCapabilityFilterDto by reflection. It is
                    // built once and reused for every view.
                    ReflectionMemberValueResolver resolver = new ReflectionMemberValueResolver(SloCapabilityFilterDto.class);

                    for (SLOView sloView : cloudSloViewList) {
                        // The first capability containing the provider marker is used; if there is
                        // none, the empty string stands for the view's provider.
                        String cloudProviderType = "";
                        Collection<String> capabilities = convertSloViewToDto(sloView).getCapabilities();

                        for (String capability : capabilities) {
                            if (capability.contains(CLOUD_PROVIDER_STR)) {
                                cloudProviderType = capability;
                                break;
                            }
                        }

                        SloCapabilityFilterDto sloCapabilityFilterDTO = new SloCapabilityFilterDto(sloView.getId(), cloudProviderType);

                        // A view must both satisfy the parsed expression and have a provider
                        // capability exactly equal to the token taken from the filter. A view on
                        // another provider fails even if the rest of the expression matches.
                        if (evaluate(resolver, expression, sloCapabilityFilterDTO) && sloCapabilityFilterDTO.getCapabilities().equals(cloudProviderCapability)) 
                        {
                            // Paging over matches. With offset 10 and page size 5, matches 0 to 9
                            // are skipped, matches 10 to 14 are added, and match 15 finds the list
                            // full, sets hasNext and stops the scan.
                            if((permittedCount - offset) >= 0) 
                            {
                                if(filteredSloViewList.size() >= pageRequest.getPageSize()) 
                                {
                                    //if the filtered SLO list it equals the page size, set hasNext = true which denotes more records present with this filter
                                    hasNext = true;
                                    break;
                                }
                                filteredSloViewList.add(sloView);
                            }
                            permittedCount++;
                        } 
                    }  
                }
            }
        }    
        catch (NBExpressionVisitException e) 
        {    
            // Expression failures surface as InvalidRequestException with the original error code.
            throw new InvalidRequestException(e.getErrorCode(), e.getMessage(), e);
        }

        return new LookAheadPageImpl<>(filteredSloViewList, pageRequest, hasNext);
    }
    /**
     * Method to convert string filter to expression
     * @param filter , odata syntax string (eg:- $filer=capability= 'CloudProvider:AMAZON_AWS' AND capability='Retention')
     * @return expression, for applying filter
     */
    public NBExpression getFilterExpression(String filter) throws NBExpressionVisitException 
    {
        // Stays null for a null or blank filter, which callers treat as no expression.
        NBExpression expression = null;

        if(filter != null && !filter.trim().isEmpty())
        {
            FilterConverter filterConverter = new FilterConverter(new DefaultEdmProvider(SloCapabilityFilterDto.class));
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(SloCapabilityFilterDto.class);
            SqlExpression sqlWhere = null;

            sqlWhere = sqlQueryFilter.getFilterFor(filter);      
            LOGGER.debug("Expression:" + sqlWhere.toString());
            //debug where clause
            String whereClause = sqlWhere.getWhereClause();
            LOGGER.debug("Where clause: " + whereClause);
             
            try 
            {
                // Parses the OData text into an expression typed against SloCapabilityFilterDto. A
                // parse failure is logged and rethrown as InvalidFilterException with the error
                // details as text.
                expression = filterConverter.convertFilterToExpression(filter, SloCapabilityFilterDto.class);	
            } 
            catch (NBExpressionVisitException e) 
            {
                LOGGER.error("Failed to parse OData filter. NBExpressionVisitException : " + e);
                throw new InvalidFilterException(e.getErrorCode(), e.getErrorDetails().toString());			
            }
        }
        return expression;
    }
    
    /**
     * Evaluates one DTO against the expression with a new FilterEvaluator. A visit failure becomes
     * InvalidFilterException, which getAllSlosByCloudProvider maps to InvalidRequestException.
     */
    private Boolean evaluate(MemberValueResolver<SloCapabilityFilterDto> resolver, NBExpression expression, SloCapabilityFilterDto sloCapabilityFilterDto)
    {
        final String who = ":evaluate() - ";
        try 
        {   
            FilterEvaluator filterEvaluator = new FilterEvaluator();  
            return filterEvaluator.matchesExpression(expression, resolver, sloCapabilityFilterDto);
        }
        catch (NBExpressionVisitException e) 
        {
            LOGGER.error(who + "Failed to evaluate the given expression. Exception : " + e);		
            throw new InvalidFilterException(e.getErrorCode(), e.getErrorDetails().toString());		
        }    
    }  
    
    /**
     * Takes the same two locks as createSlo, the per-SLO write lock and the view read lock, and
     * releases them in reverse order. Nothing is deleted from SloEngineLock on failure.
     */
    @Override
    public void updateSlo(String sloId, final SloDto sloDto, final ServiceContext serviceCtx) {

        // Per-SLO write lock serializes modifications of the same SLO
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);

        ReentrantReadWriteLock sloSecondaryLock = sloEngineLock.acquireSloLock(SLO_VIEW_LOCK_KEY);

        sloLock.writeLock().lock();
        sloSecondaryLock.readLock().lock();

        try {
            self.updateSlo_transaction(sloId, sloDto, serviceCtx);
        } finally {
            sloSecondaryLock.readLock().unlock();
            sloLock.writeLock().unlock();
        }
    }

    /**
     * Replaces an SLO's definition as a whole. It checks the id, access and that there are no
     * subscriptions, validates the request and copies it onto the stored entity. It then builds a
     * new template policy and SLPs, and only after that succeeds removes the old policy and the
     * SLPs no longer used.
     */
    @Override
    @Transactional
    public void updateSlo_transaction(final String sloId, final SloDto sloDto, final ServiceContext serviceCtx) {

        // Runs before the try block, so a mismatched or missing body id is audited once as 2104
        // and rejected without any lookup or cleanup.
        if (null == sloDto.getId() || !sloDto.getId().equals(sloId)) {
            handleAuditing(serviceCtx, 2104, null, null, sloId, null,
                           null);
            throw new InvalidRequestException(9722);
        }

        SLO oldSlo = null;
        SLO existingSlo = null;
        SLO duplicateSlo = null;
        List<SLP> slpList = new ArrayList<>();
        List<SloSlp> existingSlpList = null;
        List<SloSlp> newSloSlpList = null;
        String templatePolicyName = null;
        String oldPolicyName = null;
        boolean isSuccess = false;

        try {
            if (!featureToggle.isFeatureEnabled(1)) {
                sloRbacEvaluator.verifyAccessOnInputSlo(sloDto, serviceCtx);
            } else {
                sloRbacEvaluator.checkAccess(Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE), sloDto.getId());
            }
            // Any subscription blocks a full update, so only unsubscribed SLOs can have their
            // policy rebuilt here.
            long subscriptionCount = subscriptionDbService.getSubscriptionCountBySloId(sloId);
            if (0 != subscriptionCount) {
                throw new ConflictException(9701);
            }
            sloServiceHelper.validateSloDto(sloDto);
            // The override is set on the context before getSloById, which builds its query filters
            // through sloQueryBuilder from this same context.
            sloQueryBuilder.setPermOverride(serviceCtx, "MANAGE_SLOS");
            // Throws EntityNotFoundException when no row exists and UnauthorizedException when the
            // row exists but is filtered out. An SLO still stored as a protection payload is
            // converted first, using the write lock this thread already holds.
            existingSlo = getSloById(serviceCtx, sloId);

            // preventing the deletion of schedules set while executing select query from
            // repository
            if (null != existingSlo.getSchedules()) {
                existingSlo.setSchedules(null);
            }
            // Snapshot of the SLO's own SLP links before the change. It is used to pick SLPs to
            // delete and as the old side of the audit.
            existingSlpList = sloSlpRepo.findBySlo_IdAndSubscriptionIdIsNull(existingSlo.getId());

            // Converted copy taken before any mutation, so the audit can compare old and new
            // states.
            oldSlo = converter.convert(existingSlo, SLO.class);

            // The set is cleared in place and refilled after conversion, so the entity keeps the
            // same collection instance.
            Set<SLOCapability> existingCapabilities = existingSlo.getCapabilities();

            if (null != existingCapabilities) {
                existingCapabilities.clear();
                LOGGER.debug("Clear slo capabilities");
            }

            // verify name is not being used by another SLO
            duplicateSlo = sloRepository.findByName(sloDto.getName());
            // A name match on the same id is allowed, so an SLO can keep its own name.
            if (duplicateSlo != null && duplicateSlo.getId() != null && !duplicateSlo.getId().equals(sloId)) {
                throw new ConflictException(9706);
            }

            // A throwaway entity used only to validate storage for the requested schedules and
            // workload type. The resulting map drives the capability calculation.
            SLO tempRequestSlo = converter.convert(sloDto, SLO.class);
            Map<String, StorageUnit> storageUnitMap = storageService.validateStorageFromSchedules(
                    tempRequestSlo.getSchedules(), tempRequestSlo.getWorkloadType());

            // updating the policy name to empty so that convertToExisting only updates
            // schedules
            SloPolicyMapping existingPolicyMapping = existingSlo.getSloPolicyMapping();
            // The old name is kept so that policy can be removed once a new one exists.
            oldPolicyName = existingPolicyMapping.getPolicyName();
            existingSlo.getSloPolicyMapping().setPolicyName("");

            converter.convertToExisting(sloDto, existingSlo);

            // Update capabilities
            Set<SLOCapability> capabilities = sloServiceHelper.getCapabilities(existingSlo.getSchedules(), storageUnitMap,
                    existingSlo);
            if (null != existingCapabilities) {
                existingCapabilities.addAll(capabilities);
            } else {
                existingSlo.setCapabilities(capabilities);
            }

            // Creates the replacement policy and SLPs from the updated entity before anything old
            // is removed, so a failure here leaves the old policy in place.
            templatePolicyName = policyManager.createTemplatePolicy(existingSlo, slpList);
            newSloSlpList = storageService.persistSloSlp(existingSlo, slpList, null);

            // If the new policy is successfully created, delete the older policy and
            // related SLPs
            if (null != templatePolicyName && !templatePolicyName.isEmpty()) {
                policyManager.removePolicy(oldPolicyName);
                List<String> slpsInUse = slpList.stream().map(SLP::getSlpName).collect(Collectors.toList());
                List<SloSlp> slpsToDelete = existingSlpList.stream()
                                                               .filter(slp -> !slpsInUse.contains(slp.getSlpName()))
                                                               .collect(Collectors.toList());
                if (!slpsToDelete.isEmpty()) {
                    storageService.deleteSlpAndSloSlp(slpsToDelete, sloId, false);
                }
                existingPolicyMapping.setPolicyName(templatePolicyName);
            }

            isSuccess = true;

        } finally {
            // On success, audit 2103 with both snapshots and both SLP lists, then an Update
            // notification. On failure, remove the new policy if named, delete the new SLPs and
            // audit 2104 with the SLO name, or the raw id if lookup never succeeded.
            if (isSuccess) {
                LOGGER.debug("Successfully updated SLO with ID: " + sloId);
                handleAuditing(serviceCtx, 2103, oldSlo, existingSlo, sloDto.getName(),
                        existingSlpList, newSloSlpList);
                sloNotificationHelperService.sendProtectionPlanNotification("Update", sloDto.getName(), existingSlo.getWorkloadType(), false);
            } else {
                if (null != templatePolicyName && !templatePolicyName.isEmpty()) {
                    policyManager.removePolicy(templatePolicyName);
                }

                cleanupSlps(slpList);
                handleAuditing(serviceCtx, 2104, null, null,
                               null == existingSlo ? sloId : existingSlo.getName(), null, null);
            }
        }
    }

    /**
     * Same locking as updateSlo. The per-SLO lock entry is removed in the finally block whether
     * the delete succeeded or not.
     */
    @Override
    public void deleteSlo(String sloId, final ServiceContext serviceCtx) {

        // Per-SLO write lock serializes modifications of the same SLO
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);

        ReentrantReadWriteLock sloSecondaryLock = sloEngineLock.acquireSloLock(SLO_VIEW_LOCK_KEY);

        sloLock.writeLock().lock();
        sloSecondaryLock.readLock().lock();

        try {
            self.deleteSlo_transaction(sloId, serviceCtx);
        } finally {
            sloSecondaryLock.readLock().unlock();
            sloLock.writeLock().unlock();

            // Lock is not needed anymore,we can delete
            sloEngineLock.deleteSloLock(sloId);
        }
    }

    
    /**
     * Removes the access-control registration when toggle 1 is on, removes the template policy,
     * deletes the SLPs and links, then the SLO and finally its mapping row.
     */
    @Override
    @Transactional
    public void deleteSlo_transaction(final String sloId, final ServiceContext serviceCtx) {

        // Checked before the try block, so a subscribed SLO is rejected with 9701 without a
        // failure audit.
        if(0!= subscriptionDbService.getSubscriptionCountBySloId(sloId)){
            throw new ConflictException(9701);
        }

        SLO existingSlo = null;
        SLO oldSlo = null;
        List<SloSlp> existingSloSlps = null;
        boolean isSuccess = false;

        try {

            sloQueryBuilder.setPermOverride(serviceCtx, "MANAGE_SLOS");
            // skipUpgrade=true returns a payload-only SLO as stored instead of first building a
            // policy for it just before deletion.
            existingSlo = getSloById(serviceCtx, sloId, true);

            oldSlo = converter.convert(existingSlo, SLO.class);

            // With toggle 1 on, the caller needs VIEW and DELETE on this id. The object is then
            // unregistered with its name, description and an empty owner-role list as attributes.
            if (featureToggle.isFeatureEnabled(1)) {
                sloRbacEvaluator.checkAccess(Arrays.asList(RootNamespaces.VIEW, RootNamespaces.DELETE),
                        oldSlo.getId());
                Map<String, Object> accessControlAttributes = new HashMap<>();
                accessControlAttributes.put("sloName", existingSlo.getName());
                accessControlAttributes.put("sloDescription", existingSlo.getDescription());
                accessControlAttributes.put("initialOwnerRoles", Collections.emptyList());
                ObjectMapper mapper = new ObjectMapper();
                JsonNode jsonAttributes = mapper.convertValue(accessControlAttributes, JsonNode.class);

                ObjectRegistrationDataDto registrationDataDto = new ObjectRegistrationDataDto(new Namespace("PROTECTION",
                                                            "PROTECTION_PLAN", existingSlo.getId()), SloConstants.SLO_OBJECTTYPE_NAMESPACE.toString(),
                                                        jsonAttributes);
                objectRegistrationService.unregister(registrationDataDto, new SloObjectRemovalCallback());
            }

            // A policy is removed only when the mapping holds a non-empty name.
            SloPolicyMapping templatePolicyMapping = existingSlo.getSloPolicyMapping();
            if (null != templatePolicyMapping && null != templatePolicyMapping.getPolicyName()
                    && !templatePolicyMapping.getPolicyName().isEmpty()) {

                policyManager.removePolicy(templatePolicyMapping.getPolicyName());
            }

            // SLPs and links go first, then the SLO, then the mapping the SLO pointed to.
            existingSloSlps = storageService.deleteSlpsForSlo(existingSlo.getId());
            sloRepository.delete(existingSlo);
            if (null != templatePolicyMapping) {
                sloPolicyMappingRepo.delete(templatePolicyMapping);
            }
            isSuccess = true;

        } finally {
            // On success, audit 2105 with the old snapshot and removed SLP links, then a Delete
            // notification. On failure, audit 2106 with the name or raw id.
            if (isSuccess) {
                LOGGER.debug("Successfully deleted SLO with ID: " + sloId);
                handleAuditing(serviceCtx, 2105, oldSlo, null, oldSlo.getName(),
                               existingSloSlps, null);
                sloNotificationHelperService.sendProtectionPlanNotification("Delete",
                                                                            existingSlo.getName(),
                                                                            existingSlo.getWorkloadType(), false);
            } else {

                handleAuditing(serviceCtx, 2106, null, null,
                               null == existingSlo ? sloId : existingSlo.getName(), null, null);
            }
        }
    }

 


    /**
     * Same locking as updateSlo, and it returns the patched DTO from the transactional method.
     */
    @Override
    public SloDto updatePartialSlo(String sloId, final SloDto sloDto, final ServiceContext ctx) {

        // Per-SLO write lock serializes modifications of the same SLO
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);

        ReentrantReadWriteLock sloSecondaryLock = sloEngineLock.acquireSloLock(SLO_VIEW_LOCK_KEY);

        sloLock.writeLock().lock();
        sloSecondaryLock.readLock().lock();

        try {
            return self.updatePartialSlo_transaction(sloId, sloDto, ctx);
        } finally {
            sloSecondaryLock.readLock().unlock();
            sloLock.writeLock().unlock();
        }
    }

    /**
     * Applies a patch. A non-null description replaces the stored one, and a non-empty schedule
     * list re-targets storage in the existing schedules, updates SLP families and toggles the
     * accelerator setting. Capabilities are recalculated in place. Unlike a full update, no new
     * template policy is created, and subscribed SLOs are allowed.
     */
    @Override
    @Transactional
    public SloDto updatePartialSlo_transaction(final String sloId, final SloDto sloDto, final ServiceContext ctx) {

        SLO existingSlo = null;
        SLO oldSlo = null;
        SloDto updatedSloDto = null;
        SLO duplicateSlo = null;
        //In case both SLP and policy are successfully created
        List<SloSlp> newSloSlps = new ArrayList<>();
        List<SloSlp> existingSloSlps = new ArrayList<>();
        boolean isSuccess = false;
        boolean oldAccl = false, newAccl = false;
        Map<SLP, SLP> slpMap = null;

        try {

            // The id check runs inside the try, so its failure also reaches the finally block's
            // failure branch.
            if (null == sloDto.getId() || !sloDto.getId().equals(sloId)) {
                handleAuditing(ctx, 2104, null, null, sloId, null, null);
                throw new InvalidRequestException(9722);
            }
            sloQueryBuilder.setPermOverride(ctx, "MANAGE_SLOS");

            existingSlo = getSloById(ctx, sloId);

            // Fills schedules from the stored policy before the snapshot, so oldSlo and the
            // validation DTO include them.
            policyManager.setAttrAndSchedulesOnSlo(existingSlo);
            oldSlo = converter.convert(existingSlo, SLO.class);

            LOGGER.debug("Found SLO with ID: " + sloId);

            // check if name is being changed and then is it already being used by another
            // SLO
            duplicateSlo = sloRepository.findByName(sloDto.getName());
            if (duplicateSlo != null && duplicateSlo.getId() != null && !duplicateSlo.getId().equals(sloId)) {
                throw new ConflictException(9706);
            }

            // verify schedule chain and other data
            SloDto tempExistingSloDto = converter.convert(existingSlo, SloDto.class);
            // Validates the patch against the current state expressed as a DTO.
            sloServiceHelper.validatePatchPayload(sloDto, tempExistingSloDto);

            String newDescription = sloDto.getDescription();
            if (newDescription != null) {
                existingSlo.setDescription(newDescription);
            }

            if (featureToggle.isFeatureEnabled(1)) {
                sloRbacEvaluator.checkAccess(Arrays.asList(RootNamespaces.VIEW, RootNamespaces.UPDATE), sloDto.getId());
            } else {
                sloRbacEvaluator.verifyAccessOnInputSlo(tempExistingSloDto, ctx);
            }

            // Storage work runs only for a non-empty schedule list. Otherwise only the description
            // can change.
            if (null != sloDto.getSchedules() && !sloDto.getSchedules().isEmpty()) {
                sloServiceHelper.setScheduleType(sloDto.getSchedules(), existingSlo.getSchedules());
                sloServiceHelper.checkStorageForSchedule(sloDto.getSchedules(), existingSlo.getWorkloadType());

                SLO newRequestSlo = converter.convert(sloDto, SLO.class);
                Map<String, StorageUnit> storageUnitMap = storageService.validateStorageFromSchedules(
                        newRequestSlo.getSchedules(), existingSlo.getWorkloadType());

                existingSloSlps = sloSlpRepo.findBySlo_IdAndSubscriptionIdIsNull(existingSlo.getId());

                // Update the schedules of existing Slo
                setStorageForExistingSlo(existingSlo, storageUnitMap);

                // Update capabilities
                Set<SLOCapability> existingCapabilities = existingSlo.getCapabilities();
                Set<SLOCapability> capabilities = sloServiceHelper.getCapabilities(existingSlo.getSchedules(), storageUnitMap,
                                                                         existingSlo);

                // slpMap records what updateStorageForSlpFamilies changed, so revertSlps can undo
                // it if a later step throws.
                List<PolicySchedule> policySchedules = policyManager.getPolicySchedulesFromPolicyJson(existingSlo.getPolicyJson());
                slpMap = storageService.updateStorageForSlpFamilies(existingSlo, policySchedules);
                // update the accelerator setting when it changes
                if (!WorkloadType.fromName(existingSlo.getWorkloadType()).equals(WorkloadType.SQL_SERVER)) {
                    if (null != existingSlo.getCapabilities()) {
                        oldAccl = existingSlo.getCapabilities().stream().anyMatch(c-> c.getCapability().equals("Accelerator"));
                    }
                    if (null != capabilities) {
                        newAccl = capabilities.stream().anyMatch(c-> c.getCapability().equals("Accelerator"));
                    }

                    if (oldAccl != newAccl) {
                        policyManager.updateAccelerator(existingSlo.getPolicyJson(), oldAccl, newAccl,
                                subscriptionDbService.getNonCustomizedSubscriptionCountBySloId(sloId));
                    }
                }

                // Reloads attributes and schedules from the policy after the SLP family update, so
                // the returned DTO reflects it.
                policyManager.setAttrAndSchedulesOnSlo(existingSlo);

                if (null != existingCapabilities) {
                    existingCapabilities.clear();
                    existingCapabilities.addAll(capabilities);
                }
            }

            // The DTO also carries the current subscription count, since subscriptions are allowed
            // on this path.
            updatedSloDto = convertSloToDto(existingSlo);
            updatedSloDto.setSubscriptionCount(subscriptionDbService.getSubscriptionCountBySloId(sloId));
            isSuccess = true;
        } finally {
            // On failure, SLP changes recorded in slpMap are reverted and 2104 is audited. Then,
            // when a policy JSON exists, link versions are refreshed from the policy's SLPs
            // whatever the outcome, and those links become the new side of the success audit.
            if(!isSuccess) {
                storageService.revertSlps(slpMap);
                handleAuditing(ctx, 2104, null, null,
                        null==existingSlo?sloId:existingSlo.getName(), null, null);
            }
            
            if(null!= existingSlo && null != existingSlo.getPolicyJson()) {
                List<PolicySchedule> policySchedules = policyManager.getPolicySchedulesFromPolicyJson(existingSlo.getPolicyJson());
                List<SLP> slps = storageService.getSlpsForPolicy(policySchedules);
                newSloSlps = storageService.updateSlpVersionInSloSlp(slps);
            }

            if (isSuccess) {
                LOGGER.debug("Successfully updated SLO with ID: " + sloId);
                handleAuditing(ctx, 2103, oldSlo, existingSlo, updatedSloDto.getName(), existingSloSlps,
                        newSloSlps);
                sloNotificationHelperService.sendProtectionPlanNotification("Update", updatedSloDto.getName(), updatedSloDto.getWorkloadType(), false);
            }
        }
        return addSubscribeAllowedAttribute(updatedSloDto);
    }

    
    
    
    /**
     * Holds only the per-SLO write lock, not the view lock. It checks that the policy name belongs
     * to the SLO, that there are no subscriptions and that ADD access is granted (toggle 1 on),
     * then sends the payload to the policy client. The outcome is audited as 2124 or 2125 before
     * the lock is released.
     */
    @Override
    public HttpHeaders updateTemplatePolicy(final String sloId, final String policyPayload,  final String policyName,
            final ServiceContext serviceCtx){

        boolean updateSuccess = false;
        // Write lock is acquired here so that no other thread can acquire read/write lock on a same sloId while
        // this operation is in progress or prevent the thread to perform update while any other is already performing update operation
        HttpHeaders headers = null;
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);
        sloLock.writeLock().lock();
        try {
            validateTemplatePolicyRequest(sloId, policyName, serviceCtx);
            long subscriptionCount = subscriptionDbService.getSubscriptionCountBySloId(sloId);
            if (0 != subscriptionCount) {
                throw new ConflictException(9701);
            }
            if (featureToggle.isFeatureEnabled(1)){
                sloRbacEvaluator.checkAccess(RootNamespaces.ADD, "");
            }

            headers =policyClient.updatePolicy(policyPayload,policyName);
            updateSuccess = true;
        } catch (ApiClientException e) {
            throw new InvalidRequestException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw e;
        } finally {
            int operation = updateSuccess ? 2124 : 2125;
            handleUpdateTemplatePolicyAuditing(serviceCtx, operation, policyName, sloId);
            sloLock.writeLock().unlock();
        }
        return headers;
    }
    
     /**
      * Read-lock counterpart of updateTemplatePolicy without the subscription check or audit. The
      * policy text is written into the caller's policyOutput builder and the response headers are
      * returned.
      */
     @Override
     public HttpHeaders getTemplatePolicy(final String sloId, final String policyName,
             final ServiceContext serviceCtx,StringBuilder policyOutput) {
         HttpHeaders headers= null;
         ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);
         sloLock.readLock().lock();
         try {
             validateTemplatePolicyRequest(sloId, policyName, serviceCtx);
             if (featureToggle.isFeatureEnabled(1)){
                 sloRbacEvaluator.checkAccess(RootNamespaces.ADD, "");
             }

             headers = policyClient.getPolicyByNameSkipDeserialize(policyName,policyOutput);
         } catch (ApiClientException e) {
  
             throw new InvalidRequestException(e.getMessage(), e);

         } catch (RuntimeException e) {
             throw e;
         } finally {
             sloLock.readLock().unlock();
         }
         return headers;
     }

    /**
     * Public lookup that converts a payload-only SLO on the way. That conversion needs this thread
     * to hold the SLO's write lock, as it does inside updateSlo_transaction; otherwise it throws
     * SloInternalServerErrorException(9740).
     */
    @Override
    @Transactional
    public SLO getSloById(final ServiceContext serviceCtx, final String sloId) {
        return getSloById(serviceCtx, sloId, false);
    }

    /**
     * A thread holding this id's write lock may still take the read lock here, which the update
     * and delete paths rely on.
     */
    private SLO getSloById(final ServiceContext serviceCtx, final String sloId, boolean skipUpgrade){
        SLO slo = null;
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);
        sloLock.readLock().lock();
        try {
            List<Object> queryParams = new ArrayList<>();
            String whereClause = getEffectiveWhereClause(serviceCtx, sloId, queryParams);
            // Page of size 1 at offset 0. Exactly one row is accepted, and zero rows are resolved
            // below.
            LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1, 0L);
            Page<SLO> sloPage = sloRepository.findAllWhere(whereClause, queryParams, pageRequest);
            List<SLO> sloList = sloPage.getContent();
            if (sloList.size() == 1) {
                slo = sloList.get(0);
            } 
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new SloInternalServerErrorException(e.getMessage());
        } finally {
            sloLock.readLock().unlock();
        }
        // Distinguishes missing from hidden. The count ignores RBAC and filters and checks only id
        // and version, so 0 gives EntityNotFoundException(9724), and a row that exists but was
        // filtered out gives UnauthorizedException.
        if(null == slo) {
            Integer version = SloConstants.getVersionContext(serviceCtx.get("slo_version"));
            if (0 == sloRepository.countByIdAndSloVersionLessThanEqual(sloId, version)){
                throw new EntityNotFoundException(9724);
            }
            throw new UnauthorizedException("User is not authorized to view the protection plan");
        }
        if (!skipUpgrade){
            // Only an SLO without a policy mapping and with a non-empty payload is converted.
            // After conversion the payload is cleared, so this runs once per SLO.
            if(null==slo.getSloPolicyMapping() && null != slo.getProtectionPayload() && !slo.getProtectionPayload().isEmpty()) {
                parseProtectionPayload(slo, serviceCtx);
            }
        }
    
        return slo;
    }
    
    /**
     * Same lookup over the view repository. With toggle 1 on, VIEW access is checked on the found
     * id. An UnauthorizedException becomes EntityNotFoundException, so callers see not-found in
     * both cases. Attributes and schedules are always filled from the policy, whatever the
     * version.
     */
    @Override
    @Transactional
    public SloDto getSloViewById(final ServiceContext serviceCtx, final String sloId) {
        SLOView slo = null;
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);
        sloLock.readLock().lock();
        try {
            List<Object> queryParams = new ArrayList<>();
            String whereClause = getEffectiveWhereClause(serviceCtx, sloId, queryParams);
            LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1, 0L);
            Page<SLOView> sloPage = sloViewRepository.findAllWhere(whereClause, queryParams, pageRequest);
            List<SLOView> sloList = sloPage.getContent();
            if (sloList.size() == 1) {
                if(featureToggle.isFeatureEnabled(1)){
                    sloRbacEvaluator.checkAccess(RootNamespaces.VIEW, sloList.get(0).getId());
                }
                slo = sloList.get(0);
                policyManager.setAttrAndSchedulesOnSlo(slo);
            } 
        } catch (UnauthorizedException e) {
            throw new EntityNotFoundException(9724);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new SloInternalServerErrorException(e.getMessage());
        } finally {
            sloLock.readLock().unlock();
        }
        if(null == slo) {
            throw new EntityNotFoundException(9724);
        }
        return addSubscribeAllowedAttribute(convertSloViewToDto(slo));
    }        
       
    /**
     * The lookup applies the usual existence and access rules. The name comparison ignores case,
     * and a mismatch gives EntityNotFoundException(9721).
     */
    private SLO validateTemplatePolicyRequest(final String sloId, final String policyName, final ServiceContext serviceCtx) {
        SLO slo = getSloById(serviceCtx, sloId);
        if(!policyName.equalsIgnoreCase(slo.getSloPolicyMapping().getPolicyName())){
            LOGGER.error("Invalid policy Name: "+ policyName + " for sloId: "+ sloId);
            throw new EntityNotFoundException(9721);
        }
        
        return slo; 
    }


    /**
     * Best-effort deletion used on failure paths. The try wraps the whole loop, so the first
     * failing delete ends it and is only logged, leaving the original exception to propagate.
     */
    private void cleanupSlps(List<SLP> slpList) {
        if(null != slpList) {
            try {
                for (SLP slp : slpList) {
                    slpClient.deleteSlp(slp.getSlpName());
                }
            } catch (ApiClientException e) {
                LOGGER.error(e, e);
            }
        }
    }


    /**
     * Appends parameters to the caller's list in placeholder order. Example with toggle 1 on, no
     * filter, id x and version 3: (1 = 1) AND (id = ?) AND (sloVersion <= ?) with parameters [x,
     * 3].
     */
    private String getEffectiveWhereClause(ServiceContext serviceCtx, String sloId, List<Object> queryParams) {
        StringBuilder whereClause = new StringBuilder("(1 = 1)");

        if(!featureToggle.isFeatureEnabled(1)){
            SqlExpression rbacFilter = sloQueryBuilder.buildRBACQueryString(serviceCtx, "VIEW_SLOS", SloQueryBuilder.FilterType.SLO);
            whereClause.append(" AND (").append(rbacFilter.getWhereClause()).append(")");
            queryParams.addAll(rbacFilter.getParameters());
        }

        SqlExpression queryFilter = sloQueryBuilder.buildFilterQuery(serviceCtx, SloQueryBuilder.FilterType.SLO);
        if (null != queryFilter) {
            whereClause.append(" AND (").append(queryFilter.getWhereClause()).append(")");
            queryParams.addAll(queryFilter.getParameters());
        }

        whereClause.append(" AND (id = ?)");
        queryParams.add(sloId);

        // Restrict to SLO versions visible in the requested version context
        Integer version = SloConstants.getVersionContext(serviceCtx.get("slo_version"));
        whereClause.append(" AND (sloVersion <= ?)");
        queryParams.add(version);
        return whereClause.toString();
    }

    /**
     * Turns SloSlp lists into SLP names and drops the names of links present in both lists, so
     * only added and removed SLPs are audited. Example: old A, B and new B, C leave old [A] and
     * new [C]. Every exception is logged, never thrown, so auditing cannot change an operation's
     * outcome.
     */
    private void handleAuditing(ServiceContext serviceCtx, int operation, SLO oldSlo, SLO newSlo, String sloName,
            List<SloSlp> oldSloSlp, List<SloSlp> newSloSlp) {
            try {
                List<String> oldSlpNames = null;
                if(null != oldSloSlp) {
                    oldSlpNames = new ArrayList<String>();
                    oldSlpNames.addAll(oldSloSlp.stream().map(SloSlp::getSlpName).collect(Collectors.toList()));
                }
                
                List<String> newSlpNames = null;
                if(null != newSloSlp) {
                    newSlpNames = new ArrayList<String>();
                    newSlpNames.addAll(newSloSlp.stream().map(SloSlp::getSlpName).collect(Collectors.toList()));
                }
                
                // removing common elements
                if(null != oldSloSlp && null != newSloSlp) {
                    for(SloSlp sloSlp : oldSloSlp) {
                       if(newSloSlp.contains(sloSlp)) {
                           oldSlpNames.remove(sloSlp.getSlpName());
                           newSlpNames.remove(sloSlp.getSlpName());
                       }
                    }
                }

                sloAudit.auditSLOEngineOperation(serviceCtx, operation, oldSlo, newSlo, sloName, null,
                                                oldSlpNames, newSlpNames);
            } catch (AuditConnectException | AuditFailedException | IllegalArgumentException e) {
                LOGGER.error("Auditing operation failed due to error: ", e);
            }catch(Exception e) {
                LOGGER.error("Unable to perform auditing: ", e);
            }
        }


    /**
     * Audits a policy-to-SLO conversion with the SLP names when given. Like the other helpers, it
     * logs and swallows every exception.
     */
    private void handleSloFromPolicyAuditing(ServiceContext serviceCtx, int operation, String policyName,
            SLO slo, List<SloSlp> sloSlpList) {
        try {
            List<String> slpNames = null;
            
            if(null != sloSlpList) {
                slpNames = new ArrayList<String>();
                
                slpNames.addAll(sloSlpList.stream().map(SloSlp::getSlpName).collect(Collectors.toList()));
            }
            sloAudit.auditSloFromPolicyOperation(serviceCtx, operation, policyName, slo, slpNames);
        } catch (AuditConnectException | AuditFailedException | IllegalArgumentException e) {
            LOGGER.error("Auditing operation failed due to error: ", e);
        } catch (Exception e) {
            LOGGER.error("Unable to perform auditing: ", e);
        }
    }


    /**
     * Audits a template-policy update and swallows any failure, so the caller's finally block can
     * always go on to unlock.
     */
    private void handleUpdateTemplatePolicyAuditing(final ServiceContext ctx, final int operation, final String policyName,
            final String sloName) {
        try {
            sloAudit.auditUpdatePolicyOperation(ctx, operation, policyName, null, sloName);
        } catch (AuditConnectException | AuditFailedException | IllegalArgumentException e) {
            LOGGER.error("Auditing operation failed due to error: ", e);
        } catch (Exception e) {
            LOGGER.error("Unable to perform auditing: ", e);
        }
    }


    /**
     * Rewrites storage targets in the entity's schedules from the role-keyed map. A null or empty
     * map only logs an error and leaves the schedules untouched.
     */
    private void setStorageForExistingSlo(SLO existingSlo, Map<String, StorageUnit> storageUnitMap) {
        if (storageUnitMap != null && !storageUnitMap.isEmpty()) {

            List<Schedule> existingSchedules = existingSlo.getSchedules();
            existingSlo.setSchedules(null);

            for (Schedule schedule : existingSchedules) {

                if (null != schedule.getCloudReplications() && !schedule.getCloudReplications().isEmpty()) {
                    // Only the first cloud replication is kept. The list is replaced by a
                    // one-element list targeting cloudReplicationStu, so two entries become one.
                    CloudReplication cloudReplication = schedule.getCloudReplications().get(0);
                    StorageUnit cloudReplicationStorage = storageUnitMap
                            .get("cloudReplicationStu");
                    cloudReplication.setCloudReplicationTarget(cloudReplicationStorage.getStorageUnitName());
                    List<CloudReplication> cloudReplications = new ArrayList<>();
                    cloudReplications.add(cloudReplication);
                    schedule.setCloudReplications(cloudReplications);

                } else {
                    StorageUnit scheduleStorage = null;
                    // Transaction-log schedules take backupStuForTlog and all others take
                    // backupStu. A role missing from the map leaves that target unchanged.
                    if (schedule.getScheduleType().equals(ScheduleType.TRANSACTION_LOG)) {
                        scheduleStorage = storageUnitMap.get("backupStuForTlog");
                    } else {
                        scheduleStorage = storageUnitMap.get("backupStu");
                    }
                    if(null != scheduleStorage) {
                        schedule.setbackupStorageUnit(scheduleStorage.getStorageUnitName());
                    }

                    Duplication duplication = schedule.getDuplication();
                    StorageUnit dupStorage = storageUnitMap.get("duplicationStu");
                    if (null != duplication && null != dupStorage) {
                        duplication.setDupStorageUnit(dupStorage.getStorageUnitName());
                    }

                    Replication replication = schedule.getReplication();
                    StorageUnit replicationStorage = storageUnitMap.get("replicationStu");
                    if (null != replication && null != replicationStorage) {
                        ReplicationTarget replicationTarget = new ReplicationTarget(replicationStorage.getStorageUnitName());
                        replication.setReplicationTarget(replicationTarget);
                    }

                    BackupFromSnapshot backupFromSnapshot = schedule.getBackupFromSnapshot();
                    StorageUnit backupStorage = storageUnitMap.get("backupFromSnapshotStu");
                    if (null != backupFromSnapshot && null != backupStorage) {
                        LOGGER.info("Setting storage for backup from snapshot operation");
                        backupFromSnapshot.setBackupStorage(backupStorage.getStorageUnitName());

                    }
                }
            }

            existingSlo.setSchedules(existingSchedules);

        } else {
            LOGGER.error("StorageUnitMap is empty");
        }
    }
    
    /**
     * Builds an SLO from an existing policy. The per-SLO lock can only be taken after
     * getSloFromPolicy yields the id, so any failure before that leaves sloLock null and nothing
     * to unlock. Access registration happens before the template policy is created, unlike in
     * createSlo.
     */
    @Override
    @Transactional
    public SloDto convertPolicyToSlo(SloFromPolicyDto sloFromPolicyDto, Collection<String> initialOwnerRoles, ServiceContext ctx) {
        String policyName = sloFromPolicyDto.getPolicyName();
        String templatePolicyName = null;
        SLO slo = null;
        SLO savedSlo = null;
        List<SLP> slpList = new ArrayList<>();
        List<SloSlp> sloSlpList = null;
        ReentrantReadWriteLock sloLock= null;
        boolean isSuccess = false;
        SloDto savedSloDto = null;
        try{
            if (featureToggle.isFeatureEnabled(1)){
                sloRbacEvaluator.checkAccess(RootNamespaces.ADD, "");
            }
            slo = policyManager.getSloFromPolicy(policyName);
            
            sloLock =sloEngineLock.acquireSloLock(slo.getId());
            sloLock.writeLock().lock();
            
            // verify name is not being used by another SLO
            if(null != sloRepository.findByName(slo.getName())){
                // Same name-uniqueness rule as create, checked once the per-SLO write lock is
                // held.
                throw new ConflictException(9706);
            } 
            
            Map<String, StorageUnit> stuMap  = storageService.validateStorageFromSchedules(slo.getSchedules(), slo.getWorkloadType());
            
            Set<SLOCapability> capabilities = sloServiceHelper.getCapabilities(slo.getSchedules(), stuMap, slo);
            slo.setCapabilities(capabilities);
            registerAccessControlObject(slo, false, initialOwnerRoles);
            templatePolicyName = policyManager.createTemplatePolicy(slo, slpList);
            
            SloPolicyMapping sloPolicyMapping = persistSloPolicyMapping(templatePolicyName);
            slo.setSloPolicyMapping(sloPolicyMapping);
            savedSlo = sloRepository.save(slo);
            sloSlpList = storageService.persistSloSlp(slo, slpList, null);
            savedSloDto = convertSloToDto(savedSlo);
            isSuccess = true;
        }catch (ConflictException | SloInternalServerErrorException | PolicyNotFoundException
                | UnauthorizedException e) {
            throw e;
        }catch (Exception e) {
            LOGGER.error(e, e);
            throw new SloInternalServerErrorException(e.getMessage());
        } finally {
            // Audits 2116 or 2117 with the source policy name. The success notification passes
            // true where createSlo passes false, and cleanup on failure matches createSlo.
            if (isSuccess) {
                handleSloFromPolicyAuditing(ctx, 2116, policyName, slo, sloSlpList);
                sloNotificationHelperService.sendProtectionPlanNotification("Create", slo.getName(), slo.getWorkloadType(), true);
            } else {
                if (null != templatePolicyName && !templatePolicyName.isEmpty()) {
                    policyManager.removePolicy(templatePolicyName);
                }
                cleanupSlps(slpList);
                handleSloFromPolicyAuditing(ctx, 2117, policyName, null, null);
            }

            if (null != sloLock) {
                sloLock.writeLock().unlock();
            }
        }

        return addSubscribeAllowedAttribute(savedSloDto);
    }
             
    /**
     * Each call saves a new mapping row and returns the saved entity, which is then attached to
     * the SLO.
     */
    private SloPolicyMapping persistSloPolicyMapping(String templatePolicyName){

        SloPolicyMapping sloPolicyMapping = new SloPolicyMapping();
        sloPolicyMapping.setPolicyName(templatePolicyName);
        return sloPolicyMappingRepo.save(sloPolicyMapping);
    }
    
    /**
     * Takes the per-SLO write lock that the conversion step requires. With suppressExceptions
     * true, any failure is dropped and the method returns normally.
     */
    @Override
    public void parseProtectionPayload(final String sloId, boolean suppressExceptions, ServiceContext ctx) {

        // Use sloId lock here, so anyone using per slo lock will get it here
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);
        sloLock.writeLock().lock();
        try {
            self.parseProtectionPayload_transaction(sloId, ctx);
        } catch (Exception e) {
            if(!suppressExceptions) {
                throw e;
            }
        } finally {
            sloLock.writeLock().unlock();
        }
    }

    @Override
    @Transactional
    public void parseProtectionPayload_transaction(final String sloId, final ServiceContext ctx) {

        // A missing id or an SLO that already has a mapping or no payload is left alone, so
        // repeated calls are harmless.
        SLO slo = sloRepository.findById(sloId);
        if (slo != null) {
            if (null==slo.getSloPolicyMapping() && null != slo.getProtectionPayload() && !slo.getProtectionPayload().isEmpty()) {
                parseProtectionPayload(slo, ctx);
            }
        }
    }
    
    /**
     * Converts a stored protection payload into schedules, capabilities, a template policy, SLPs
     * and a mapping, then clears the payload. The precondition is that the current thread holds
     * this SLO's write lock; otherwise it fails with 9740 before changing anything.
     */
    private void parseProtectionPayload(final SLO slo, final ServiceContext ctx) {
        List<SLP> slpList = new ArrayList<>();
        List<SloSlp> sloSlpList = null;
        String templatePolicyName = null;
        boolean isSuccess = false;
        
        // This method allows both slo read and write operation
        // Each of this operation needs slo id write lock.
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(slo.getId());
        if(!sloLock.isWriteLockedByCurrentThread()) {
            LOGGER.error("parseProtectionPayload can't convert unless called in the context of a write lock.");
            throw new SloInternalServerErrorException(9740);
        }
        
        try {
            // Fills the SLO from its payload. Any exception in this block is replaced by
            // SloInternalServerErrorException(9740) without the original cause.
            protectionPayloadToSloConverter.deserializeProtectionPayload(slo);
            
            Set<SLOCapability> existingCapabilities = slo.getCapabilities();
            // Adding debug log will spam the logs if slo has large number of capabilities
            if (null != existingCapabilities) {
                existingCapabilities.clear();
            }
            
            Map<String, StorageUnit> stuMap  = storageService.validateStorageFromSchedules(slo.getSchedules(), slo.getWorkloadType());
            
            Set<SLOCapability> capabilities = sloServiceHelper.getCapabilities(slo.getSchedules(), stuMap, slo);
            if(null != existingCapabilities) {
                existingCapabilities.addAll(capabilities);
            }
            else {
                slo.setCapabilities(capabilities);
            }
            templatePolicyName = policyManager.createTemplatePolicy(slo, slpList);

            SloPolicyMapping sloPolicyMapping = persistSloPolicyMapping(templatePolicyName);
            slo.setSloPolicyMapping(sloPolicyMapping);
            // Clearing the payload together with setting the mapping stops the upgrade conditions
            // from matching this SLO again.
            slo.setProtectionPayload(null);
            sloSlpList = storageService.persistSloSlp(slo, slpList, null);
            isSuccess=true;
        } catch(Exception e) {
            throw new SloInternalServerErrorException(9740);
        } finally {

            // Success is audited as 2103 with no old state. Failure removes the new policy and
            // SLPs and is audited as 2104.
            if (isSuccess) {
                LOGGER.info("Successfully created template policy and SLPs for Lassen SLO with ID "+ slo.getId());
                handleAuditing(ctx, 2103, null, slo, slo.getName(), null, sloSlpList);
            } else {
                if (null != templatePolicyName && !templatePolicyName.isEmpty()) {
                    policyManager.removePolicy(templatePolicyName);
                }

                cleanupSlps(slpList);
                handleAuditing(ctx, 2104, null, slo, slo.getName(), null, null);
            }
        }
    }
    
    /**
     * Registers the SLO as an access-control object with its name, description and initial owner
     * roles as JSON attributes, then flags it as registered. With isExistingSlo, an id with no
     * stored row is skipped, and the flag is saved here. For new SLOs this method does not save.
     */
    @Override
    public void registerAccessControlObject(SLO slo, final boolean isExistingSlo, final Collection<String> initialOwnerRoles) {
        // if rbac is not enabled just return
        if (!featureToggle.isFeatureEnabled(1)){
            return;
        }
        
        // Taken even when the caller already holds this lock, for example inside createSlo; a
        // reentrant write lock lets the same thread acquire it again.
        ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(slo.getId());
        sloLock.writeLock().lock();
        
        try {
            if (isExistingSlo){
                if (0 == sloRepository.countById(slo.getId())) {
                    LOGGER.info("Existing Slo ["+slo.getId()+"] not found in SloRepository, skip access control registration step!");
                    return;
                }
            }

            Map<String, Object> accessControlAttributes = new HashMap<>();
            accessControlAttributes.put("sloName", slo.getName());
            accessControlAttributes.put("sloDescription", slo.getDescription());
            accessControlAttributes.put("initialOwnerRoles", initialOwnerRoles);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode jsonAttributes = mapper.convertValue(accessControlAttributes, JsonNode.class);

            ObjectRegistrationDataDto registrationDataDto = new ObjectRegistrationDataDto(new Namespace(SloConstants.PP_NAMESPACE,
                                                            slo.getId()), SloConstants.SLO_OBJECTTYPE_NAMESPACE.toString(), jsonAttributes);
            objectRegistrationService.register(registrationDataDto, new SloObjectRegistrationCallback());

            // record registration to CIP
            slo.setIsRbacAccessControl();
            if (isExistingSlo){
                sloRepository.save(slo);
            }
        } catch (AccessControlException e) {
            LOGGER.error("Failed to register Slo ["+slo.getId()+"] to access control!");
            // Registration failure is logged with the id and rethrown, which fails the caller's
            // create or conversion.
            throw e;
        } finally {
            sloLock.writeLock().unlock();
        }
    }

    /**
     * True unless toggle 1 is on and the caller lacks VIEW plus subscribe access on this id. Only
     * UnauthorizedException turns into false; other exceptions propagate.
     */
    Boolean sloSubscribeAllowed(SloDto dto) {
        Boolean allowed = true;
        if (featureToggle.isFeatureEnabled(1)) {
            try{
                sloRbacEvaluator.checkAccess(Arrays.asList(RootNamespaces.VIEW,
                        SloConstants.SLO_SUBSCRIBE_OPERATION), dto.getId());
            } catch (UnauthorizedException e) {
                allowed = false;
            }
        }
        return allowed;
    }
    private SloDto addSubscribeAllowedAttribute(SloDto slo) {
        slo.setSubscribeAllowed(sloSubscribeAllowed(slo));
        return slo;
    }
    /**
     * Sets the flag on each DTO in the page, running one access check per DTO.
     */
    private Page<SloDto> addSubscribeAllowedAttribute(Page<SloDto> sloList) {
        sloList.stream().forEach(slo -> slo.setSubscribeAllowed(sloSubscribeAllowed(slo)));
        return sloList;
    }
}
