/*
 * Supplies the current authorization context as an AuthorizationContextDto.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.webapp.gateway.dto.AuthorizationContextDto;

public interface AuthorizationContextService {

    AuthorizationContextDto getAuthorizationContext();
}
