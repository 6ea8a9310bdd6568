/*
 * Spring Data repository for Instance entities keyed by Long, combined with the custom queries of
 * InstanceRepositoryCustom. Derived finders match instances on display name together with client
 * name, on provider id, on a set of provider ids, on registration time or on a set of primary
 * keys. The one JPQL query returns only the primary keys for the given provider ids, without
 * loading the instances.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.model.Instance;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * InstanceRepository will be used for saving, updating and retrieving Instance data.
 */
@Repository
public interface InstanceRepository extends JpaRepository<Instance, Long>, InstanceRepositoryCustom {

    Optional<Instance> findByDisplayNameAndClientName(String displayName, String clientName);

    Optional<Instance> findByProviderGeneratedId(String providerGeneratedId);

    List<Instance> findByProviderGeneratedIdIn(Collection<String> instanceIdCollection);

    List<Instance> findByRegisteredDateTime(Date registeredTimeBeforeParsing);

    List<Instance> findByPrimaryKeyIn(Collection<BigInteger> primaryKeys);

    @Query("select i.primaryKey from Instance i where i.providerGeneratedId in :idList")
    List<BigInteger> findOnlyInstanceId(@Param("idList")Collection<String> idList);
}
