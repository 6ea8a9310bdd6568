/*
 * Reads go through buildAssetQuery, which turns an OData filter into a JPA where clause with
 * positional parameters, joins and a translated sort; findAssets then runs the query and converts
 * each Asset to an AssetDto. Permission-aware page reads AND the RBAC criteria into the filter,
 * while a single read loads the asset and keeps it only if the RBAC facade allows it. Writes store
 * assets one at a time, upsert last-backup statuses keyed by asset, master and policy, and delete
 * assets by GUID or by filter. Repository query failures become
 * RepositoryCouldNotExecuteException, except during status upserts, where they yield a failed
 * response.
 */
package com.cyvira.assetdb.asset.service;

import com.cyvira.assetdb.asset.dao.AssetDbRepository;
import com.cyvira.assetdb.asset.dao.AssetQuery;
import com.cyvira.assetdb.asset.dao.JoinClause;
import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdb.asset.model.AssetDBConstants;
import com.cyvira.assetdb.asset.model.AssetLastBackupStatus;
import com.cyvira.assetdb.asset.model.Host;
import com.cyvira.assetdb.converter.AssetObjectConverter;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusListDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusResponse;
import com.cyvira.assetdbclient.asset.dto.AssetResponse;
import com.cyvira.assetdbclient.asset.service.AssetDBService;
import com.cyvira.assetdbclient.asset.service.rbac.AssetRBACFacade;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link AssetDBService}: reads assets by OData filter (limited to what the
 * caller may view unless asked unconditionally), stores assets and their last backup statuses, and
 * removes assets.
 */
@Component
public class AssetDBServiceImpl implements AssetDBService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetDBServiceImpl.class);

    /** The permission an asset must grant to be read through the plain getters. */
    private static final String VIEW_ASSETS = "VIEW_ASSETS";

    /**
     * The meta key that both assembleMetaData methods look for in the requested meta set.
     */
    private static final String META_PERMISSIONS = "permissions";

    @Autowired
    private AssetDbRepository assetDbRepository;

    @Autowired
    private AssetTransactions assetTransactions;

    @Autowired
    private AssetObjectConverter assetObjectConverter;

    /**
     * Rewrites the OData filter for the SQL filter converter, turns the SQL where clause into JPA,
     * finds the joins it needs and translates the sort.
     */
    @Autowired
    private AssetTranslatorUtil translator;

    /**
     * Turns a translated filter into SQL where text plus its positional parameters.
     */
    @Autowired
    private SqlQueryFilter assetDbSqlQueryFilterConverter;

    @Autowired
    private AssetRBACFacade assetRBACFacade;

    @Override
    public List<AssetResponse> createOrUpdateAssets(List<AssetDto> assets) {
        // One context for the whole request, so each asset type is read from the database once.
        AssetServiceContext assetServiceContext = new AssetServiceContext();
        // An empty input list yields an empty response list; otherwise responses follow the input
        // order.
        List<AssetResponse> responses = new ArrayList<>();
        for (AssetDto assetDto : assets) {
            try {
                responses.add(assetTransactions.createOrUpdateAsset(assetDto, assetServiceContext));
            } catch (RuntimeException e) {
                // One failing asset does not stop the others; its answer says it failed.
                LOGGER.error("Failed to store asset with providerGeneratedId " + assetDto.getProviderGeneratedId(), e);
                // The failure response is keyed by the DTO's id, while the log line names the
                // providerGeneratedId.
                responses.add(new AssetResponse(assetDto.getId(), AssetDBConstants.STATUS_FAILED));
            }
        }
        return responses;
    }

    @Override
    @Transactional(readOnly = true)
    public Page<AssetDto> getAssets(String filterCriteria, LimitOffsetPageRequest pageRequestDto)
            throws InvalidInputException, RepositoryCouldNotExecuteException {
        return getAssetsByPermission(filterCriteria, pageRequestDto, VIEW_ASSETS);
    }

    /**
     * The permission is turned into its RBAC criteria (an OData filter, or "true"/"false") and
     * joined to the filter with "and".
     */
    @Override
    @Transactional(readOnly = true)
    public Page<AssetDto> getAssetsByPermission(String filterCriteria, LimitOffsetPageRequest pageRequestDto,
            String permissionFilterCriteria) throws InvalidInputException, RepositoryCouldNotExecuteException {
        // The criteria may be null or blank, which here means no extra restriction.
        String rbacCriteria = assetRBACFacade.getRBACCriteriaFromPermission(permissionFilterCriteria);
        // "false", in any case and ignoring surrounding spaces, short-circuits the read: no query
        // runs, the total count is set to 0 and an empty page is returned.
        if ("false".equalsIgnoreCase(StringUtils.trim(rbacCriteria))) {
            pageRequestDto.setTotalCount(0);
            return new PageImpl<>(Collections.emptyList(), pageRequestDto, 0);
        }
        // A null filter becomes "", so the checks below never see null.
        String filter = StringUtils.trimToEmpty(filterCriteria);
        // With filter "a or b" and criteria "c", the result is "(a or b) and (c)"; the parentheses
        // stop the "or" binding across the "and". Blank or "true" criteria leave the filter
        // unchanged, and an empty filter takes the criteria alone.
        if (StringUtils.isNotBlank(rbacCriteria) && !"true".equalsIgnoreCase(rbacCriteria.trim())) {
            filter = filter.isEmpty() ? rbacCriteria : "(" + filter + ") and (" + rbacCriteria + ")";
        }
        return findAssets(filter, pageRequestDto);
    }

    @Override
    @Transactional(readOnly = true)
    public Page<AssetDto> getAssetsUnconditionally(String filterCriteria, LimitOffsetPageRequest pageRequestDto)
            throws InvalidInputException, RepositoryCouldNotExecuteException {
        // No RBAC criteria are added; every asset matching the filter is returned.
        return findAssets(StringUtils.trimToEmpty(filterCriteria), pageRequestDto);
    }

    @Override
    @Transactional(readOnly = true)
    public Optional<AssetDto> getAsset(String assetGuId) throws RepositoryCouldNotExecuteException {
        return getAssetByPermission(assetGuId, VIEW_ASSETS);
    }

    /**
     * An asset the caller may not access under the permission reads as absent.
     */
    @Override
    @Transactional(readOnly = true)
    public Optional<AssetDto> getAssetByPermission(String assetGuId, String permissionFilterCriteria)
            throws RepositoryCouldNotExecuteException {
        // The asset is loaded without any check and filtered afterwards, so an unknown GUID and a
        // forbidden asset both come back empty.
        Optional<AssetDto> asset = getAssetUnconditionally(assetGuId);
        if (!asset.isPresent()) {
            return asset;
        }
        // The facade receives a one-element list; if it returns an empty list, findFirst gives
        // Optional.empty.
        return assetRBACFacade.filterAllowed(permissionFilterCriteria, Collections.singletonList(asset.get()))
                .stream().findFirst();
    }

    @Override
    @Transactional(readOnly = true)
    public Optional<AssetDto> getAssetUnconditionally(String assetGuId) throws RepositoryCouldNotExecuteException {
        try {
            // The converter runs only when a row is found.
            return assetDbRepository.findAssetByGuid(assetGuId).map(assetObjectConverter::convert);
        } catch (CouldNotExecuteQueryException e) {
            // RepositoryCouldNotExecuteException is unchecked, since searchAndRemoveAsset throws
            // it without declaring it.
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    @Override
    public AssetDto assembleMetaData(AssetDto argAsset, Set<String> paramMeta) {
        // Only the "permissions" key has an effect; other keys return the asset unchanged.
        if (paramMeta.contains(META_PERMISSIONS)) {
            return assetRBACFacade.assemblePermissions(AssetDBConstants.ASSET_PERMISSIONS, argAsset);
        }
        return argAsset;
    }

    @Override
    public Page<AssetDto> assembleMetaData(Page<AssetDto> argAssets, Set<String> paramMeta) {
        if (paramMeta.contains(META_PERMISSIONS)) {
            // The content is copied into a new list, and the original pageable and total are kept,
            // so the paging metadata stays the same.
            List<AssetDto> assets = new ArrayList<>(
                    assetRBACFacade.assemblePermissions(AssetDBConstants.ASSET_PERMISSIONS, argAssets.getContent()));
            return new PageImpl<>(assets, argAssets.getPageable(), argAssets.getTotalElements());
        }
        return argAssets;
    }

    /**
     * The asset cleanup passes the id (GUID) of one asset; it is removed when it was last
     * discovered before the given time, so an asset discovered again since then stays.
     */
    @Override
    @Transactional
    public void searchAndRemoveAsset(String filterCriteria, Date deleteBefore) {
        try {
            // filterCriteria is used directly as the GUID, not parsed as a filter.
            Optional<Asset> asset = assetDbRepository.findAssetByGuid(filterCriteria);
            // An asset with no last-discovered time is kept, as is one discovered exactly at
            // deleteBefore. deleteBefore must be non-null here, because Date.before(null) throws
            // NullPointerException.
            if (asset.isPresent() && asset.get().getLastDiscoveredTime() != null
                    && asset.get().getLastDiscoveredTime().before(deleteBefore)) {
                LOGGER.debug(":searchAndRemoveAsset - removing asset " + filterCriteria);
                assetDbRepository.deleteAsset(asset.get());
            }
        } catch (CouldNotExecuteQueryException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    @Override
    @Transactional
    public void searchAndRemoveAssetUnconditionally(String filterCriteria) throws RepositoryCouldNotExecuteException {
        try {
            // Passing a null page request skips sort translation.
            AssetQuery assetQuery = buildAssetQuery(StringUtils.trimToEmpty(filterCriteria), null);
            // Limit Integer.MAX_VALUE with offset 0 reads every matching GUID in one call; with a
            // null or empty filter, every asset is removed.
            for (String guid : assetDbRepository.findAssetGuidsByMaxResultQuery(assetQuery, Integer.MAX_VALUE, 0)) {
                // Each asset is reloaded by GUID, and one that has already disappeared is skipped.
                Optional<Asset> asset = assetDbRepository.findAssetByGuid(guid);
                if (asset.isPresent()) {
                    assetDbRepository.deleteAsset(asset.get());
                }
            }
        } catch (CouldNotExecuteQueryException | InvalidInputException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * Each status names its asset by id (GUID) and the reporting master by uuid; a status for an
     * unknown asset or master fails. A status already stored for the same asset, master and policy
     * is replaced.
     */
    @Override
    @Transactional
    public List<AssetLastBackupStatusResponse> createOrUpdateLastBackupStatuses(AssetLastBackupStatusListDto statusList)
            throws RepositoryCouldNotExecuteException {
        List<AssetLastBackupStatusResponse> responses = new ArrayList<>();
        // Responses follow input order. A RuntimeException from any status leaves the loop and,
        // under @Transactional's default, rolls back the statuses already written in this call.
        for (AssetLastBackupStatusDto statusDto : statusList.getStatuses()) {
            responses.add(createOrUpdateLastBackupStatus(statusDto));
        }
        return responses;
    }

    private AssetLastBackupStatusResponse createOrUpdateLastBackupStatus(AssetLastBackupStatusDto statusDto) {
        String status;
        try {
            Optional<Asset> asset = assetDbRepository.findAssetByGuid(statusDto.getAssetId());
            // Both lookups run before the check, so a single log line reports either unknown
            // value.
            Optional<Host> master = assetDbRepository.findHostByUuid(statusDto.getMasterUuid());
            if (!asset.isPresent() || !master.isPresent()) {
                LOGGER.error(":createOrUpdateLastBackupStatus - unknown asset " + statusDto.getAssetId()
                        + " or master " + statusDto.getMasterUuid());
                status = AssetDBConstants.STATUS_FAILED;
            } else {
                AssetLastBackupStatus lastBackupStatus = new AssetLastBackupStatus();
                // Stores the numeric ids found by lookup, not the GUID and uuid from the request.
                lastBackupStatus.setAssetId(asset.get().getAssetId());
                lastBackupStatus.setHostId(master.get().getHostId());
                lastBackupStatus.setPolicyName(statusDto.getPolicyName());
                lastBackupStatus.setBackupTime(statusDto.getBackupTime());
                lastBackupStatus.setJobId(statusDto.getJobId());
                lastBackupStatus.setScheduleName(statusDto.getScheduleName());
                lastBackupStatus.setScheduleType(statusDto.getScheduleType() == null ? null : statusDto.getScheduleType().name());
                lastBackupStatus.setJobStatus(statusDto.getJobStatus());

                // If a stored row is found for this candidate, its generated id is copied across
                // so that the write updates that row instead of inserting a second one.
                Optional<AssetLastBackupStatus> existing = assetDbRepository.findExistingLastBackupStatus(lastBackupStatus);
                if (existing.isPresent()) {
                    lastBackupStatus.setLastBackupStatusId(existing.get().getLastBackupStatusId());
                    assetDbRepository.updateAssetLastBackupStatus(lastBackupStatus);
                    status = AssetDBConstants.STATUS_UPDATED;
                } else {
                    assetDbRepository.saveAssetLastBackupStatus(lastBackupStatus);
                    status = AssetDBConstants.STATUS_CREATED;
                }
            }
        } catch (CouldNotExecuteQueryException e) {
            // A database failure marks only this status as failed; the remaining statuses are
            // still processed.
            LOGGER.error(":createOrUpdateLastBackupStatus - " + e.getMessage(), e);
            status = AssetDBConstants.STATUS_FAILED;
        }
        // The response is keyed by the request's asset GUID and policy name, not by the stored
        // ids.
        return new AssetLastBackupStatusResponse(statusDto.getAssetId(), statusDto.getPolicyName(), status);
    }

    private Page<AssetDto> findAssets(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        AssetQuery assetQuery = buildAssetQuery(filter, pageRequest);
        try {
            List<AssetDto> assetDtos = new ArrayList<>();
            // The repository also writes the total count into the query's page request, so that
            // count must be read after this loop and not before it.
            for (Asset asset : assetDbRepository.findAssetsByQuery(assetQuery)) {
                assetDtos.add(assetObjectConverter.convert(asset));
            }
            // This is the translated page request, not the caller's, so its count is copied back
            // to the caller's request. pageRequest must therefore be non-null here.
            long totalCount = assetQuery.getPageRequest().getTotalCount();
            pageRequest.setTotalCount(totalCount);
            return new PageImpl<>(assetDtos, pageRequest, totalCount);
        } catch (CouldNotExecuteQueryException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * An empty filter selects every asset. The sort is translated with the joins the filter needs,
     * so sort fields on joined tables resolve.
     */
    private AssetQuery buildAssetQuery(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        AssetQuery assetQuery = new AssetQuery();
        List<JoinClause> joinClauses = new ArrayList<>();
        // With an empty filter, the where clause and parameters stay null and no joins are added.
        if (!filter.isEmpty()) {
            SqlExpression sqlWhere = convertOdataToSQL(filter);
            assetQuery.setParameters(sqlWhere.getParameters());
            assetQuery.setWhereClause(translator.translateSQLWhereClauseToJPA(sqlWhere.getWhereClause()));
            // The joins are looked up in the translated JPA clause, so this step must follow the
            // translation on the line above.
            joinClauses = translator.findJoinClausesInSQLWhereClause(assetQuery.getWhereClause());
        }
        if (pageRequest != null) {
            // The sort is translated with the filter's joins and stored as the query's own page
            // request.
            assetQuery.setPageRequest(translator.translateSortRequest(pageRequest, joinClauses));
        }
        assetQuery.setEntities(joinClauses);
        return assetQuery;
    }

    private SqlExpression convertOdataToSQL(String filter) throws InvalidInputException {
        // The translator first rewrites the filter into the syntax the SQL converter parses.
        String translatedFilter = translator.translateFilterStringForNBFilter(filter);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":convertOdataToSQL - Translated filter to: " + translatedFilter);
        }
        try {
            return assetDbSqlQueryFilterConverter.getFilterFor(translatedFilter);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
            // The error code and details are kept, so callers can report a bad filter as an input
            // error.
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }
    }
}
