package com.cyvira.config.policies.h2.dao;

import com.cyvira.config.policies.h2.model.PolicyLite;
import com.cyvira.config.policies.h2.model.UniqueClient;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;

/**
 * Interface for the DAO Layer to access the H2 database through Spring's
 * JPARepository. Any interaction with the DB should be done through this
 * class.
 */
public interface PolicyCacheDao {

    // Filters with the where clause and its parameters, then returns the requested page
    Page<PolicyLite> findAllPolicyLitesWhere(String filter, List<Object> parameters, LimitOffsetPageRequest pageReq);
    
    /**
     * Returns policies in whatever order the page request specifies, with no filtering.
     */
    Page<PolicyLite> findAllPolicyLites(LimitOffsetPageRequest pageRequest);

    /**
     * Despite the name, the matching query is inclusive, so a policy whose dirty date equals the
     * criterion is also returned.
     */
    List<PolicyLite> findAllPolicyLitesWithDirtyDateBefore(Date dateCriteria);

    /**
     * Returns the single policy with this name; the name is expected to be unique in the cache.
     */
    PolicyLite findPolicyLiteByName(String name);

    void deleteAllPolicyLites();

    void deletePolicyLiteByName(String name);

    void savePolicyLite(PolicyLite policy);

    void saveAllPolicyLites(List<PolicyLite> policies);

    /**
     * Stamps the named policy with the current time as its dirty date rather than a
     * caller-supplied one.
     */
    void updatePolicyLiteDirtyDateByPolicyName(String name);

    // UniqueClient methods
    Page<UniqueClient> findAllUniqueClientsByPolicyType(LimitOffsetPageRequest pageReq, PolicyType policyType);

    /**
     * Pages over every unique client regardless of policy type.
     */
    Page<UniqueClient> findAllUniqueClients(LimitOffsetPageRequest pageRequest);

    UniqueClient findUniqueClientByClientName(String name);

    void deleteAllUniqueClients();

    /**
     * Removes only the given clients, unlike the no-argument overload, which clears the whole
     * table.
     */
    void deleteAllUniqueClients(Collection<UniqueClient> clients);

    void saveAllUniqueClients(Collection<UniqueClient> clients);

    Collection<UniqueClient> findUniqueClientsByPolicyName(String policyName);

    /**
     * Removes only the given policies; the no-argument overload clears every cached policy.
     */
    void deleteAllPolicyLites(Collection<PolicyLite> items);
}
