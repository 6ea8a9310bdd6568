/*
 * Turns an OData-style filter into a repository query over assets for one workload type. It
 * returns either the matching asset ids or a page of converted asset DTOs. Both public paths
 * convert the filter through convertOdataToSQL, which re-initialises the shared VM IP translator
 * for the workload and rewrites the filter before the SQL query filter converter parses it. They
 * then translate the SQL where clause to JPA and derive join clauses from the translated clause.
 * An empty filter skips all conversion, and repository failures are rethrown as
 * RepositoryCouldNotExecuteException.
 */
package com.cyvira.assetdb.assetgroup.vip;

import com.cyvira.assetdb.asset.dao.AssetDbRepository;
import com.cyvira.assetdb.asset.dao.AssetQuery;
import com.cyvira.assetdb.asset.dao.JoinClause;
import com.cyvira.assetdb.asset.service.AssetTranslatorUtil;
import com.cyvira.assetdb.converter.AssetObjectConverter;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.assetgroup.vip.VipAssetService;
import com.cyvira.assetdbclient.workloadfields.schema.NBCloudAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBRhvAsset;
import com.cyvira.assetdbclient.workloadfields.schema.NBVmwareAsset;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Component;

/**
 * Implementation of {@link VipAssetService}.
 */
@Component
public class VipAssetServiceImpl implements VipAssetService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VipAssetServiceImpl.class);

    @Autowired
    private VmIpViewOfAssetTranslator vmIpViewOfAssetTranslator;

    @Autowired
    private AssetTranslatorUtil translator;

    @Autowired
    private SqlQueryFilter assetDbSqlQueryFilterConverter;

    @Autowired
    private AssetObjectConverter assetObjectConverter;

    @Autowired
    private AssetDbRepository assetDbRepository;

    /**
     * Runs the case-insensitive comparison rewrite first, then the string search rewrite. Both use
     * patterns compiled by the latest init call, so this is only called inside convertOdataToSQL
     * after the translator has been initialised.
     */
    private String vipTranslate(String filter) {
        return vmIpViewOfAssetTranslator.adjustForCaseSensitiveStringSearch(vmIpViewOfAssetTranslator.adjustForCaseSensitiveMembers(filter));
    }

    @Override
    public Set<Integer> getAssetIdsFromFilter(String filter, WorkloadType workloadType) throws InvalidInputException {
        AssetQuery assetQuery = new AssetQuery();

        // Only the exact empty string skips conversion; a null filter is not treated as empty and
        // goes on to convertOdataToSQL.
        if (!"".equals(filter)) {
            SqlExpression sqlWhere = convertOdataToSQL(filter, workloadType);
            // Here the where clause is wrapped in parentheses before JPA translation.
            assetQuery.setWhereClause(translator.translateSQLWhereClauseToJPA("(" + sqlWhere.getWhereClause() + ")"));
            assetQuery.setParameters(sqlWhere.getParameters());
            // Join clauses are looked up in the already translated JPA clause, so this must follow
            // setWhereClause.
            assetQuery.setEntities(translator.findJoinClausesInSQLWhereClause(assetQuery.getWhereClause()));

            logFilterTransformationIfDebug(":getAssetIdsFromFilter - ", filter, sqlWhere, assetQuery);
        }

        // For an empty filter the query reaches the repository with no where clause, parameters or
        // join entities set.
        try {
            return this.assetDbRepository.findAssetIdsByQuery(assetQuery);
        } catch (CouldNotExecuteQueryException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    private void logFilterTransformationIfDebug(String who, String filter, SqlExpression sqlWhere, AssetQuery assetQuery) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Original filter: " + filter);
            LOGGER.debug(who + "SQL where clause: " + sqlWhere.getWhereClause());
            LOGGER.debug(who + "Translated SQL where clause: " + assetQuery.getWhereClause());
            LOGGER.debug(who + "Found " + assetQuery.getEntities().size() + " tables to Join.");
        }
    }

    /**
     * The translator is re-initialised for the workload on each call; it is a shared component, so
     * calls are serialised here, else concurrent calls for different workloads could overwrite each
     * other's patterns.
     */
    private synchronized SqlExpression convertOdataToSQL(String filter, WorkloadType workloadType) throws InvalidInputException {
        final String who = ":convertOdataToSQL - ";
        String translatedFilter = null;

        // Only VMware, RHV and Cloud re-initialise the translator; any other workload keeps the
        // patterns compiled by the previous call.
        if (workloadType == WorkloadType.VMWARE) {
            this.vmIpViewOfAssetTranslator.init(NBVmwareAsset.VmwareExtendedAttributes.class);
        } else if (workloadType == WorkloadType.RHV) {
            this.vmIpViewOfAssetTranslator.init(NBRhvAsset.RhvExtendedAttributes.class);
        } else if (workloadType == WorkloadType.CLOUD) {
            this.vmIpViewOfAssetTranslator.init(NBCloudAsset.class);
        }

        // The multi-value pattern matches the extendedAttributes/name form, while the case
        // patterns match the extendedAttributesKey and extendedAttributesValue form. So this
        // rewrite runs on the caller's filter, and the others run after
        // translateFilterStringForNBFilter. For a multi-value field f, extendedAttributes/f ne 'a'
        // becomes not (extendedAttributes/f eq 'a').
        translatedFilter = this.vmIpViewOfAssetTranslator.replaceMultiValueMemberNeOpWithNotEq(filter);
        translatedFilter = vipTranslate(this.translator.translateFilterStringForNBFilter(translatedFilter));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Translated filter to: " + translatedFilter);
        }

        // A parse failure becomes InvalidInputException carrying the same error code and details,
        // so callers report it as bad input.
        try {
            return this.assetDbSqlQueryFilterConverter.getFilterFor(translatedFilter);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }
    }

    @Override
    public Page<AssetDto> getAssets(String filter, LimitOffsetPageRequest pageRequest, WorkloadType workloadType) throws InvalidInputException {

        AssetQuery assetQuery = buildAssetQuery(filter, pageRequest, workloadType);
        try {
            List<AssetDto> assetDtos = this.assetDbRepository.findAssetsByQuery(assetQuery).stream()
                    .map(this.assetObjectConverter::convert)
                    .collect(Collectors.toList());
            // The total count is read from the query's own page request, the one
            // translateSortRequest returned, after findAssetsByQuery has run. It is not read from
            // the caller's pageRequest.
            return new PageImpl<AssetDto>(assetDtos, pageRequest, assetQuery.getPageRequest().getTotalCount());
        } catch (CouldNotExecuteQueryException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * An empty filter selects every asset; the page request is translated on both paths, so getAssets
     * reads the total count from it.
     */
    private AssetQuery buildAssetQuery(String filter, LimitOffsetPageRequest pageRequest, WorkloadType workloadType)
            throws InvalidInputException {
        AssetQuery assetQuery = new AssetQuery();
        if (!"".equals(filter)) {
            SqlExpression sqlWhere = convertOdataToSQL(filter, workloadType);
            assetQuery.setParameters(sqlWhere.getParameters());
            // Unlike getAssetIdsFromFilter, the where clause is not wrapped in parentheses before
            // JPA translation.
            String whereClause = this.translator.translateSQLWhereClauseToJPA(sqlWhere.getWhereClause());
            assetQuery.setWhereClause(whereClause);
            List<JoinClause> joinClauses = this.translator.findJoinClausesInSQLWhereClause(assetQuery.getWhereClause());
            // The sort request is translated with the join clauses found in the filter, and the
            // same list is then stored as the query's entities.
            assetQuery.setPageRequest(this.translator.translateSortRequest(pageRequest, joinClauses));
            assetQuery.setEntities(joinClauses);

            logFilterTransformationIfDebug(":buildAssetQuery - ", filter, sqlWhere, assetQuery);
        } else {
            // Sort fields on joined tables add their join clauses to the query's entities.
            assetQuery.setPageRequest(this.translator.translateSortRequest(pageRequest, assetQuery.getEntities()));
        }
        return assetQuery;
    }
}
