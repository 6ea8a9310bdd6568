package com.cyvira.config.policies.h2.dao;

import com.cyvira.config.policies.h2.model.UniqueClient;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.Collection;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

/**
 * Repository to access the unique clients within the H2 Database.
 *
 */
@Repository
public interface UniqueClientRepository extends NBRepository<UniqueClient, String> {

    /**
     * Navigates the policyLinks association down to the policy name, so a join is needed.
     */
    Collection<UniqueClient> findByPolicyLinksPolicyName(String policyName);
    
    /**
     * The client name is also the entity's String key.
     */
    UniqueClient findByUniqueClientName(String name);
    
    /**
     * Filters through policyLinks by policy type and returns one page, each client once.
     */
    Page<UniqueClient> findDistinctByPolicyLinksPolicyType(PolicyType policyType, Pageable pageable);
    
}
