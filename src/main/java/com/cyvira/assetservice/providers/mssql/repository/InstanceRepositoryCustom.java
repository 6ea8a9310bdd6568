/*
 * Declares the Instance queries that InstanceRepositoryImpl implements: a count driven by a
 * QueryContext, a lookup that returns the primary keys matching an optional filter, and a paged
 * list of distinct client names.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.math.BigInteger;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/*
 * InstanceRepositoryCustom declares the custom queries for Instance entities.
 */
public interface InstanceRepositoryCustom {

    Long count(QueryContext queryContext) throws DataException, InvalidArgumentException;

    Set<BigInteger> findAllEntities(Optional<SqlExpression> sqlExpression, QueryContext queryContext, DataCache queryHandle) throws DataException;

    /**
     * The Pageable supplies offset, page size and sort, and an empty Optional means no filter
     * expression.
     */
    List<String> findDistinctClientName(Optional<SqlExpression> sqlExpressionOpt, Pageable page) throws DataException;
}
