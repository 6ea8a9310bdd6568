/*
 * Manages asset groups: previewing the assets a group's filter would match, listing and reading
 * groups, creating, updating and deleting them with permission checks and audit records, and
 * keeping the asset-to-group mapping rows in step with each group's filter. A group's OData
 * filter, its filter constraint, its workload type and its asset type are merged into one query
 * string by createCombinedFilter and resolved into assets by vipAssetService. Local reads pass
 * through assetGroupRBACFacade.getSqlFor, so only groups visible under the requested permission
 * come back. A parallel set of methods reads groups from the asset service by named queries
 * instead, and lists RHV groups ahead of VMware groups. Membership changes are written as a diff
 * between the mapped asset ids and the newly computed ones.
 */
package com.cyvira.assetdb.assetgroup.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdb.assetgroup.dao.AssetGroupDao;
import com.cyvira.assetdb.assetgroup.dao.AssetToGroupMappingDao;
import com.cyvira.assetdb.assetgroup.model.AssetGroup;
import com.cyvira.assetdb.assetgroup.model.AssetGroupSubscription;
import com.cyvira.assetdb.assetgroup.model.AssetIdOnly;
import com.cyvira.assetdb.assetgroup.model.AssetToGroupMapping;
import com.cyvira.assetdb.assetgroup.rbac.AssetGroupRBACFacade;
import com.cyvira.assetdb.assetgroup.service.appserver.AppServerType;
import com.cyvira.assetdb.assetgroup.vip.VipQueryFilterConverter;
import com.cyvira.assetdb.audit.AssetGroupAuditService;
import com.cyvira.assetdb.audit.AuditInfo;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.assetgroup.AssetGroupConstants;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupPreviewDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupSubscriptionDto;
import com.cyvira.assetdbclient.assetgroup.service.AssetGroupService;
import com.cyvira.assetdbclient.assetgroup.vip.VipAssetService;
import com.cyvira.assetservice.api.dto.asset.ActiveProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.ProtectionDetails;
import com.cyvira.assetservice.api.dto.namedqueries.AssetsCountDto;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.hosts.constants.UserAndMachineTypes;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AssetType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PaginationConstants;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.web.converter.Converter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@DependsOn("assetServiceClient")
public class AssetGroupServiceImpl implements AssetGroupService {

    /**
     * Shared by all methods; the costlier debug messages are guarded by isDebugEnabled so their
     * strings are only built when debug logging is on.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetGroupServiceImpl.class);

    /**
     * Instance-level toggle that reTagAssetsToGroups asks about feature id 1;
     * convertAssetGroupToDto creates its own local toggle rather than using this field.
     */
    private FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * Built once from the default validation factory and reused; validateField checks a single
     * bean property at a time rather than the whole DTO.
     */
    private static final Validator DTO_CONSTRAINT_VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * Names passed to validateProperty must match the DTO bean property names exactly, or the
     * validator rejects the call.
     */
    private static final String FILTER_CONSTRAINT_FIELD_NAME = "filterConstraint";

    /**
     * Several of these names also serve as plain substrings that convertFilterToAssetServiceFormat
     * and convertSortToAssetServiceFormat replace with asset-service attribute paths.
     */
    private static final String ODATA_QUERY_FILTER_FIELD_NAME = "oDataQueryFilter";
    private static final String ASSET_TYPE_FIELD_NAME = "assetType";
    private static final String WORKLOAD_TYPE_FIELD_NAME = "workloadType";
    private static final String PAGE_LIMIT_FIELD_NAME = "pageLimit";
    private static final String PAGE_OFFSET_FIELD_NAME = "pageOffset";
    private static final String SORT_FIELD_NAME = "sort";
    private static final String DESCRIPTION_FIELD_NAME = "description";
    private static final String VIP_FILTER_QUERY_FIELD_NAME = "vipQueryFilter";
    private static final String DISPLAY_NAME_FIELD_NAME = "displayName";
    private static final String CREATED_DATE_TIME_FIELD_NAME = "createdDateTime";
    private static final String LAST_MODIFIED_DATE_TIME_FIELD_NAME = "lastModifiedDateTime";
    /**
     * The lowercased workload name and "/assets/" plus the group id are appended; for RHV with id
     * abc the request path becomes /cyvira/asset-service/workloads/rhv/assets/abc.
     */
    private static final String ASSETSERVICE_BASE_URI = "/cyvira/asset-service/workloads/";
    /**
     * The provider's VIP filter is read from the JSON path data → attributes → vipQueryFilter.
     */
    private static final String JSON_DATA_NODE = "data";
    private static final String JSON_ATTRIBUTES_NODE = "attributes";

    /**
     * Workload names sent to the asset service in named queries; the paged listing treats RHV
     * groups as coming before VMware groups.
     */
    private static final String WORKLOAD_RHV = "rhv";
    private static final String WORKLOAD_VMWARE = "vmware";

    /**
     * Permission flags computed for each group when a caller asks for the "permissions" meta.
     */
    private static final List<String> ASSET_GROUP_PERMISSIONS = Collections.unmodifiableList(Arrays.asList(
        "VIEW_APPSERVERS", "MANAGE_APPSERVERS"
    ));

    /**
     * Local repository of groups; it also supplies per-workload group counts when this host is a
     * machine or server.
     */
    @Autowired
    private AssetGroupDao assetGroupDaoImpl;

    /**
     * Reads the asset ids currently mapped to a group and deletes stale mapping rows in batches
     * during retagging.
     */
    @Autowired
    private AssetToGroupMappingDao assetToGroupMappingDao;

    @Autowired
    private Converter converter;

    @Autowired
    private VipQueryFilterConverter vipQueryFilterConverter;

    @Autowired
    private AssetGroupRBACFacade assetGroupRBACFacade;

    @Autowired
    private AssetGroupAuditService assetGroupAuditService;

    /**
     * Turns a combined filter string into asset pages for previews, or into asset id sets for
     * creating and retagging groups.
     */
    @Autowired
    private VipAssetService vipAssetService;

    /**
     * Used directly so that new mapping rows can be persisted, flushed and cleared in batches.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Builds the HTTP GET that fetches a group's VIP filter from the asset service.
     */
    @Autowired
    private IntraApiCallFactory intraApiCallFactory;

    /**
     * Its determineType result decides whether listing counts come from the local DAO or from the
     * asset service.
     */
    @Autowired
    private IHostsService hostsService;

    /**
     * Not injected: it is set by whichever constructor runs.
     */
    private AssetServiceClientUtil assetServiceClientUtil;

    /**
     * Spring uses this constructor, which builds a default client util through its builder.
     */
    public AssetGroupServiceImpl() {
        this.assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance().build();
    }

    protected AssetGroupServiceImpl(AssetServiceClientUtil assetServiceClientUtil) {
        this.assetServiceClientUtil = assetServiceClientUtil;
    }

    /**
     * Forces the asset type to virtual machine, so any value the caller sent is overwritten. It
     * then checks the seven fields one at a time, and the first field that breaks a constraint
     * throws InvalidInputException with code 8706 before any query runs.
     */
    @Override
    public Page<AssetDto> previewAssetGroupV2(AssetGroupPreviewDto previewDto, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException, PermissionDeniedException {
        // Set before validation so the assetType constraint is checked against this forced value.
        previewDto.setAssetType(AssetType.VIRTUAL_MACHINE.getAssetTypeName());
        validateField(previewDto, FILTER_CONSTRAINT_FIELD_NAME);
        validateField(previewDto, ODATA_QUERY_FILTER_FIELD_NAME);
        validateField(previewDto, ASSET_TYPE_FIELD_NAME);
        validateField(previewDto, WORKLOAD_TYPE_FIELD_NAME);
        validateField(previewDto, PAGE_LIMIT_FIELD_NAME);
        validateField(previewDto, PAGE_OFFSET_FIELD_NAME);
        validateField(previewDto, SORT_FIELD_NAME);
        return previewAssetGroup(previewDto, pageRequest);
    }

    /**
     * Order matters: a null workload is rejected first, then createCombinedFilter rejects
     * workloads other than VMware, RHV and cloud, then the OData filter must convert to a VIP
     * query. Only after that is the permission checked. A denied request is audited with code 3206
     * and then thrown, so no assets are fetched without VIEW_APPSERVERS.
     */
    @Override
    public Page<AssetDto> previewAssetGroup(AssetGroupPreviewDto previewDto, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException, PermissionDeniedException {
        String filterConstraint = previewDto.getFilterConstraint();
        String oDataQueryFilter = previewDto.getoDataQueryFilter();
        WorkloadType workloadType = previewDto.getWorkloadType();
        String assetType = previewDto.getAssetType();

        checkWorkloadTypeForNull(workloadType);
        // Built before the conversion check, so an unsupported workload fails with
        // InvalidWorkloadType before any conversion is tried.
        String combinedFilter = createCombinedFilter(workloadType, assetType, filterConstraint, oDataQueryFilter);

        try {
            // The converted filter is discarded; the call only proves that the filter can be
            // converted, and its failure becomes an InvalidInputException that keeps the original
            // error code and details.
            vipQueryFilterConverter.getFilterFor(oDataQueryFilter, workloadType);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("The given Odata filter cannot be converted to a VIP query");
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(),  e);
        }

        // Throwaway DTO carrying just the fields the RBAC facade and the audit record need;
        // nothing is persisted.
        AssetGroupDto assetGroupDto = new AssetGroupDto();
        assetGroupDto.setId(previewDto.getId());
        assetGroupDto.setWorkloadType(workloadType);
        assetGroupDto.setoDataQueryFilter(oDataQueryFilter);
        assetGroupDto.setFilterConstraint(filterConstraint);
        if (!assetGroupRBACFacade.assetGroupHasPermission("VIEW_APPSERVERS", assetGroupDto)) {
            auditUnauthorized(assetGroupDto, "VIEW_APPSERVERS", 3206);
            throw new PermissionDeniedException("VIEW_APPSERVERS");
        }

        LOGGER.debug("Preview asset combined filter " + combinedFilter);
        // The combined filter already adds the workload, constraint and asset type clauses, so
        // results stay inside those bounds whatever the user's filter says.
        return vipAssetService.getAssets(combinedFilter, pageRequest, workloadType);
    }

    /**
     * Only the "permissions" meta key has an effect; any other key is ignored. The page content is
     * handed to the facade and the same page instance is returned.
     */
    public Page<AssetGroupDto> assembleMetaData(Page<AssetGroupDto> assetGroups, Set<String> metas) {
        if (metas.contains("permissions")) {
            assetGroupRBACFacade.assemblePermissions(ASSET_GROUP_PERMISSIONS, assetGroups.getContent());
        }
        return assetGroups;
    }

    /**
     * Reads groups visible under VIEW_APPSERVERS from the local repository. Each entity is then
     * converted, and conversion also computes its VIP filter, so a conversion failure surfaces as
     * InconsistentDataException.
     */
    @Override
    public Page<AssetGroupDto> getAssetGroups(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        return fetchAssetGroups(filter, "VIEW_APPSERVERS", pageRequest).map(this::convertAssetGroupToDto);
    }

    /**
     * Presents RHV groups followed by VMware groups as one ordered list and applies limit and
     * offset across it. For example, with 3 RHV and 5 VMware groups, offset 2 and limit 4: the RHV
     * query asks for 4 from offset 2 and gets 1, leaving 3 slots; the VMware query then asks for 3
     * from offset max(0, 2−3)=0.
     */
    @Override
    public Page<AssetGroupDto> getAssetGroupsViaAssetService(String filter, LimitOffsetPageRequest pageRequest)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException,
            TimeoutException {
        String who = ":getAssetGroupsViaAssetService - ";
        // For a sort of displayName ascending then createdDateTime descending this yields
        // "displayName,-createdDateTime".
        String sort = convertSortToParsableString(pageRequest.getSort());
        int limit = pageRequest.getPageSize();
        // The offset is narrowed to int because the named-query helpers take int offsets.
        int offset = (int) pageRequest.getOffset();
        long numRhvGroupsAvailable = 0;
        long numVmwareGroupsAvailable = 0;

        // determine type and get counts
        UserAndMachineTypes type = hostsService.determineType();
        // Machine and server hosts count groups in the local DAO by workload display name; all
        // other types ask the asset service with the same filter and sort that the page queries
        // use.
        if (UserAndMachineTypes.MACHINE == type || UserAndMachineTypes.SERVER == type) {
            // VIP is provider
            numRhvGroupsAvailable = assetGroupDaoImpl.getAbsGroupCount(WorkloadType.RHV.getDisplayName());
            numVmwareGroupsAvailable = assetGroupDaoImpl.getAbsGroupCount(WorkloadType.VMWARE.getDisplayName());
        } else {
            // AssetService is provider
            numRhvGroupsAvailable = getAssetCountForWorkload(WORKLOAD_RHV, filter, sort);
            numVmwareGroupsAvailable = getAssetCountForWorkload(WORKLOAD_VMWARE, filter, sort);
        }
        // Used both to validate the offset and as the total element count of the returned page.
        long totalCount = numRhvGroupsAvailable + numVmwareGroupsAvailable;

        // validate offset
        if (offset > 0 && offset >= totalCount) {
            // an out of bounds offset is invalid, except for offset 0
            throw new InvalidInputException(new LocalizableMessage("assetdb.error.InvalidOffset"));
        }

        // get rhv groups
        List<AssetGroupDto> rhvGroupDtos = getRhvDtos(numRhvGroupsAvailable, filter, sort, limit, offset);
        // When the RHV query is skipped this stays equal to limit, so VMware groups can fill the
        // whole page.
        int remaining = limit - rhvGroupDtos.size();

        // get vmware groups
        List<AssetGroupDto> vmwareGroupDtos = getVmwareDtos(numRhvGroupsAvailable, numVmwareGroupsAvailable,
                remaining, filter, sort, offset);
        // After both queries this counts the slots in the limit that neither workload filled.
        remaining = remaining - vmwareGroupDtos.size();

        if (LOGGER.isDebugEnabled() && remaining != 0) {
            // not an error because result set could have changed due to RBAC or deleted asset groups
            LOGGER.debug(who + remaining + " result(s) unaccounted for. Result set may have changed.");
        }

        // return page api of combined lists with total available and limit + offset copied from the request
        List<AssetGroupDto> allAssetGroupDtos = new ArrayList<>();
        // RHV entries must precede VMware entries to match the offset arithmetic used in
        // getVmwareDtos.
        allAssetGroupDtos.addAll(rhvGroupDtos);
        allAssetGroupDtos.addAll(vmwareGroupDtos);
        // The request's total count is set to the number of groups on this page, while the
        // PageImpl below receives the combined available count.
        pageRequest.setTotalCount(allAssetGroupDtos.size());
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "returning " + allAssetGroupDtos.size() + " groups");
        }
        return new PageImpl<>(allAssetGroupDtos, pageRequest, totalCount);
    }

    /**
     * Queries the asset service only when the offset falls inside the RHV block. With 3 RHV
     * groups, offset 5 skips the call and returns an empty list, so the VMware query gets the full
     * limit.
     */
    protected List<AssetGroupDto> getRhvDtos(long numRhvGroupsAvailable, String filter, String sort, int limit, int offset)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {

        boolean rhvQueryNeeded = (offset < numRhvGroupsAvailable);
        List<AssetGroupDto> assetGroupDtos = new ArrayList<>();

        if (rhvQueryNeeded) {
            // there exist rhv results within the range given
            assetGroupDtos = getAssetGroupDtos(WORKLOAD_RHV, filter, sort, limit, offset);
        }

        return assetGroupDtos;
    }

    /**
     * Runs only when page slots remain and some VMware groups exist. The offset is moved past the
     * RHV block: with 3 RHV groups, offset 5 becomes VMware offset 2, and any offset inside the
     * RHV block becomes 0.
     */
    protected List<AssetGroupDto> getVmwareDtos(long numRhvGroupsAvailable, long numVmwareGroupsAvailable, int remaining,
            String filter, String sort, int offset)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {

        boolean vmwareQueryNeeded = (remaining > 0 && numVmwareGroupsAvailable > 0);
        List<AssetGroupDto> assetGroupDtos = new ArrayList<>();

        if (vmwareQueryNeeded) {
            // there exist vmware results within the range given
            int vmwareOffset = Math.max(0, offset - (int) numRhvGroupsAvailable);
            assetGroupDtos = getAssetGroupDtos(WORKLOAD_VMWARE, filter, sort, remaining, vmwareOffset);
        }

        return assetGroupDtos;
    }

    /**
     * Runs an "assets" named query for the given workload, limit and offset (rhvOffset carries
     * whichever offset the caller passes) and keeps only entries that convert to group DTOs.
     */
    protected List<AssetGroupDto> getAssetGroupDtos(String workload, String filter, String sort, int limit, int rhvOffset)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {

        NamedQueryRequestDto requestDto = buildAssetGroupsNamedQueryDto(workload, filter, sort);
        Page<CyviRaSerializable> assetGroups = getNamedQueryResultsFromAssetServiceClient(requestDto, limit, rhvOffset);
        return convertAssetGroupsToDto(assetGroups);
    }

    /**
     * The limit equals the number of workloads in the request, which is 1 here, so one page at the
     * default offset holds every count row. Those rows are summed into one number.
     */
    protected long getAssetCountForWorkload(String workload, String filter, String sort)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {

        NamedQueryRequestDto assetCountRequestDto = buildAssetsCountNamedQueryDto(workload, filter, sort);
        Page<CyviRaSerializable> assetGroupCounts =
                getNamedQueryResultsFromAssetServiceClient(
                        assetCountRequestDto, assetCountRequestDto.getWorkloads().size(), PaginationConstants.DEFAULT_PAGE_OFFSET);
        return convertAssetGroupsCountsToLong(assetGroupCounts);
    }

    /**
     * Joins the sort orders with commas and prefixes descending properties with '-'; an unsorted
     * Sort yields an empty string.
     */
    protected String convertSortToParsableString(Sort sort) {
        StringBuilder parsableString = new StringBuilder();
        Iterator<Sort.Order> sortItr = sort.iterator();

        while (sortItr.hasNext()) {
            Sort.Order order = sortItr.next();
            if (order.isDescending()) {
                // A char plus a String concatenates, so this appends "-" followed by the property
                // name.
                parsableString.append('-' + order.getProperty());
            } else {
                parsableString.append(order.getProperty());
            }
            if (sortItr.hasNext()) {
                parsableString.append(',');
            }
        }
        return parsableString.toString();
    }

    protected NamedQueryRequestDto buildAssetGroupsNamedQueryDto(String workload, String filter, String sort) {
        return buildNamedQueryDto("assets", workload, filter, sort);
    }

    protected NamedQueryRequestDto buildAssetsCountNamedQueryDto(String workload, String filter, String sort) {
        return buildNamedQueryDto("assets-count", workload, filter, sort);
    }

    /**
     * Filter and sort are dereferenced during conversion, so neither may be null. The request
     * carries a single workload and no parameters.
     */
    private NamedQueryRequestDto buildNamedQueryDto(String queryName, String workload, String filter, String sort) {
        String convertedFilter = convertFilterToAssetServiceFormat(filter);
        String convertedSort = convertSortToAssetServiceFormat(sort);
        return new NamedQueryRequestDto(queryName, Collections.singletonList(workload), null, convertedFilter, convertedSort, null);
    }

    /**
     * A blank filter becomes just the vmGroup clause. Otherwise local field names are swapped for
     * asset-service paths and the vmGroup clause is ANDed on: "displayName eq 'a'" becomes
     * "(commonAssetAttributes/displayName eq 'a') and (assetType eq 'vmGroup')". Trimming is used
     * only for the blank check; the untrimmed text is what gets rewritten.
     */
    protected String convertFilterToAssetServiceFormat(String filter) {
        String trimmedFilter = filter.trim();
        if (trimmedFilter.isEmpty()) {
            return "assetType eq 'vmGroup'";
        }

        // Plain substring replacement, so any occurrence of these names inside quoted values is
        // rewritten too.
        String convertedFilter = filter.replace(DISPLAY_NAME_FIELD_NAME, "commonAssetAttributes/displayName");
        convertedFilter = convertedFilter.replace(WORKLOAD_TYPE_FIELD_NAME, "commonAssetAttributes/workloadType");
        convertedFilter = convertedFilter.replace(CREATED_DATE_TIME_FIELD_NAME,
                "commonAssetAttributes/detection/firstDiscoveredTime");
        convertedFilter = convertedFilter.replace(LAST_MODIFIED_DATE_TIME_FIELD_NAME,
                "commonAssetAttributes/detection/lastDiscoveredTime");
        convertedFilter = "(" + convertedFilter + ")" + " and (assetType eq 'vmGroup')";
        return convertedFilter;
    }

    /**
     * Sort paths use dots where the filter uses slashes, and the '-' prefix survives:
     * "-displayName" becomes "-commonAssetAttributes.displayName".
     */
    protected String convertSortToAssetServiceFormat(String sort) {
        String convertedSort = sort.replace(DISPLAY_NAME_FIELD_NAME, "commonAssetAttributes.displayName");
        convertedSort = convertedSort.replace(WORKLOAD_TYPE_FIELD_NAME, "commonAssetAttributes.workloadType");
        convertedSort = convertedSort.replace(CREATED_DATE_TIME_FIELD_NAME,
                "commonAssetAttributes.detection.firstDiscoveredTime");
        convertedSort = convertedSort.replace(LAST_MODIFIED_DATE_TIME_FIELD_NAME,
                "commonAssetAttributes.detection.lastDiscoveredTime");
        return convertedSort;
    }

    /**
     * Logs and rethrows the same exception so callers see the original type; InterruptedException
     * is not caught and passes straight through.
     */
    protected Page<CyviRaSerializable> getNamedQueryResultsFromAssetServiceClient(
            NamedQueryRequestDto requestDto, int limit, int offset)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {
        String who = ":getNamedQueryResultsFromAssetServiceClient - ";
        Page<CyviRaSerializable> assetGroupsPage;

        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "executing query: `" + requestDto.getQueryName() + "` on " +
                        requestDto.getWorkloads().toString());
            }
            assetGroupsPage = assetServiceClientUtil.executeNamedQuery(requestDto, limit, offset);
        } catch (ExecuteAsException | ExecutionException | InvalidInputException | NotInRepositoryException | TimeoutException e) {
            LOGGER.error(who + "caught exception ", e);
            throw e;
        }

        return assetGroupsPage;
    }

    /**
     * Content entries that are not asset-service group DTOs are skipped, so the list can be
     * shorter than the page content.
     */
    protected List<AssetGroupDto> convertAssetGroupsToDto(Page<CyviRaSerializable> assetGroups) {
        List<AssetGroupDto> assetdbGroupDtos = new ArrayList<>(Collections.emptyList());
        assetGroups.getContent().forEach(assetGroup -> {
            if (assetGroup instanceof com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto) {
                AssetGroupDto assetdbGroupDto =
                        convertAssetServiceGroupDtoToAssetDBGroupDto((com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto) assetGroup);
                assetdbGroupDtos.add(assetdbGroupDto);
            }
        });
        return assetdbGroupDtos;
    }

    /**
     * Maps asset-service fields onto the local DTO: created and last-modified times come from the
     * detection first- and last-discovered times, mirroring the renames used in filters.
     * Subscriptions are set only when active protection exists and lists at least one entry;
     * otherwise the DTO's subscription set is left untouched.
     */
    protected AssetGroupDto convertAssetServiceGroupDtoToAssetDBGroupDto(
            com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto assetGroup) {

        AssetGroupDto assetdbGroupDto = new AssetGroupDto();
        assetdbGroupDto.setId(assetGroup.getId());
        assetdbGroupDto.setDisplayName(assetGroup.getCommonAssetAttributes().getDisplayName());
        assetdbGroupDto.setDescription(assetGroup.getDescription());
        assetdbGroupDto.setCreatedDateTime(assetGroup.getCommonAssetAttributes().getDetection().getFirstDiscoveredTime());
        assetdbGroupDto.setLastModifiedDateTime(assetGroup.getCommonAssetAttributes().getDetection().getLastDiscoveredTime());
        assetdbGroupDto.setoDataQueryFilter(assetGroup.getoDataQueryFilter());
        assetdbGroupDto.setVipQueryFilter(assetGroup.getVipQueryFilter());
        assetdbGroupDto.setAssetType(assetGroup.getAssetType());
        // The workload type is stored as a name in the asset service and is turned back into the
        // enum here.
        assetdbGroupDto.setWorkloadType(WorkloadType.fromName(assetGroup.getCommonAssetAttributes().getWorkloadType()));
        assetdbGroupDto.setFilterConstraint(assetGroup.getFilterConstraint());

        ActiveProtectionDetails activeProtectionDetails = assetGroup.getCommonAssetAttributes().getActiveProtection();

        if (null != activeProtectionDetails) {
            List<ProtectionDetails> protectionDetailsList = activeProtectionDetails.getProtectionDetailsList();
            if (!protectionDetailsList.isEmpty()) {
                Set<AssetGroupSubscriptionDto> subscriptionDtoSet = new HashSet<>();
                for (ProtectionDetails protectionDetails: protectionDetailsList) {
                    AssetGroupSubscriptionDto subscriptionDto = new AssetGroupSubscriptionDto();
                    subscriptionDto.setPolicyName(protectionDetails.getPolicyName());
                    subscriptionDto.setSloId(protectionDetails.getSloId());
                    subscriptionDto.setSloName(protectionDetails.getProtectionPlanName());
                    subscriptionDto.setSubscriptionId(protectionDetails.getSubscriptionId());
                    subscriptionDtoSet.add(subscriptionDto);
                }
                assetdbGroupDto.setAssetGroupSubscriptions(subscriptionDtoSet);
            }
        }

        return assetdbGroupDto;
    }

    /**
     * Adds up assetsCount from every AssetsCountDto entry and ignores any other type; an empty
     * page gives 0.
     */
    protected long convertAssetGroupsCountsToLong(Page<CyviRaSerializable> assetGroupCounts) {
        long totalCount = 0;
        totalCount += assetGroupCounts.getContent().stream()
                .filter(assetCount -> assetCount instanceof AssetsCountDto)
                .map(assetCount -> (AssetsCountDto) assetCount)
                .mapToLong(AssetsCountDto::getAssetsCount)
                .sum();
        return totalCount;
    }

    /**
     * The RBAC facade turns the user filter and permission into a SQL where clause with bound
     * parameters, so only permitted groups are paged. getValidRequest supplies defaults when the
     * request lacks a sort.
     */
    private Page<AssetGroup> fetchAssetGroups(String filter, String permission, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        Pair<String, List<Object>> sqlPair = assetGroupRBACFacade.getSqlFor(filter, permission);
        return assetGroupDaoImpl.findAllWhere(sqlPair.getLeft(), sqlPair.getRight(), getValidRequest(pageRequest));
    }

    /**
     * Only the "permissions" meta is handled; the facade's result replaces the passed DTO.
     */
    public AssetGroupDto assembleMetaData(AssetGroupDto assetGroup, Set<String> metas) {
        if (metas.contains("permissions")) {
            assetGroup = assetGroupRBACFacade.assemblePermissions(ASSET_GROUP_PERMISSIONS, assetGroup);
        }
        return assetGroup;
    }

    /**
     * Tries RHV first and falls back to VMware only when the RHV lookup returns nothing. Lookup
     * failures are logged and treated as not found, so this returns empty rather than throwing for
     * any failure except interruption.
     */
    @Override
    public Optional<AssetGroupDto> getAssetGroupByIdViaAssetService(String id) throws InterruptedException {
        CyviRaSerializable assetGroup = getRhvAssetGroupById(id);
        if (assetGroup == null) {
            // no rhv asset group found with provided id, search vmware
            assetGroup = getVmwareAssetGroupById(id);
        }
        if (assetGroup == null) {
            return Optional.empty();
        }

        return convertAssetGroupToDto(assetGroup);
    }

    private CyviRaSerializable getRhvAssetGroupById(String id) throws InterruptedException {
        LOGGER.debug(":getRhvAssetGroupById - attempting to get rhv asset group from Asset Service");
        NamedQueryRequestDto requestDto = buildAssetGroupByIdNamedQueryDto(id, WORKLOAD_RHV);
        return getAssetGroupByIdFromAssetServiceClient(requestDto);
    }

    private CyviRaSerializable getVmwareAssetGroupById(String id) throws InterruptedException {
        LOGGER.debug(":getRhvAssetGroupById - attempting to get vmware asset group from Asset Service");
        NamedQueryRequestDto requestDto = buildAssetGroupByIdNamedQueryDto(id, WORKLOAD_VMWARE);
        return getAssetGroupByIdFromAssetServiceClient(requestDto);
    }

    /**
     * Runs the "asset-by-id" named query with the id as its only parameter, restricted to one
     * workload.
     */
    protected NamedQueryRequestDto buildAssetGroupByIdNamedQueryDto(String id, String workload) {
        List<String> workloads = Collections.singletonList(workload);
        Map<String, Object> parameters = Collections.singletonMap("id", id);
        return new NamedQueryRequestDto("asset-by-id", workloads, parameters, null, null, null);
    }

    /**
     * Checked failures other than interruption are logged and swallowed, leaving the page null.
     * Only the first entry of a non-empty page is returned.
     */
    protected CyviRaSerializable getAssetGroupByIdFromAssetServiceClient(NamedQueryRequestDto requestDto)
            throws InterruptedException {
        Page<CyviRaSerializable> assetGroup = null;
        try {
            assetGroup = assetServiceClientUtil.executeNamedQuery(requestDto);
        } catch (ExecuteAsException | ExecutionException | InvalidInputException | NotInRepositoryException | TimeoutException e) {
            LOGGER.error(":getAssetGroupByIdFromAssetServiceClient - caught exception ", e);
        }
        if (assetGroup != null && !assetGroup.isEmpty()) {
            return assetGroup.getContent().get(0);
        }
        return null;
    }

    /**
     * Any entry that is not an asset-service group DTO yields an empty Optional.
     */
    protected Optional<AssetGroupDto> convertAssetGroupToDto(CyviRaSerializable assetGroup) {
        if (assetGroup instanceof com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto) {
            AssetGroupDto assetdbGroupDto =
                    convertAssetServiceGroupDtoToAssetDBGroupDto(
                            (com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto) assetGroup);
            return Optional.ofNullable(assetdbGroupDto);
        }
        return Optional.empty();
    }

    @Override
    public Optional<AssetGroupDto> getAssetGroupDetails(String guId) {
        if (assetGroupExists(guId)) {
            return getAssetGroupDetailsUsingPermission(guId, "VIEW_APPSERVERS");
        } else {
            return Optional.empty();
        }
    }

    private boolean assetGroupExists(String assetGroupGuid) {
        return assetGroupDaoImpl.countById(assetGroupGuid) > 0;
    }

    private Optional<AssetGroupDto> getAssetGroupDetailsUsingPermission(String assetGroupGuid, String permission) {
        Optional<AssetGroupDto> result = findOneByIdUsingPermission(assetGroupGuid, permission).map(this::convertAssetGroupToDto);

        if (!result.isPresent()) {
            auditBadRead(assetGroupGuid, permission);
        }

        return result;
    }

    /**
     * Audited with code 3206 on a DTO that carries only the id, because the group itself could not
     * be read.
     */
    private void auditBadRead(String assetGroupGuid, String permission) {
        AssetGroupDto auditAssetGroup = new AssetGroupDto();
        auditAssetGroup.setId(assetGroupGuid);
        auditUnauthorized(auditAssetGroup, permission, 3206);
    }

    @Override
    public AssetGroupDto createAssetGroup(AssetGroupDto assetGroupDto)
        throws InvalidInputException, PermissionDeniedException, ConflictingRequestException {
        if (assetGroupDto.getoDataQueryFilter() == null) {
            // "true" puts no limit of its own, so membership is bounded only by the constraint,
            // workload and asset type clauses of the combined filter.
            assetGroupDto.setoDataQueryFilter("true");
        }

        WorkloadType workloadType = assetGroupDto.getWorkloadType();
        checkWorkloadTypeForNull(workloadType);
        if (!assetGroupRBACFacade.assetGroupHasPermission("MANAGE_APPSERVERS", assetGroupDto)) {
            auditUnauthorized(assetGroupDto, "MANAGE_APPSERVERS", 3203);
            throw new PermissionDeniedException("MANAGE_APPSERVERS");
        }
        if (groupNameExists(assetGroupDto.getDisplayName())) {
            LOGGER.error("An asset group with name " + assetGroupDto.getDisplayName() + " already exists.");
            throw new ConflictingRequestException(
                    new LocalizableMessage("assetdb.error.assetGroup.AssetGroupAlreadyExists", new String[]{assetGroupDto.getDisplayName()})
            );
        }
        LOGGER.info("Creating asset group with name: " + assetGroupDto.getDisplayName());
        AssetGroup assetGroup = convertToAssetGroup(assetGroupDto);
        String combinedFilter = createCombinedFilter(
                assetGroup.getWorkloadType(),
                assetGroup.getAssetType(),
                assetGroup.getFilterConstraint(),
                assetGroup.getoDataQueryFilter()
        );
        // Group members are resolved once at creation time; each matching asset id is wrapped in
        // an Asset.
        assetGroup.setAssets(vipAssetService.getAssetIdsFromFilter(combinedFilter, assetGroup.getWorkloadType())
                .stream()
                .map(Asset::new)
                .collect(Collectors.toSet()));
        // Runs after conversion, so a client-supplied id or subscription set is overwritten by a
        // fresh random UUID and null.
        setRequiredFields(assetGroup);
        // The saved entity is converted back, which also computes its VIP filter.
        AssetGroupDto createdAssetGroupDto = convertAssetGroupToDto(assetGroupDaoImpl.save(assetGroup));
        assetGroupAuditService.auditAssetGroupCreate(new AuditInfo(3200), createdAssetGroupDto);
        return createdAssetGroupDto;
    }

    @Override
    public void updateAssetGroup(String assetGroupGuid, AssetGroupDto assetGroupDto)
            throws InvalidInputException, PermissionDeniedException, NotInRepositoryException, ConflictingRequestException {

        checkForInvalidInputs(assetGroupGuid, assetGroupDto);
        if (assetGroupExists(assetGroupGuid)) {
            updateAssetGroupUsingPermission(assetGroupGuid, assetGroupDto, "MANAGE_APPSERVERS");
        } else {
            throw new NotInRepositoryException(
                    new LocalizableMessage("assetdb.info.assetGroup.AssetGroupDescription", new String[]{assetGroupGuid}));
        }
    }

    /**
     * Because existence was already confirmed, a failed lookup here means the group is not visible
     * under the permission; it is audited with 3204 and raised as PermissionDeniedException. A
     * snapshot of the old state is taken before any change so the audit can record both old and
     * new values.
     */
    private void updateAssetGroupUsingPermission(String assetGroupGuid, AssetGroupDto assetGroupDto, String permission)
            throws InvalidInputException, PermissionDeniedException, ConflictingRequestException {

        AssetGroup assetGroup = findOneByIdUsingPermission(assetGroupGuid, permission).orElseThrow(() -> {
            auditBadUpdate(assetGroupGuid, assetGroupDto, permission);
            return new PermissionDeniedException(permission);
        });

        AssetGroupDto existingAssetGroupDto = convertAssetGroupToDto(assetGroup);

        // A rename clashes only when the new name differs from the current one and is used by some
        // group.
        if (!isGroupNameUnique(assetGroup, assetGroupDto)) {
            LOGGER.error("An asset group with name " + assetGroupDto.getDisplayName() + " already exists.");
            throw new ConflictingRequestException(
                    new LocalizableMessage("assetdb.error.assetGroup.AssetGroupAlreadyExists", new String[]{assetGroupDto.getDisplayName()}));
        }

        // Changes are applied to the loaded entity in place; no save call follows here.
        checkAndUpdateGroupFields(assetGroup, assetGroupDto);

        AssetGroupDto updatedAssetGroupDto = convertAssetGroupToDto(assetGroup);
        assetGroupAuditService.auditAssetGroupUpdate(new AuditInfo(3201), updatedAssetGroupDto, existingAssetGroupDto);
    }

    /**
     * Sets the path id on the caller's DTO itself so the audit record names the group the update
     * targeted.
     */
    private void auditBadUpdate(String assetGroupGuid, AssetGroupDto assetGroupDto, String permission) {
        assetGroupDto.setId(assetGroupGuid);
        auditUnauthorized(assetGroupDto, permission, 3204);
    }

    @Override
    public void deleteAssetGroup(String assetGroupGuid)
            throws PermissionDeniedException, NotInRepositoryException, ConflictingRequestException {

        if (assetGroupExists(assetGroupGuid)) {
            deleteAssetGroupUsingPermission(assetGroupGuid, "MANAGE_APPSERVERS");
        } else {
            throw new NotInRepositoryException(
                    new LocalizableMessage("assetdb.info.assetGroup.AssetGroupDescription", new String[]{assetGroupGuid}));
        }
    }

    private void deleteAssetGroupUsingPermission(String assetGroupGuid, String permission)
            throws PermissionDeniedException, ConflictingRequestException {

        AssetGroup assetGroup = findOneByIdUsingPermission(assetGroupGuid, permission).orElseThrow(() -> {
            auditBadDelete(assetGroupGuid, permission);
            return new PermissionDeniedException(permission);
        });

        // Checked before deletion so a group attached to a protection plan is never removed.
        checkGroupPartOfProtectionPlan(assetGroup);

        // Converted before the delete so the audit record still has the group's data.
        AssetGroupDto assetGroupDto = convertAssetGroupToDto(assetGroup);
        assetGroupDaoImpl.deleteById(assetGroupGuid);

        assetGroupAuditService.auditAssetGroupDelete(new AuditInfo(3202), assetGroupDto);
    }

    /**
     * A null or empty subscription set both allow deletion.
     */
    private void checkGroupPartOfProtectionPlan(AssetGroup group) throws ConflictingRequestException {
        Set<AssetGroupSubscription> groupSubscription = group.getAssetGroupSubscriptions();

        if (groupSubscription != null && !groupSubscription.isEmpty()) {
            String message = "The asset group with ID " + group.getId() +
                    " cannot be deleted because it is part of one or more protection plans.";
            LOGGER.error(message);
            throw new ConflictingRequestException(9600,
                    new LocalizableMessage("assetdb.error.assetGroup.CannotDeleteBecauseSubscribed", new String[]{group.getId()}));
        }
    }

    private void auditBadDelete(String assetGroupGuid, String permission) {
        AssetGroupDto auditAssetGroup = new AssetGroupDto();
        auditAssetGroup.setId(assetGroupGuid);
        auditUnauthorized(auditAssetGroup, permission, 3205);
    }

    private void auditUnauthorized(AssetGroupDto assetGroupDto, String permission, int auditCode) {
        assetGroupAuditService.auditUnauthorizedAssetGroupOperation(new AuditInfo(auditCode), assetGroupDto, permission);
    }

    /**
     * Looks a group up through the same RBAC filter path as listing, with the id quoted into an
     * OData equality clause.
     */
    private Optional<AssetGroup> findOneByIdUsingPermission(String assetGroupGuid, String permission) {
        return findOneByFilter("id eq '" + assetGroupGuid + "'", permission);
    }

    /**
     * Exactly one match is expected: none yields empty and more than one raises
     * BadConfigurationException. Filter errors are rethrown as InconsistentDataException.
     */
    private Optional<AssetGroup> findOneByFilter(String filter, String permission) {
        try {
            // The default request has a limit of 10; the decision uses the total element count
            // rather than the page content size.
            Page<AssetGroup> assetGroups = fetchAssetGroups(filter, permission, getValidRequest());
            if (assetGroups.getTotalElements() == 0) {
                return Optional.empty();
            } else if (assetGroups.getTotalElements() == 1) {
                return Optional.of(assetGroups.getContent().get(0));
            } else {
                throw new BadConfigurationException(new LocalizableMessage("assetdb.error.assetGroup.TooManyAssetGroups"));
            }
        } catch (InvalidInputException e) {
            // Filter here is a plain guid filter, so this should not happen
            throw new InconsistentDataException(new LocalizableMessage("assetdb.error.assetGroup.RBACFilterError"), e);
        }
    }

    @Override
    public void reTagAssetsToGroups() {
        List<AssetGroup> allAssetGroupFilterParts = assetGroupDaoImpl.findAllFilterPartsForRetagging();
        AssetGroupTelemetry telemetry = new AssetGroupTelemetry(allAssetGroupFilterParts.size());

        // skip vmware vc process
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.info("The VMWARE_ASSET_SERVICE_PLUGIN feature is enabled.  Will not map vmware asset groups.");
        }

        for (AssetGroup assetGroup : allAssetGroupFilterParts) {
            // Workloads are compared by display name; both VMware and RHV groups are skipped while
            // the toggle is on.
            if ((featureToggle.isFeatureEnabled(1)
                        && assetGroup.getWorkloadType().getDisplayName().compareTo(WorkloadType.VMWARE.getDisplayName()) == 0) ||
                 (featureToggle.isFeatureEnabled(1)
                         && assetGroup.getWorkloadType().getDisplayName().compareTo(WorkloadType.RHV.getDisplayName()) == 0)) {
                continue;
            }

            // Cloud groups are skipped as well, with one log line for each skipped group.
            if (featureToggle.isFeatureEnabled(1)
                    && assetGroup.getWorkloadType().getDisplayName().compareTo(WorkloadType.CLOUD.getDisplayName()) == 0) {
                LOGGER.info("The CLOUD_ASSET_SERVICE_PLUGIN feature is enabled.  Will not map cloud asset groups.");
                continue;
            }

            Set<Integer> newAssetIdsOfGroup;

            try {
                newAssetIdsOfGroup = calculateNewAssetIdsOfGroup(assetGroup);
            } catch (InvalidInputException e) {
                // Makes no sense to get InvalidInput when retagging because this filter was already correct in the past
                // Hence this should never happen
                throw new InconsistentDataException(new LocalizableMessage("assetdb.error.assetGroup.InvalidRBACFilter"), e);
            }

            Set<Integer> oldAssetIdsOfGroup = fetchOldAssetIdsOfGroup(assetGroup);

            reTagForSingleAssetGroup(assetGroup.getAssetGroupId(), newAssetIdsOfGroup, oldAssetIdsOfGroup);
            // Reports the group's size before this retag changed it.
            telemetry.reportGroupSize(oldAssetIdsOfGroup.size());
        }
        telemetry.send();
    }

    /**
     * Reads the current mapping rows, which are the membership as last tagged.
     */
    private Set<Integer> fetchOldAssetIdsOfGroup(AssetGroup assetGroup) {
        return assetToGroupMappingDao.findByAssetGroupId(assetGroup.getAssetGroupId()).stream().map(AssetIdOnly::getAssetId).collect(Collectors.toSet());
    }

    /**
     * Uses the group's present filter fields, so during an update it must run after the new values
     * have been set.
     */
    private Set<Integer> calculateNewAssetIdsOfGroup(AssetGroup assetGroup) throws InvalidInputException {
        return vipAssetService.getAssetIdsFromFilter(createCombinedFilter(
                assetGroup.getWorkloadType(),
                assetGroup.getAssetType(),
                assetGroup.getFilterConstraint(),
                assetGroup.getoDataQueryFilter()
        ), assetGroup.getWorkloadType());
    }

    /**
     * Stale rows are deleted first, then new rows are inserted; the two id sets are disjoint.
     */
    private void reTagForSingleAssetGroup(int groupId, Set<Integer> newAssetIds, Set<Integer> oldAssetIds) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Retagging Asset Group with ID " + groupId);
        }
        deleteStaleMappings(groupId, newAssetIds, oldAssetIds);
        addNewMappings(groupId, newAssetIds, oldAssetIds);
    }

    /**
     * (old ∪ new) minus old equals new minus old: with old {1,2,3} and new {2,3,4} only 4 is
     * added.
     */
    private void addNewMappings(int groupId, Set<Integer> newAssetIds, Set<Integer> oldAssetIds) {
        Set<Integer> assetIdsToAdd = new HashSet<>();
        assetIdsToAdd.addAll(oldAssetIds);
        assetIdsToAdd.addAll(newAssetIds);
        assetIdsToAdd.removeAll(oldAssetIds);
        if (!assetIdsToAdd.isEmpty()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Adding new Mappings for Group with ID " + groupId);
            }
            int assetCounter = 0;
            for (int assetId : assetIdsToAdd) {
                assetCounter++;
                AssetToGroupMapping assetToGroupMapping = new AssetToGroupMapping (groupId, assetId);
                entityManager.persist(assetToGroupMapping);
                // After every 128 persists the pending inserts are flushed and the persistence
                // context is cleared to bound memory. clear() detaches every entity this
                // EntityManager manages, not only the mappings.
                if (assetCounter > 0 && (assetCounter & 127) == 0) {
                    entityManager.flush();
                    entityManager.clear();
                }
            }
        }
    }

    /**
     * (old ∪ new) minus new equals old minus new: with old {1,2,3} and new {2,3,4} only 1 is
     * deleted.
     */
    private void deleteStaleMappings(int groupId, Set<Integer> newAssetIds, Set<Integer> oldAssetIds) {
        Set<Integer> assetIdsToDelete = new HashSet<>();
        assetIdsToDelete.addAll(oldAssetIds);
        assetIdsToDelete.addAll(newAssetIds);
        assetIdsToDelete.removeAll(newAssetIds);

        if (!assetIdsToDelete.isEmpty()) {

            int deleteCounter = 0;
            Set<AssetToGroupMapping> currentDeleteSet = new HashSet<>();
            // Each mapping is rebuilt from the group id and asset id instead of being loaded from
            // the database.
            Set<AssetToGroupMapping> mappingsToBeDeleted =
                    assetIdsToDelete.stream().map((assetId) -> new AssetToGroupMapping(groupId, assetId)).collect(Collectors.toSet());

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Removing old Mappings for Group with ID " + groupId);
            }

            for (AssetToGroupMapping currentMapping: mappingsToBeDeleted) {
                deleteCounter++;
                currentDeleteSet.add(currentMapping);
                // Sends a batch delete for every 256 mappings; 600 stale rows give batches of 256
                // and 256, and the remaining 88 are removed after the loop.
                if ((deleteCounter & 255) == 0) {
                    assetToGroupMappingDao.deleteInBatch(currentDeleteSet);
                    currentDeleteSet.clear();
                }
            }

            if (!currentDeleteSet.isEmpty()) {
                // delete the leftovers that did not fill a whole batch
                assetToGroupMappingDao.deleteInBatch(currentDeleteSet);
            }

        }
    }

    private AssetGroup convertToAssetGroup(AssetGroupDto assetGroupDto) {
        return converter.convert(assetGroupDto, AssetGroup.class);
    }

    private AssetGroupDto convertAssetGroupToDto(AssetGroup assetGroup) {
        // A fresh toggle is created on each call instead of the field being used. For RHV and
        // VMware groups with feature id 1 on, the VIP filter is fetched from the asset service; in
        // every other case it is computed locally from combineFilterWithFilterConstraint.
        // Conversion, input and I/O failures become InconsistentDataException.
        FeatureToggle featureToggle = new DefaultFeatureToggle();
        if (assetGroup == null) {
            // A null entity yields a null DTO, which callers using Optional.map turn into an empty
            // Optional.
            return null;
        }
        AssetGroupDto assetGroupDto = converter.convert(assetGroup, AssetGroupDto.class);
        try {
            if (assetGroup.getWorkloadType() != null && assetGroup.getWorkloadType().equals(WorkloadType.RHV)
                    && featureToggle.isFeatureEnabled(1)) {
                assetGroupDto.setVipQueryFilter(getVipQueryFilterFromAssetProvider(assetGroup.getWorkloadType(), assetGroup));
            } else if (assetGroup.getWorkloadType() != null && assetGroup.getWorkloadType().equals(WorkloadType.VMWARE)
                    && featureToggle.isFeatureEnabled(1)) {
                assetGroupDto.setVipQueryFilter(getVipQueryFilterFromAssetProvider(assetGroup.getWorkloadType(), assetGroup));
            } else {
                assetGroupDto.setVipQueryFilter(vipQueryFilterConverter.getFilterFor(
                        combineFilterWithFilterConstraint(assetGroupDto),
                        assetGroup.getWorkloadType()));
            }
        } catch (NBExpressionVisitException | InvalidInputException | IOException e) {
            throw new InconsistentDataException(new LocalizableMessage("assetdb.error.assetGroup.VIPConversionError"), e);
        }
        return assetGroupDto;
    }

    /**
     * HTTP 200 returns the text at data.attributes.vipQueryFilter. A 404 whose body reports an
     * unknown workload raises InvalidInputException. Any other status with an error body is parsed
     * into ErrorDetails and raised as RepositoryCouldNotExecuteException. Any other status without
     * a body returns null.
     */
    private String getVipQueryFilterFromAssetProvider(WorkloadType workloadType, AssetGroup assetGroup)
            throws IOException, InvalidInputException {
        String vipQueryFilter = null;
        IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(ASSETSERVICE_BASE_URI + workloadType.name().toLowerCase() +
                "/assets/" + assetGroup.getId(), HttpMethod.GET);
        int apiResponse = intraApiCall.getResponseCode();

        if (apiResponse == HttpStatus.OK.value()) {
            String response = intraApiCall.getResponseBody();
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(response);
            vipQueryFilter = node.get(JSON_DATA_NODE).get(JSON_ATTRIBUTES_NODE).get(VIP_FILTER_QUERY_FIELD_NAME).textValue();
        } else if (apiResponse == HttpStatus.NOT_FOUND.value() &&
                intraApiCall.getErrorResponse().contains("assetservice.error.CouldNotFindWorkload")) {
            LOGGER.error("Invalid workload type provided: " + workloadType.name().toLowerCase());
            throw new InvalidInputException(new LocalizableMessage("assetdb.error.assetGroup.InvalidWorkloadType"));
        } else {
            String errorResponse = intraApiCall.getErrorResponse();
            if (errorResponse != null) {
                LOGGER.error("Unexpected error code [" + apiResponse + "] returned by get asset by id API with response: " + errorResponse);
                ObjectMapper mapper = new ObjectMapper();
                ErrorDetails details = mapper.readValue(errorResponse, ErrorDetails.class);
                throw new RepositoryCouldNotExecuteException(details.getErrorCode(),
                        new LocalizableMessage(details.getErrorMessage())
                );
            }
        }
        return vipQueryFilter;
    }

    private boolean isGroupNameUnique(AssetGroup assetGroup, AssetGroupDto assetGroupDto) {
        // Returns true when the name is unchanged or the new name is unused: renaming "a" to "b"
        // fails only if "b" already exists.
        boolean isNameDifferent = !assetGroup.getDisplayName().equals(assetGroupDto.getDisplayName());
        return !(isNameDifferent && groupNameExists(assetGroupDto.getDisplayName()));
    }

    private boolean groupNameExists(String assetGroupName) {
        return assetGroupDaoImpl.countByDisplayName(assetGroupName) > 0;
    }

    /**
     * Every new group gets a random UUID, no subscriptions and the "notUsed" creator. Only VMware,
     * RHV and cloud groups get the VM server app-server type; other workloads leave it as
     * converted.
     */
    private void setRequiredFields(AssetGroup assetGroup) {
        String assetGroupGuid = UUID.randomUUID().toString();
        assetGroup.setId(assetGroupGuid);
        assetGroup.setAssetGroupSubscriptions(null);
        assetGroup.setCreatedBy("notUsed");
        if (assetGroup.getWorkloadType() == WorkloadType.VMWARE
                || assetGroup.getWorkloadType() == WorkloadType.RHV
                || assetGroup.getWorkloadType() == WorkloadType.CLOUD) {
            assetGroup.setAppServerType(AppServerType.VMSERVER.getAppServerTypeString());
        }
    }

    /**
     * Fails on the first null field, checking the workload before the asset type.
     */
    public void checkAssetGroupDto(AssetGroupDto assetGroupDto) throws InvalidInputException {
        checkWorkloadTypeForNull(assetGroupDto.getWorkloadType());
        checkAssetTypeForNull(assetGroupDto.getAssetType());
    }

    private void checkWorkloadTypeForNull(WorkloadType workloadType) throws InvalidInputException {
        if (Objects.isNull(workloadType)) {
            LOGGER.error("The workloadType value cannot be null.");
            throw new InvalidInputException(new LocalizableMessage("assetdb.error.assetGroup.WorkloadTypeNull"));
        }
    }

    public void checkAssetTypeForNull(String assetType) throws InvalidInputException {
        if (Objects.isNull(assetType)) {
            LOGGER.error("The assetType value cannot be null.");
            throw new InvalidInputException(new LocalizableMessage("assetdb.error.assetGroup.AssetTypeNull"));
        }
    }

    /**
     * Workload and asset type are fixed after creation, so an update body must leave both null. A
     * body id is optional but must equal the path id when present.
     */
    private void checkForInvalidInputs(String guId, AssetGroupDto assetGroupDto) throws InvalidInputException {

        if (Objects.nonNull(assetGroupDto.getWorkloadType()) || Objects.nonNull(assetGroupDto.getAssetType())) {
            LOGGER.error("The workloadType and assetType values cannot be modified.");
            throw new InvalidInputException(new LocalizableMessage("assetdb.error.assetGroup.CannotModifyWorkloadOrAssetType"));
        }

        if (Objects.nonNull(assetGroupDto.getId()) && !guId.equals(assetGroupDto.getId())) {
            LOGGER.error("The asset group GUID in the request and the body are different.");
            throw new InvalidInputException(new LocalizableMessage("assetdb.error.assetGroup.GuidMismatch"));
        }
    }

    private LimitOffsetPageRequest getValidRequest() {
        return getValidRequest(null);
    }
    /**
     * A null request becomes limit 10, offset 0 with the default sort. An unsorted request keeps
     * its size and offset but gets the default sort. A sorted request is returned unchanged.
     */
    private LimitOffsetPageRequest getValidRequest(LimitOffsetPageRequest pageRequest) {

        if (pageRequest == null) {
            return new LimitOffsetPageRequest(10, 0L, AssetGroupConstants.DEFAULT_SORT);
        } else if (pageRequest.getSort().isUnsorted()) {
            return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(), AssetGroupConstants.DEFAULT_SORT);
        } else {
            return pageRequest;
        }
    }

    /**
     * Builds the filter that is converted into the stored VIP filter. Unlike createCombinedFilter
     * it adds no workload or asset type clause, and RHV ignores the constraint entirely. With
     * VMware, filter "true" and constraint "vc1" it gives "(true) and (extendedAttributes/vCenter
     * eq 'vc1' or extendedAttributes/host eq 'vc1')".
     */
    private String combineFilterWithFilterConstraint(AssetGroupDto assetGroupDto) throws InvalidInputException {
        if (assetGroupDto.getWorkloadType() == WorkloadType.VMWARE) {
            return new StringBuilder()
                    .append("(").append(assetGroupDto.getoDataQueryFilter()).append(")")
                    .append(" and (extendedAttributes/vCenter eq '").append(assetGroupDto.getFilterConstraint()).append("'")
                    .append(" or extendedAttributes/host eq '").append(assetGroupDto.getFilterConstraint()).append("')")
                    .toString();
        } else if (assetGroupDto.getWorkloadType() == WorkloadType.RHV) {
            return "(" + assetGroupDto.getoDataQueryFilter() + ")";

        } else if (assetGroupDto.getWorkloadType() == WorkloadType.CLOUD) {
                return new StringBuilder()
                        .append("(").append(assetGroupDto.getoDataQueryFilter()).append(")")
                        .append(" and extendedAttributes/cpHost eq '").append(assetGroupDto.getFilterConstraint()).append("'")
                        .toString();
        } else {
            throw new InvalidInputException(new LocalizableMessage("assetdb.error.assetGroup.InvalidWorkloadType"));
        }
    }

    /**
     * Adds a workload-specific constraint clause, then workload and asset type equality clauses.
     * VMware matches the constraint against either the vCenter or the host attribute, RHV against
     * rhvManager and cloud against cpHost. With RHV, filter "true", constraint "m1" and asset type
     * "vm" it gives "(true) and (extendedAttributes/rhvManager eq 'm1') and (workloadType eq '<RHV
     * display name>') and (assetType eq 'vm')". Other workloads throw.
     */
    private String createCombinedFilter(WorkloadType workloadType, String assetType, String filterConstraint, String filter) throws InvalidInputException {
        if (workloadType == WorkloadType.VMWARE) {
            return "(" + filter + ")" +
                    " and (extendedAttributes/vCenter eq '" + filterConstraint + "'" +
                    " or extendedAttributes/host eq '" + filterConstraint + "')" +
                    " and (workloadType eq '" + workloadType.getDisplayName() + "')" +
                    " and (assetType eq '" + assetType + "')";
        } else if (workloadType == WorkloadType.RHV) {
            return "(" + filter + ")" +
                    " and (extendedAttributes/rhvManager eq '" + filterConstraint + "')" +
                    " and (workloadType eq '" + workloadType.getDisplayName() + "')" +
                    " and (assetType eq '" + assetType + "')";
        } else if (workloadType == WorkloadType.CLOUD) {
                return "(" + filter + ")" +
                        " and (extendedAttributes/cpHost eq '" + filterConstraint + "')" +
                        " and (workloadType eq '" + workloadType.getDisplayName() + "')" +
                        " and (assetType eq '" + assetType + "')";
        } else {
            throw new InvalidInputException(new LocalizableMessage("assetdb.error.assetGroup.InvalidWorkloadType"));
        }
    }

    /**
     * Null means "leave unchanged" for every field. An empty display name is also ignored, but an
     * empty description is applied. Each field is validated only when it is about to change.
     */
    private void checkAndUpdateGroupFields(AssetGroup assetGroup, AssetGroupDto assetGroupDto) throws InvalidInputException {

        String displayName = assetGroupDto.getDisplayName();
        if (Objects.nonNull(displayName) && !displayName.isEmpty()) {
            validateField(assetGroupDto, DISPLAY_NAME_FIELD_NAME);
            LOGGER.debug("changing displayName to " + displayName);
            assetGroup.setDisplayName(displayName);
        }

        String description = assetGroupDto.getDescription();
        if (Objects.nonNull(description)) {
            validateField(assetGroupDto, DESCRIPTION_FIELD_NAME);
            LOGGER.debug("changing description to " + description);
            assetGroup.setDescription(description);
        }

        boolean needsRetag = false;

        String oDataQueryFilter = assetGroupDto.getoDataQueryFilter();
        // Only a value that really differs triggers validation and a retag; resending the current
        // filter does nothing.
        if (Objects.nonNull(oDataQueryFilter) && !oDataQueryFilter.equals(assetGroup.getoDataQueryFilter())) {
            validateField(assetGroupDto, ODATA_QUERY_FILTER_FIELD_NAME);
            LOGGER.debug("changing oDataQueryFilter to " + oDataQueryFilter);
            assetGroup.setoDataQueryFilter(oDataQueryFilter);
            needsRetag = true;
        }

        String filterConstraint = assetGroupDto.getFilterConstraint();
        if (Objects.nonNull(filterConstraint) && !filterConstraint.equals(assetGroup.getFilterConstraint())) {
            validateField(assetGroupDto, FILTER_CONSTRAINT_FIELD_NAME);
            LOGGER.debug("changing filterConstraint to " + filterConstraint);
            assetGroup.setFilterConstraint(filterConstraint);
            needsRetag = true;
        }

        // Membership is recomputed right away, with the same diff logic as the scheduled retag, so
        // the mapping rows match the new filter inside this transaction.
        if (needsRetag) {
            Set<Integer> oldAssetIdsOfGroup = fetchOldAssetIdsOfGroup(assetGroup);
            // Computed after the setters above, so it uses the new filter and constraint.
            Set<Integer> newAssetIdsOfGroup = calculateNewAssetIdsOfGroup(assetGroup);
            reTagForSingleAssetGroup(assetGroup.getAssetGroupId(), newAssetIdsOfGroup, oldAssetIdsOfGroup);
        }
    }

    /**
     * Validates one named property of the DTO. Every violation message is logged, but the caller
     * only gets code 8706 with a MissingField message naming the property, whatever the actual
     * constraint was.
     */
    private void validateField(Object dto, String fieldName) throws InvalidInputException {
        Set<ConstraintViolation<Object>> violations = DTO_CONSTRAINT_VALIDATOR.validateProperty(dto, fieldName);
        if (!violations.isEmpty()) {
            LOGGER.error("invalid input for: " + fieldName);
            for (ConstraintViolation<Object> aViolation : violations) {
                LOGGER.error("\t" + aViolation.getMessage());
            }
            throw new InvalidInputException(8706,
                    new LocalizableMessage("assetdb.error.assetGroup.MissingField", new String[]{fieldName}));
        }
    }
}
