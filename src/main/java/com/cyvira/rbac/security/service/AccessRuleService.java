package com.cyvira.rbac.security.service;

import com.cyvira.rbac.dto.AccessRuleDto;
import com.cyvira.rbac.util.AccessRuleSearchParams;

import java.util.List;
import java.util.Map;

/**
 * Interface for the VxRBAC access rule APIs.
 * 
 */
public interface AccessRuleService {

    /**
     * Retrieves an access rule with the specified ID
     * 
     * @param id
     *            The ID of the access rule to retrieve.
     * 
     * @return the AccessRuleDto representation of this object
     */
	public AccessRuleDto getRule(final Integer id);

    /**
     * Creates a new access rule
     * 
     * @param rule
     *            The rule to create
     * 
     * @return The rule with updated default values
     */
	public AccessRuleDto createRule(AccessRuleDto rule);

    /**
     * Updates an existing access rule
     * 
     * @param accessRuleId
     *            The access rule identifier
     * @param rule
     *            The rule to update
     * 
     * @return The rule with updated default values
     */
	public AccessRuleDto updateRule(final Integer accessRuleId, final AccessRuleDto rule);

    /**
     * Removes an existing access rule
     * 
     * @param id
     *            The ID of the access rule to remove.
     */
	public void deleteRule(final Integer id);

    /**
     * Gets all of the defined access rules.
     * 
     * @return A list of all defined access rules
     */
	public List<AccessRuleDto> search();

    /**
     * Individual search-method for each predicate (role, principal and
     * object-collection), to search by.
     * 
     * @param searchParams
     * @return
     */
	public List<AccessRuleDto> search(Map<AccessRuleSearchParams, Object> searchParams);
}
