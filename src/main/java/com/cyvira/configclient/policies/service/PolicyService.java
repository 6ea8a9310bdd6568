package com.cyvira.configclient.policies.service;

import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.exception.dataaccess.NBDaoException;

import java.util.Map;

/**
 * Both overloads look up a policy by name and throw PolicyNotFoundException when none exists.
 */
public interface PolicyService {

    /**
     * Returns the policy or policy snapshot associated with the policy name
     * 
     * @param policyName
     * @param isAnswersRequired
     * @param entityToInclude
     * @param filterParams
     * @throws NBDaoException
     * @throws PolicyNotFoundException
     */
    PolicyResourceDto getPolicyByName(String policyName, boolean isAnswersRequired,
            String entityToInclude, Map<String, Object> filterParams) throws NBDaoException,
            PolicyNotFoundException;

   

    /**
     * Returns the policy associated with the policy name.
     * 
     * @param policyName
     * @param isAnswersRequired
     * @param includeRestoreOnly
     * @throws NBDaoException
     * @throws PolicyNotFoundException
     */
    PolicyResourceDto getPolicyByName(String policyName, boolean isAnswersRequired,
            String includeRestoreOnly) throws NBDaoException, PolicyNotFoundException;

    
}
