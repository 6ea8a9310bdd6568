/*
 * Spring Data repository for PolicyLite rows with Integer ids. It adds an inclusive dirty-date
 * query, a delete by name, a bulk update of the dirty date and a lookup by name.
 */
package com.cyvira.config.policies.h2.dao;

import com.cyvira.config.policies.h2.model.PolicyLite;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring's JPARepository is used to interact with the H2 database. This interface
 * provides the necessary functions to interact with the database.
 *
 */

@Repository
public interface PolicyLiteRepository extends NBRepository<PolicyLite, Integer> {

    /**
     * Inclusive cutoff: with queryDate at 10:00, rows stamped 10:00 and earlier match and rows
     * stamped 10:01 do not.
     */
    @Query("select a from PolicyLite a where a.dirtyDate <= :queryDate")
    List<PolicyLite> findAllWithDirtyDateBefore(@Param("queryDate") Date dateCriteria);

    /**
     * A derived delete loads the matching entities and then removes them, so it needs the
     * transaction declared here.
     */
    @Transactional
    void deleteByPolicyName(String name);

    /**
     * A bulk JPQL update skips the persistence context, so PolicyLite objects already loaded keep
     * their old dirtyDate until they are read again.
     */
    @Transactional
    @Modifying
    @Query("update PolicyLite a set a.dirtyDate = ?1 where a.policyName = ?2")
    void updateDirtyDateByPolicyName(Date dirtyDate, String policyName);
    
    /**
     * A derived query on policyName that returns null when nothing matches.
     */
    PolicyLite findPolicyLiteByPolicyName(String name);
}
