package com.cyvira.config.policies.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.ClientNotFoundException;
import com.cyvira.config.exception.PolicyGenerationMismatchException;
import com.cyvira.config.exception.ScheduleNotFoundException;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.model.ServiceContext;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

import java.io.IOException;
import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * Data access layer interface for CRUD operations on CyviRa Policies.
 */
public interface PolicyDao {
    /**
     * Fetch all policies.
     *
     * @return a list of PolicyResourceDto's
     */
    List<PolicyResourceDto> fetchAll() throws NBDaoException, IOException;

    /**
     * Fetch all policies.
     *
     * @param detailed - if details should be fetched.
     * @return a list of Policies
     */
    List<Policy> fetchAll(boolean detailed) throws NBDaoException, IOException;

    /**
     * Returns the appropriate Policy
     *
     * @param policyName is the name of the policy to return.
     * @return the policy
     * @throws PolicyNotFoundException if there is no policy available.
     */
    Policy getByName(@NotNull String policyName) throws PolicyNotFoundException, NBDaoException;

    /**
     * Same as getByName(String), but the lookup is made on behalf of the caller described by
     * authData.
     */
    Policy getByName(@NotNull String policyName, AuthorizationData authData) throws PolicyNotFoundException, NBDaoException;

    /**
     * Create a policy wrapping serviceContext.
     *
     * @param serviceContext with data.
     * @return the updated serviceContext with any server returned values.
     * @throws NBDaoException                    for server side problems
     * @throws BadRequestException        for erroneous data.
     */
    ServiceContext createPolicy(ServiceContext serviceContext) throws NBDaoException, BadRequestException;

    /**
     * Update a policy.
     *
     * @param serviceContext with data.
     * @return the updated serviceContext with any server returned values.
     * @throws NBDaoException                    for server side problems
     * @throws PolicyNotFoundException    if old policy can't be retrieved.
     * @throws BadRequestException        for erroneous data.
     * @throws PolicyGenerationMismatchException if generation Ids don't match with the server
     */
    ServiceContext updatePolicy(ServiceContext serviceContext)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException;

    /**
     * Delete the policy held in serviceContext. PolicyGenerationMismatchException is thrown when
     * the generation id sent does not match the server's, so a policy changed by someone else is
     * not deleted.
     */
    ServiceContext deletePolicy(ServiceContext serviceContext)
            throws NBDaoException, PolicyNotFoundException, JsonProcessingException, PolicyGenerationMismatchException;

    /**
     * Replace the backup selections of the policy in serviceContext, with the same generation-id
     * check as updatePolicy.
     */
    ServiceContext updateBackupSelections(ServiceContext serviceContext)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, JsonProcessingException, PolicyGenerationMismatchException;

    /**
     * Remove one client from the policy; ClientNotFoundException is thrown when the policy has no
     * such client.
     */
    ServiceContext deleteClient(ServiceContext serviceContext)
            throws NBDaoException, PolicyNotFoundException, ClientNotFoundException, JsonProcessingException, PolicyGenerationMismatchException;

    /**
     * Add a client, or update it if it already exists, in the policy held in serviceContext.
     */
    ServiceContext addUpdateClient(ServiceContext serviceContext)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException;

    /**
     * Remove one schedule from the policy; ScheduleNotFoundException is thrown when the policy has
     * no such schedule.
     */
    ServiceContext deleteSchedule(ServiceContext serviceContext)
            throws NBDaoException, PolicyNotFoundException, ScheduleNotFoundException, JsonProcessingException, PolicyGenerationMismatchException, BadRequestException;

    /**
     * Update a schedule of the policy, with the same generation-id check as updatePolicy.
     */
    ServiceContext updateSchedule(ServiceContext serviceContext)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException;

    /**
     * Ask the server for its global generation id. Callers can compare it with an earlier value to
     * find out whether any policy has changed in between.
     */
    Integer getGlobalGenerationId()
            throws NBDaoException, JsonProcessingException;
}
