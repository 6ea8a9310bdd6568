/*
 * Spring Data JPA repository for SamlUserAuthenticationDetails rows keyed by their Integer
 * AuthKey; the interface-level @Transactional makes each call run in a transaction.
 */
package com.cyvira.security.sso.saml.dao;

import com.cyvira.security.sso.saml.model.SamlUserAuthenticationDetails;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads and stores the last SAML sign-in of users.
 */
@Repository
@Transactional
public interface SamlUserAuthRepository extends JpaRepository<SamlUserAuthenticationDetails, Integer> {

    /**
     * Spring Data derives the query from the method name, matching UserId without regard to case;
     * it returns null when no row matches.
     */
    SamlUserAuthenticationDetails findByUserIdIgnoreCase(String userId);
}
