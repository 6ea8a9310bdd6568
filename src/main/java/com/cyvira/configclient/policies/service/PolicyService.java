/*
 * Contract for policy operations. It covers reading policies by name or page, creating, updating,
 * copying and deleting policies, and editing their clients, schedules and backup selections. Most
 * write operations take and return a ServiceContext, so request data and results travel through
 * that one object. The snapshot check returns an Optional error response.
 */
package com.cyvira.configclient.policies.service;

import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.ClientNotFoundException;
import com.cyvira.config.exception.PolicyGenerationMismatchException;
import com.cyvira.config.exception.ScheduleNotFoundException;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.PolicyPatchDto;
import com.cyvira.config.policies.dto.SnapshotErrorResponseDto;
import com.cyvira.config.policies.dto.ValidateSnapshotRequestDto;
import com.cyvira.config.policies.exception.PolicyValidationException;
import com.cyvira.config.policies.model.ServiceContext;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;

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

    
    /**
     * Returns one page per the limit/offset request and filter string. The cacheRefresh flag is
     * passed through, and the throws clause adds a query-filter expression exception alongside I/O
     * and DAO failures.
     */
    Page<PolicyResourceDto> getPolicies(LimitOffsetPageRequest pageRequest, String filter, boolean cacheRefresh)
            throws NBDaoException, NBExpressionVisitException, IOException;

    /**
     * Unpaged variant that returns every policy. The boolean selects whether all attributes are
     * loaded.
     */
    List<PolicyResourceDto> fetchAll(boolean allAttributes) throws NBDaoException, IOException;

    /**
     * Takes the request context and returns a context. The reflection exceptions in the throws
     * clause, IllegalAccessException and InvocationTargetException, reach the caller too.
     */
    ServiceContext createPolicy(ServiceContext requestContext)
            throws NBDaoException, BadRequestException, GenericSubscriptionException, NBException, IllegalAccessException,
            InvocationTargetException, PolicyValidationException, InvalidInputException;

    ServiceContext updatePolicy(ServiceContext requestContext)
            throws NBDaoException, GenericSubscriptionException, NBException, InvalidInputException;

    /**
     * Returns nothing, so any merge of patch fields must be written into the passed
     * policyDtoToUpdate.
     */
    void combinePatchFields(PolicyDto policyDtoToUpdate, PolicyPatchDto policyPatchDto);

    /**
     * Copy by name with no return value. Its throws clause includes those of createPolicy plus
     * PolicyNotFoundException for the existing policy name.
     */
    void copyPolicy(String newPolicy, String existingPolicy)
            throws InvalidInputException, PolicyNotFoundException, NBDaoException, BadRequestException,
            GenericSubscriptionException, NBException, IllegalAccessException, InvocationTargetException,
            PolicyValidationException;

    /**
     * Builds the context for a copy without performing it, declaring PolicyNotFoundException and
     * BadRequestException.
     */
    ServiceContext prepareServiceContextForCopy(String newPolicy, String existingPolicy)
            throws PolicyNotFoundException, NBDaoException, BadRequestException;

    ServiceContext deletePolicy(ServiceContext requestContext)
            throws NBDaoException, JsonProcessingException, GenericSubscriptionException, NBException;

    /**
     * Takes only the policy name, separate from deletePolicy, which works on a ServiceContext.
     */
    void preDeletePolicyHandling(String policyName) throws GenericSubscriptionException, NBException, NBDaoException;

    /**
     * The backup selection, client and schedule edits below each take and return a ServiceContext.
     * Each declares PolicyGenerationMismatchException along with the matching not-found
     * exceptions.
     */
    ServiceContext updateBackupSelections(ServiceContext requestContext) throws NBDaoException,
            PolicyNotFoundException, BadRequestException, JsonProcessingException, PolicyGenerationMismatchException;

    ServiceContext deleteBackupSelections(ServiceContext requestContext) throws NBDaoException,
            PolicyNotFoundException, BadRequestException, JsonProcessingException, PolicyGenerationMismatchException;

    ServiceContext deleteClient(ServiceContext requestContext) throws NBDaoException,
            PolicyNotFoundException, ClientNotFoundException, JsonProcessingException, PolicyGenerationMismatchException;

    ServiceContext addUpdateClient(ServiceContext context)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException;

    ServiceContext deleteSchedule(ServiceContext requestContext)
            throws NBDaoException, PolicyNotFoundException, ScheduleNotFoundException, JsonProcessingException,
            PolicyGenerationMismatchException, BadRequestException;

    ServiceContext updateSchedule(ServiceContext requestContext)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException;

    /**
     * Returns the internal PolicyDto rather than the resource DTO. useGenericSchema and version
     * are passed alongside the name.
     */
    PolicyDto getPolicyInfo(String policyName, boolean useGenericSchema, String version) throws PolicyNotFoundException;

    /**
     * Turns a policy data string into a PolicyDto, declaring BadRequestException for input it
     * rejects.
     */
    PolicyDto getPolicyDto(String policyData) throws BadRequestException;

    /**
     * Returns a list instead of changing the argument in place, and declares
     * ClientNotFoundException.
     */
    List<ClientDto> removeClientfromClientList(String clientName, List<ClientDto> clientDtoList)
            throws ClientNotFoundException;

    /**
     * Result is an Optional, so callers must handle the empty case. NotInRepositoryException is
     * declared for the policy lookup.
     */
    Optional<SnapshotErrorResponseDto> validatePolicySnapshot(String policyName,
            ValidateSnapshotRequestDto validateSnapshotRequestDto) throws NotInRepositoryException;
}
