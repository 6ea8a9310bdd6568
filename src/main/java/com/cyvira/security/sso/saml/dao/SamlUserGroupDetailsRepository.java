package com.cyvira.security.sso.saml.dao;

import com.cyvira.security.sso.saml.model.SamlUserGroupDetails;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads and stores the groups of SAML users.
 */
@Repository
@Transactional
public interface SamlUserGroupDetailsRepository extends JpaRepository<SamlUserGroupDetails, Integer> {
}
