/*
 * Spring Data repository for Database entities keyed by Long, combined with the custom queries of
 * DatabaseRepositoryCustom. Derived finders look databases up by provider id or by a set of
 * primary keys. Two JPQL queries return only primary keys: one for the given provider ids, and one
 * for databases whose instance has one of the given provider ids.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.model.Database;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/*
 * DatabaseRepository will be used for saving, updating and retrieving Database data.
 */
@Repository
public interface DatabaseRepository extends JpaRepository<Database, Long>, DatabaseRepositoryCustom {

    Optional<Database> findByProviderGeneratedId(String providerGeneratedId);

    List<Database> findByPrimaryKeyIn(Collection<BigInteger> primaryKeys);

    @Query("select d.primaryKey from Database d where d.providerGeneratedId in :idList")
    List<BigInteger> findOnlyDatabaseId(@Param("idList")Collection<String> idList);

    @Query("select d.primaryKey from Database d join d.instance i where i.providerGeneratedId in :idList")
    List<BigInteger> findDatabaseIdByInstanceId(@Param("idList")Collection<String> idList);
}
