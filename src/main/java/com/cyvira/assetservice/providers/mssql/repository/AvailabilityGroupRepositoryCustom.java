package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.math.BigInteger;
import java.util.Optional;
import java.util.Set;

/**
 * Queries that take a filter and paging context, added to the generated repository methods.
 */
public interface AvailabilityGroupRepositoryCustom {

    /**
     * Count of ag
     * @param queryContext Query context
     * @return Count of all ag
     * @throws DataException Any runtime data exception
     */
    Long count(QueryContext queryContext) throws DataException, InvalidArgumentException;

    /**
     * Retrieve the ordered primary keys of the AvailabilityGroup entities
     * matching the given expression and query context.
     * @param sqlExprOpt Optional SQL Expression
     * @param queryContext Query context
     * @param queryHandle Handle to the cache
     * @return Set of ag primary keys
     * @throws DataException DB data access exception
     */
    Set<BigInteger> findAllEntities(Optional<SqlExpression> sqlExprOpt,
                                                   QueryContext queryContext,
                                                   DataCache queryHandle) throws DataException;

}
