/*
 * Builds an AuthorizationContextDto from the authorization context held by
 * AuthorizationSubjectManager. It copies the identity, timing, credential and flag fields and
 * resolves each role id into a role through ClientRoleService. When the subject manager has no
 * context, the result is null rather than an empty DTO.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.service.ClientRoleService;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.webapp.gateway.dto.AuthContextRoleDto;
import com.cyvira.webapp.gateway.dto.AuthorizationContextDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultAuthorizationContextService implements AuthorizationContextService {
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private ClientRoleService clientRoleService;

    @Override
    public AuthorizationContextDto getAuthorizationContext() {
        AuthorizationContextDto authorizationContextDto = null;
        NBUAuthorizationContext authContext = authorizationSubjectManager.getAuthorizationContext();

        // No context yields null, so callers must handle a null DTO.
        if (authContext != null) {
            authorizationContextDto = new AuthorizationContextDto(authContext.getJwtID());
            authorizationContextDto.setSubject(authContext.getSubject());
            authorizationContextDto.setIssuer(authContext.getIssuer());
            authorizationContextDto.setIssuedAt(authContext.getIssuedAt());
            authorizationContextDto.setExpireDate(authContext.getExpireDate());
            // The context's credentials are exposed as the DTO's auth token.
            authorizationContextDto.setAuthToken(authContext.getCredentials());
            authorizationContextDto.setIsAdmin(authContext.isAdministrator());
            authorizationContextDto.setIsMachine(authContext.isMachine());
            authorizationContextDto.setRoleIds(authContext.getRoleIds());
            authorizationContextDto.setContextRoles(getRoles(authContext));
        }

        return authorizationContextDto;
    }

    private List<AuthContextRoleDto> getRoles(NBUAuthorizationContext context) {
        List<AuthContextRoleDto> roles = new ArrayList<>();

        // Makes one ClientRoleService lookup per role id, in the order getRoleIds returns them; an
        // empty id list gives an empty role list.
        for (Integer i : context.getRoleIds()) {
            Optional<RoleDto> roleById = clientRoleService.getRoleById(i);
            // Each id becomes one AuthContextRoleDto built from the looked-up RoleDto.
            roles.add(new AuthContextRoleDto(roleById.get()));
        }
        return roles;
    }
}
