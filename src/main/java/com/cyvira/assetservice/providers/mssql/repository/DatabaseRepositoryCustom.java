/*
 * Declares the Database queries that DatabaseRepositoryImpl implements through the entity manager:
 * a count driven by a QueryContext, and a lookup that returns the set of primary keys matching an
 * optional filter expression.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.math.BigInteger;
import java.util.Optional;
import java.util.Set;

public interface DatabaseRepositoryCustom {

    Long count(QueryContext queryContext) throws DataException, InvalidArgumentException;

    Set<BigInteger> findAllEntities(Optional<SqlExpression> sqlExpressionOpt, QueryContext queryContext, DataCache queryHandle) throws DataException;
}
