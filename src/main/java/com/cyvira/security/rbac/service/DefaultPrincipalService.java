/*
 * A Spring service that forwards the principal-id migration to the authentication DAO; the
 * class-level @Transactional makes each public call run inside a transaction.
 */
package com.cyvira.security.rbac.service;

import com.cyvira.security.rbac.dao.AuthenticationDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DefaultPrincipalService implements PrincipalService {

	@Autowired
	private AuthenticationDao authenticationDao;
	
	@Override
	public void migratePrincipalsToStringIds() {
		authenticationDao.migratePrincipalsToStringIds();
	}
}
