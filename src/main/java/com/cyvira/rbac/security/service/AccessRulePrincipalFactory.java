package com.cyvira.rbac.security.service;

import com.cyvira.rbac.dto.BasePrincipalDto;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.exception.DataAccessException;
import com.cyvira.security.rbac.model.AccessRule;
import com.cyvira.security.rbac.model.BasePrincipal;

/**
 * Defines contract for creating/retrieving principals(users/groups) for access rules
 *
 */
public interface AccessRulePrincipalFactory {

    /**
     * This method will resolve the given principal from access rule dto and will
     * return the resolved principal(User/Usergroup). If the principal doesn't
     * exist in database, it will be created in database and returned in a
     * resolved state.
     * 
     * @param resolvingPrincipal
     * @param accessRuleDto
     * @return A resolved principal(in context of access rule).
     * @throws BadRequestException
     * @throws DataAccessException
     */
    BasePrincipal getPrincipalForAccessRule(AccessRule resolvingPrincipal, BasePrincipalDto accessRuleDto)
            throws BadRequestException, DataAccessException;

}
