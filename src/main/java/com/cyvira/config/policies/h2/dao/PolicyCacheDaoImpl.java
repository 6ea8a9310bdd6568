/*
 * Passes each cache operation straight to one of two Spring Data repositories: policy calls go to
 * the PolicyLite repository and client calls go to the UniqueClient repository. Every public
 * method is synchronized on this instance, so calls made through this bean run one at a time.
 * Calls that reach the repositories some other way are not covered by that lock. Apart from
 * choosing the query for a null policy type and stamping the current time as the dirty date, no
 * method changes its input or its result.
 */
package com.cyvira.config.policies.h2.dao;

import com.cyvira.config.policies.h2.model.PolicyLite;
import com.cyvira.config.policies.h2.model.UniqueClient;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * DAO layer implementation class. All DB read/write operations should call this class.
 * Declared as synchronized to ensure thread safety & avoid concurrency issues.
 *
 */

@Component
public class PolicyCacheDaoImpl implements PolicyCacheDao {

    /**
     * Repository for PolicyLite rows, assigned in the constructor; every policy method below goes
     * through it.
     */
    PolicyLiteRepository policyLiteRepository;
    /**
     * Repository for UniqueClient rows; being final, it is bound once at construction.
     */
    private final UniqueClientRepository uniqueClientRepository;

    /**
     * Spring supplies both repositories through this constructor, so the bean cannot be created
     * without them.
     */
    @Autowired
    public PolicyCacheDaoImpl(PolicyLiteRepository inputPolicyLiteRepository, UniqueClientRepository inputUniqueClientRepository) {
        policyLiteRepository = inputPolicyLiteRepository;
        uniqueClientRepository = inputUniqueClientRepository;
    }

    @Override
    public synchronized Page<PolicyLite> findAllPolicyLitesWhere(String filter, List<Object> parameters, LimitOffsetPageRequest pageReq) {
        // The filter string and its positional parameters go to the repository unchanged, and the
        // repository applies the limit and offset of pageReq.
        return policyLiteRepository.findAllWhere(filter, parameters, pageReq);
    }

    @Override
    public synchronized Page<PolicyLite> findAllPolicyLites(LimitOffsetPageRequest pageRequest) {
        return policyLiteRepository.findAll(pageRequest);
    }

    @Override
    public synchronized List<PolicyLite> findAllPolicyLitesWithDirtyDateBefore(Date dateCriteria) {
        // The repository query uses <=, so the cutoff is inclusive: a row whose dirtyDate equals
        // dateCriteria is returned along with every older one.
        return policyLiteRepository.findAllWithDirtyDateBefore(dateCriteria);
    }

    @Override
    public synchronized PolicyLite findPolicyLiteByName(String name) {
        // Spring Data returns null here when no policy has that name, so callers must check for
        // null.
        return policyLiteRepository.findPolicyLiteByPolicyName(name);
    }

    @Override
    public synchronized void deleteAllPolicyLites() {
        // Removes every PolicyLite row, unlike the overload below, which removes only the given
        // items.
        policyLiteRepository.deleteAll();
    }

    @Override
    public synchronized void deleteAllPolicyLites(Collection<PolicyLite> items) {
        policyLiteRepository.deleteAll(items);
    }

    @Override
    public synchronized void deletePolicyLiteByName(String name) {
        // The repository marks this derived delete @Transactional, so it runs in its own
        // transaction if none is active.
        policyLiteRepository.deleteByPolicyName(name);
    }

    @Override
    public synchronized void saveAllPolicyLites(List<PolicyLite> tmpPolicies) {
        policyLiteRepository.saveAll(tmpPolicies);
    }

    @Override
    public synchronized void savePolicyLite(PolicyLite policyLite) {
        policyLiteRepository.save(policyLite);
    }

    @Override
    public synchronized void updatePolicyLiteDirtyDateByPolicyName(String policyName){
        // The dirty date is the time of this call, so a later
        // findAllPolicyLitesWithDirtyDateBefore with a cutoff at or after that moment includes
        // this policy.
        policyLiteRepository.updateDirtyDateByPolicyName(new Date(), policyName);
    }

    @Override
    public synchronized Page<UniqueClient> findAllUniqueClients(LimitOffsetPageRequest pageRequest) {
        return uniqueClientRepository.findAll(pageRequest);
    }

    @Override
    public synchronized Page<UniqueClient> findAllUniqueClientsByPolicyType(LimitOffsetPageRequest pageReq, PolicyType policyType) {
        // No need to use joins for All policy types request
        return policyType == null ? uniqueClientRepository.findAll(pageReq) : uniqueClientRepository.findDistinctByPolicyLinksPolicyType(policyType, pageReq);
    }

    @Override
    public synchronized UniqueClient findUniqueClientByClientName(String name) {
        // Returns null when no client has that name, as for the policy lookup above.
        return uniqueClientRepository.findByUniqueClientName(name);
    }

    @Override
    public synchronized void deleteAllUniqueClients() {
        uniqueClientRepository.deleteAll();
    }

    @Override
    public synchronized void deleteAllUniqueClients(Collection<UniqueClient> clients) {
        uniqueClientRepository.deleteAll(clients);
    }

    @Override
    public synchronized void saveAllUniqueClients(Collection<UniqueClient> clients) {
        uniqueClientRepository.saveAll(clients);
    }

    @Override
    public synchronized Collection<UniqueClient> findUniqueClientsByPolicyName(String policyName) {
        // Follows the client's policy links, so it returns the clients tied to the named policy.
        return uniqueClientRepository.findByPolicyLinksPolicyName(policyName);
    }
    
}
