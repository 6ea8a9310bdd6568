package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.model.UserAuthenticationDetails;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

/**
 * The User auth details repository.
 */
@Repository
@EnableTransactionManagement
@Transactional
public interface UserAuthRepository extends NBRepository<UserAuthenticationDetails, Integer> {
}
