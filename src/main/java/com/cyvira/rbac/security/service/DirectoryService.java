/*
 * Looks up identities by name; callers must handle the checked IdentityFilterFormatException.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.rbac.dto.IdentityResponse;
import com.cyvira.rbac.security.exception.IdentityFilterFormatException;

import java.util.List;

public interface DirectoryService {
        List<IdentityResponse> getAllIdentitiesByName(String name) throws IdentityFilterFormatException;
}
