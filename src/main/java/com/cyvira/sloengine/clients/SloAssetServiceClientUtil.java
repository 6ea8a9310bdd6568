/*
 * Fetches assets from the asset service, turns them into `BaseAsset` view models, and sends
 * add/remove protection named queries. Id lookups go through `DefaultAssetServiceClientService`,
 * optionally run as the web service user through `AccessControlFacade`. Results are mapped by
 * Jackson into a workload-specific class and then by the injected `Converter` into `BaseAsset`;
 * SQL assets pick that class from their resource type string. Protection updates wrap the request
 * in a one-element object list with a fresh correlation id and run through either the plain or the
 * elevated `AssetServiceClientUtil` built in the constructor. Checked client failures are rethrown
 * as `ApiClientException`.
 */
package com.cyvira.sloengine.clients;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetDto;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.assetdb.SqlAvailabilityGroupAsset;
import com.cyvira.sloengine.beans.assetdb.SqlDatabaseAsset;
import com.cyvira.sloengine.beans.assetdb.SqlInstanceAsset;
import com.cyvira.sloengine.converter.Converter;
import com.cyvira.sloengine.dto.SelectionType;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.EntityNotFoundException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * Component to interact with the asset service.
 */
@Component
@DependsOn("assetServiceClient")
public class SloAssetServiceClientUtil implements SloAssetServiceClientUtilIntf {

    /**
     * Keys of the named-query parameter payload built in updateProtection: `objectList` holds an
     * array whose single object carries `correlationId` and `modifyProtection`.
     */
    private static final String CORRELATION_ID_KEY = "correlationId";
    private static final String OBJECT_LIST_KEY = "objectList";
    private static final String PROTECTION_DETAILS_KEY = "modifyProtection";

    /**
     * Named-query names for protection changes; addProtection and removeProtection differ only in
     * which of these they pass.
     */
    private static final String ADD_PROTECTION_QUERY_NAME = "add-assets-protection";
    private static final String REMOVE_PROTECTION_QUERY_NAME = "remove-assets-protection";

    /**
     * The plain client runs queries in the caller's own context; the elevated one is built with an
     * executor that runs each query through executeAsWebService.
     */
    private AssetServiceClientUtil assetServiceClientUtil = null;
    private AssetServiceClientUtil elevatedAssetServiceClientUtil = null;
    /**
     * Shared by both conversions in this class: Asset to a workload class, and protection DTO to a
     * JsonNode tree.
     */
    private ObjectMapper mapper = new ObjectMapper();

    private static final ILogger LOGGER = LoggerFactory.getLogger(SloAssetServiceClientUtil.class);

    /**
     * Field-injected by Spring after construction, so conversion cannot run from the constructor.
     */
    @Autowired
    private Converter converter;

    /**
     * Both clients are built once here and reused by every call; only the elevated one gets the
     * web-service executor.
     */
    public SloAssetServiceClientUtil() {
        assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance().build();
        elevatedAssetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
                .executor(AccessControlFacade.getInstance()::executeAsWebService).build();
    }

    @Override
    public <T> BaseAsset getAssetById(
            String workloadType, String selectionId, boolean runAsAdmin, Class<T> workloadClass) {
        Asset assetInfo = getAssetById(workloadType, selectionId, runAsAdmin);
        return convertAssetToBaseAsset(assetInfo, workloadClass);
    }

    @Override
    public <T> BaseAsset getAssetByProviderGeneratedId(
            String workloadType, String pgId, Class<T> workloadClass) {
        Asset assetInfo = getAssetByProviderGeneratedId(workloadType, pgId);
        return convertAssetToBaseAsset(assetInfo, workloadClass);
    }

    /**
     * Two-step mapping: Jackson copies the generic Asset's properties into workloadClass, then the
     * Converter turns that typed object into a BaseAsset. workloadClass must be a type the
     * Converter can convert.
     */
    private <T> BaseAsset convertAssetToBaseAsset(Asset assetInfo, Class<T> workloadClass) {
        // map asset object asset-service model
        T typeAsset = mapper.convertValue(assetInfo, workloadClass);

        // convert asset object asset-service model to asset view model for consistent view
        BaseAsset asset = null;
        asset = converter.convert(typeAsset, BaseAsset.class);
        return asset;
    }

    @Override
    public BaseAsset getSqlAssetById(String selectionId, SelectionType selectionType, boolean runAsAdmin) {
        // SQL assets are always looked up under the "mssql" workload, whatever the selection type.
        Asset assetInfo = getSqlAssetFromAssetService(selectionId, runAsAdmin);
        return convertSqlAssetToBaseAssetBasedOnSubType(assetInfo, selectionType);
    }

    private Asset getSqlAssetFromAssetService(String selectionId, boolean runAsAdmin) {
        return getAssetById("mssql", selectionId, runAsAdmin);
    }

    /**
     * A missing asset fails with EntityNotFoundException code 9715 before any type check. The
     * selection type is only checked after conversion, so a non-ASSET selection is converted and
     * then rejected.
     */
    private <T> BaseAsset convertSqlAssetToBaseAssetBasedOnSubType(Asset assetInfo, SelectionType selectionType) {
        BaseAsset asset = null;
        if (null == assetInfo) {
            throw new EntityNotFoundException(9715);
        }
        // The double cast compiles because of the Object hop; it fails at run time with
        // ClassCastException if the asset is not a CyviRaResource.
        CyviRaResource nbuResource = (CyviRaResource) (Object) assetInfo;
        // The resource type string picks the view class; a value matching none of the three SQL
        // sub types ends in SloInternalServerErrorException.
        String sqlAssetSubType = (nbuResource).getType();
        if (sqlAssetSubType.equals(BaseAsset.SqlAssetSubType.INSTANCE.getValue())) {
            asset = convertAssetToBaseAsset(assetInfo, SqlInstanceAsset.class);
        } else if (sqlAssetSubType.equals(BaseAsset.SqlAssetSubType.AVAILABILITYGROUP.getValue())) {
            asset = convertAssetToBaseAsset(assetInfo, SqlAvailabilityGroupAsset.class);
        } else if (sqlAssetSubType.equals(BaseAsset.SqlAssetSubType.DATABASE.getValue())) {
            asset = convertAssetToBaseAsset(assetInfo, SqlDatabaseAsset.class);
        } else {
            throw new SloInternalServerErrorException("Unsupported SQL asset type: " + sqlAssetSubType);
        }
        // Fills the sub type from the type string only when the converter left it unset, so a
        // converter-set value wins.
        if (null == asset.getAssetSubType()) {
            asset.setAssetSubType(BaseAsset.SqlAssetSubType.fromValue(sqlAssetSubType));
        }

        // Only the ASSET selection type is accepted for SQL assets.
        if (selectionType != SelectionType.ASSET) {
            throw new InvalidRequestException("Invalid selection type specified: " + selectionType.name());
        }

        return asset;
    }

    @Override
    public Asset getAssetById(String workloadType, String assetId) throws ApiClientException {
        // Defaults to the caller's own security context.
        return getAssetById(workloadType, assetId, false);
    }

    @Override
    public Asset getAssetById(String workloadType, String assetId, boolean runAsAdmin) throws ApiClientException {
        // Only workload type and id are set; the other two request fields stay null.
        GetAssetDto getAssetDto = new GetAssetDto(workloadType, assetId, null, null);
        Optional<Asset> assetRes = null;
        try 
        {
            // With runAsAdmin the asset service call is wrapped in executeAsWebService, so it runs
            // as the web service user instead of the caller.
            if (runAsAdmin) {
                assetRes = AccessControlFacade.getInstance().executeAsWebService(
                        () -> DefaultAssetServiceClientService.getInstance().getAsset(getAssetDto));
            }
            else {
                assetRes = DefaultAssetServiceClientService.getInstance().getAsset(getAssetDto);
            }
        } catch (ExecuteAsException e) {
            LOGGER.error("Failed to execute get asset " + assetId + " call as WebService user");
            throw new ApiClientException(e.getMessage(), e);
        }
        catch (InvalidInputException | NotInRepositoryException | AssetServiceException e) {
            // Both failure kinds become ApiClientException with the original kept as cause.
            LOGGER.error("Failed to get asset " + assetId + "from asset service. Workload: " + workloadType);
            throw new ApiClientException(e.getMessage(), e);
        } 
        // An absent asset yields null rather than an exception, so callers must check for null.
        if (assetRes.isPresent()) {
            return assetRes.get();
        } else {
            assetRes = null;
        }
        return null;
    }

    @Override
    public Asset getAssetByProviderGeneratedId(String workloadType, String pgId) {
        Page<Asset> asset = null;
        // The query is always scoped to the "cloud" workload; the workloadType argument only
        // appears in the error log.
        String queryName = "assets";
        // Example: pgId ab'c gives the filter `commonAssetAttributes/providerGeneratedId eq
        // 'ab''c'`. A null pgId is formatted by String.format as the text null, giving `eq
        // 'null'`.
        String filter = "commonAssetAttributes/providerGeneratedId eq '%s'";
        // escape single quotes so the id cannot break out of the filter literal
        filter = String.format(filter, pgId == null ? null : pgId.replace("'", "''"));
        NamedQueryRequestDto requestDto = new NamedQueryRequestDto(queryName, Collections.singletonList("cloud"), null,
                filter, null, null);
        try {
            // Runs in the caller's context through the plain client.
            asset = assetServiceClientUtil.executeNamedQuery(requestDto);
            // Takes the first match only. With no match, returns null, like the id lookup path.
            if (asset.getContent().isEmpty()) {
                return null;
            }
            return asset.getContent().get(0);
        } catch (ExecuteAsException e) {
            LOGGER.error("Failed to execute named query " + queryName + " for asset " + pgId);
            throw new ApiClientException(e.getMessage(), e);
        } catch (ExecutionException | InterruptedException | InvalidInputException
                | NotInRepositoryException | TimeoutException e) {
            LOGGER.error("Failed to get asset " + pgId + " from asset service. Workload: " + workloadType);
            throw new ApiClientException(e.getMessage(), e);
        } 
    }

    @Override
    public Page<OperationResponse> addProtection(ProtectionModificationRequestDto protectionDetails,
            WorkloadType workloadType, Boolean isNoAuthContext) {
        // Only addProtection lets the caller choose the elevated path; removeProtection always
        // passes FALSE.
        return updateProtection(protectionDetails, workloadType, ADD_PROTECTION_QUERY_NAME, isNoAuthContext);
    }

    @Override
    public Page<OperationResponse> removeProtection(ProtectionModificationRequestDto protectionDetails,
            WorkloadType workloadType) {
        return updateProtection(protectionDetails, workloadType, REMOVE_PROTECTION_QUERY_NAME, Boolean.FALSE);
    }

    private Page<OperationResponse> updateProtection(ProtectionModificationRequestDto protectionDetails,
            WorkloadType workloadType, String queryType, Boolean isNoAuthContext) {
        // An unmapped workload type yields null, which is then sent as the sole entry of the
        // workload list.
        String astWorkload = getAstWorkloadType(workloadType);
        JsonNode protectionDetailsNode = mapper.convertValue(protectionDetails, JsonNode.class);
        ObjectNode dataNode = mapper.createObjectNode();
        // A new random correlation id is generated on every call, so two identical requests carry
        // different ids.
        String correlationId = UUID.randomUUID().toString();
        dataNode.put(CORRELATION_ID_KEY, correlationId);
        dataNode.set(PROTECTION_DETAILS_KEY, protectionDetailsNode);
        ArrayNode arrayNode = mapper.createArrayNode();
        arrayNode.add(dataNode);
        Map<String, Object> params = Collections.singletonMap(OBJECT_LIST_KEY, arrayNode);
        NamedQueryRequestDto namedQueryRequestDto = new NamedQueryRequestDto(queryType,
                Collections.singletonList(astWorkload), params, null, null, null);
        LOGGER.debug("Updating protection details, query type:" + queryType + ". asset id"
                + protectionDetails.getAssetId() + ", subscription id: " + protectionDetails.getSubscriptionId()
                + ", slo id: " + protectionDetails.getSloId() + ", policy name: "
                + protectionDetails.getPolicyName() + ", protection plan name: "
                + protectionDetails.getProtectionPlanName() + ", isProtectionPlanCustomized: "
                + protectionDetails.getIsProtectionPlanCustomized());
        try {
            // isNoAuthContext is unboxed here, so it must not be null. True takes the elevated
            // web-service client.
            if (isNoAuthContext) {
                return executeNamedQueryWithOutAuthorizationContext(namedQueryRequestDto);
            }else {
                return executeNamedQuery(namedQueryRequestDto);
            }
        } catch (ExecuteAsException | ExecutionException | InterruptedException | InvalidInputException
                | NotInRepositoryException | TimeoutException e) {
            // Every checked failure gets the same generic message; the specific cause is only in
            // the log and the wrapped exception.
            LOGGER.error(e, e);
            throw new ApiClientException("Error in execute named query for add/remove protections", e);
        }
    }

    private Page<OperationResponse> executeNamedQuery(NamedQueryRequestDto dto)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException,
            NotInRepositoryException, TimeoutException {

            return assetServiceClientUtil.executeNamedQuery(dto);
    }

    private Page<OperationResponse> executeNamedQueryWithOutAuthorizationContext(NamedQueryRequestDto dto)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException,
            NotInRepositoryException, TimeoutException {
        return elevatedAssetServiceClientUtil.executeNamedQuery(dto);
    }


    /**
     * The switch needs a non-null enum; types not listed, including any added later, fall to
     * default and return null.
     */
    private String getAstWorkloadType(WorkloadType workloadType) {
        String workload  = null;
        switch (workloadType) {
            case VMWARE:
                workload = "vmware";
                break;
            case CLOUD:
                workload = "cloud";
                break;
            case RHV:
                workload = "rhv";
                break;
            case AHV:
                workload = "ahv";
                break;
            case SQL_SERVER:
                workload = "mssql";
                break;
            case KUBERNETES:
                workload = "kubernetes";
                break;
            default:
                break;
        }
        return workload;
    }

    @Override
    public String getAssetServiceWarnings(String workloadType) throws InvalidInputException, NotInRepositoryException {
        // Unlike the other lookups, this passes straight through and lets the asset service
        // exceptions reach the caller unwrapped.
        return DefaultAssetServiceClientService.getInstance().getWorkloadWarningsByWorkloadName(workloadType);
    }
}
