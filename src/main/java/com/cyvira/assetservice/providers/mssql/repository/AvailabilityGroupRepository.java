package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroup;

import java.math.BigInteger;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Implements queries to access the AvailabilityGroup attributes stored in MSSQL DB.
 * <p>
 * All the APIs in this class must be maintained to be oblivious to the query filters and
 * must provide references to a EntityManager object in every implementation which is
 * needed by the Query Filter processing library.
 */
@Repository
public interface AvailabilityGroupRepository extends JpaRepository<AvailabilityGroup, Long>, AvailabilityGroupRepositoryCustom {

    /**
     * Empty when no group carries this provider id.
     */
    Optional<AvailabilityGroup> findByProviderGeneratedId(String providerGeneratedId);

    Optional<AvailabilityGroup> findByDisplayName(String agDisplayName);

    Optional<AvailabilityGroup> findByDisplayNameAndClusterName(String agDisplayName,String clusterName);

    /**
     * Matches on display name together with group id, so equal display names under different
     * groups stay apart.
     */
    Optional<AvailabilityGroup> findByDisplayNameAndGroupId(String agDisplayName, UUID groupIOd);

    List<AvailabilityGroup> findByProviderGeneratedIdIn(Collection<String> collection);

    /**
     * Loads entities for one page of cached keys; the result order follows the database, not the
     * order of the keys passed in.
     */
    List<AvailabilityGroup> findByPrimaryKeyIn(Collection<BigInteger> primaryKeys);

    /**
     * Returns only keys, so callers can match ids without loading whole entities; an empty
     * collection yields no keys.
     */
    @Query("select a.primaryKey" +
            " from AvailabilityGroup a where a.providerGeneratedId in :idList")
    List<BigInteger> findOnlyAvailabilityGroupId(@Param("idList") Collection<String> idList);

}
