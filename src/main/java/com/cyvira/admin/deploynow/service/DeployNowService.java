package com.cyvira.admin.deploynow.service;

import com.cyvira.admin.deploynow.dao.BprdDeployNowDao;
import com.cyvira.admin.deploynow.dto.Constants;
import com.cyvira.admin.deploynow.dto.DeployNowNonPolicyRequestDto;
import com.cyvira.admin.deploynow.dto.DeployNowPolicyRequestDto;
import com.cyvira.admin.deploynow.dto.DeploymentSecurity;
import com.cyvira.admin.deploynow.dto.FileBasedEcaConfig;
import com.cyvira.admin.deploynow.dto.WinEcaConfig;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.admin.manualbackup.service.helper.ManualBackupServiceHelper;
import com.cyvira.common.exception.NBException;
import com.cyvira.config.policies.PoliciesConstants;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeployNowService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DeployNowService.class);

    @Autowired
    private BprdDeployNowDao jobBprdDeploymentDao;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private ManualBackupServiceHelper deployNowServiceHelper;

    /**
     * Gets the JWT token for this request.
     *
     * @return the JWT token
     */
    public String getJWT() {
        return authorizationSubjectManager.getJwt();
    }

    /**
     * Submits a deployment job for execution.
     *
     * @param deploymentRequest the policy-based job deployment request
     * @return list of response DTOs with the successfully submitted jobs
     * @throws IOException                      the IO exception
     * @throws NBException                      the NB exception
     * @throws NBDaoException                   the NB DAO exception
     * @throws CyviRaLocalizableException    the CyviRa localizable exception
     * @throws ConflictingRequestException      the conflicting request exception
     */
    public List<BackupResponseDto> deployNowPolicyBased(DeployNowPolicyRequestDto deploymentRequest)
            throws IOException, NBException, NBDaoException, CyviRaLocalizableException,
            ConflictingRequestException {
        // Prefix for log lines, so debug output shows which entry point logged it.
        final String who = ":deployNowPolicyBased - ";
        LOGGER.debug(who + deploymentRequest.toString());

        // The policy type is looked up before validation, because validation rejects every type
        // other than DEPLOYMENT.
        PolicyType policyType = deployNowServiceHelper.getPolicyType(deploymentRequest.getDeployPolicyName());
        // Validation runs before the DAO call, so a rejected request never submits a job.
        validatePolicyDeploymentRequest(deploymentRequest, policyType);

        // The caller's JWT goes with the request, so the submission carries the identity of this
        // request's subject.
        return jobBprdDeploymentDao.deployNowPolicyBased(deploymentRequest, policyType, getJWT());
    }

    /**
     * Submits a deployment job for execution.
     *
     * @param deploymentRequest the non-policy-based deployment request
     * @return list of response DTOs with the successfully submitted jobs
     * @throws IOException the IO exception
     * @throws NBException the NB exception
     * @throws NBDaoException the NB DAO exception
     * @throws CyviRaLocalizableException the CyviRa localizable exception
     * @throws ConflictingRequestException the conflicting request exception
     */
    public List<BackupResponseDto> deployNowNonPolicyBased(DeployNowNonPolicyRequestDto deploymentRequest)
            throws IOException, NBException, NBDaoException, CyviRaLocalizableException,
            ConflictingRequestException {
        final String who = ":deployNowNonPolicy - ";
        LOGGER.debug(who + deploymentRequest.toString());

        // ECA checks run before host name checks, so a request failing both reports the security
        // error first.
        validateNonPolicyRequestEcaConfiguration(deploymentRequest);
        validateNonPolicyRequestHostNames(deploymentRequest);

        return jobBprdDeploymentDao.deployNowNonPolicyBased(deploymentRequest, getJWT());
    }

    /**
     * Validates that the policy is a deployment policy, checks its effective date
     * and validates the schedule name or deployment operation type of the request.
     *
     * @param request
     *            the job request
     * @param policyType
     *            the policy type
     * @throws InvalidInputException
     *             the input provided is invalid
     * @throws NBDaoException
     *             data access error
     * @throws PolicyNotFoundException
     *             the provided policy does not exist
     * @throws ConflictingRequestException
     *             there is another operation in progress on this policy
     */
    private void validatePolicyDeploymentRequest(DeployNowPolicyRequestDto request, PolicyType policyType)
            throws InvalidInputException, NBDaoException, PolicyNotFoundException,
            ConflictingRequestException {
        // Only deployment policies are accepted; the message includes the actual type, which reads
        // "null" if the lookup returned none.
        if (policyType != PolicyType.DEPLOYMENT) {
            throw new InvalidInputException(
                    new LocalizableMessage("The operation is not supported for " + policyType + " policy type."));
        }

        // The effective date is checked before the schedule and operation fields, so a policy that
        // is not yet effective fails regardless of those fields.
        deployNowServiceHelper.validatePolicyEffectiveDate(request.getDeployPolicyName());

        // Null and empty strings both count as absent, here and for the operation type.
        boolean hasScheduleName = (request.getScheduleName() != null && !request.getScheduleName().isEmpty());

        boolean hasOperationType = (request.getDeploymentOperationType() != null &&
                !request.getDeploymentOperationType().isEmpty());

        // Exactly one of scheduleName and deploymentOperationType must be given: neither or both
        // is rejected.
        if (!hasScheduleName && !hasOperationType) {
            throw new InvalidInputException(
                    new LocalizableMessage("either scheduleName or deploymentOperationType is required."));
        }

        if (hasScheduleName && hasOperationType) {
            throw new InvalidInputException(
                    new LocalizableMessage("cannot have both scheduleName and deploymentOperationType."));
        }

        if (hasScheduleName) {
            // Names in the default deployment schedule set are rejected here, so only other
            // schedule names pass.
            if (PoliciesConstants.DEFAULT_DEPLOYMENT_SCHEDULES.contains(request.getScheduleName())) {
                throw new InvalidInputException("scheduleName",
                        new LocalizableMessage("invalid schedule name '" + request.getScheduleName() + "'"));
            }
        } else {
            // The operation type must be a key of DEPLOYMENT_OPERATION; the message lists all
            // keys.
            if (!Constants.DEPLOYMENT_OPERATION.containsKey(request.getDeploymentOperationType())) {
                throw new InvalidInputException("deploymentOperationType",
                        new LocalizableMessage("value must be one of " + Constants.DEPLOYMENT_OPERATION.keySet()));
            }
        }
    }

    /**
     *  Validates parameters related to ECA configurations.
     *  Rules:
     *     - deploymentSecurity object must be provided.
     *     - deploymentSecurity:securityOption must be specified.
     *     - When deploymentSecurity:securityOption is set to ECA,
     *        deploymentSecurity:unixEcaConfig or deploymentSecurity:windowsEcaConfig must be specified.
     *     - When unixEcaConfig:ecaCrlCheckLevel is set to USE_PATH, unixEcaConfig:ecaCrlPath must have a valid
     *       path value.
     *     - When windowsEcaConfig:ecaCrlCheckLevel is set to USE_PATH, windowsEcaConfig:ecaCrlPath must have a
     *       valid path value.
     *
     * @param deploymentRequest the non-policy-based deployment request
     * @throws InvalidInputException the input provided is invalid
     */
    void validateNonPolicyRequestEcaConfiguration(DeployNowNonPolicyRequestDto deploymentRequest)
            throws InvalidInputException {
        DeploymentSecurity requestDeploymentSecurity = deploymentRequest.getDeploymentSecurity();

        if (requestDeploymentSecurity == null) {
            throw new InvalidInputException(new LocalizableMessage("deploymentSecurity must not be null."));
        }
        if (requestDeploymentSecurity.getSecurityOption()==null) {
            throw new InvalidInputException(new LocalizableMessage("deploymentSecurity:securityOption must not be null."));
        }

        // The comparison is case sensitive and null-safe, and any option other than "ECA" skips
        // every ECA check.
        if ("ECA".equals(requestDeploymentSecurity.getSecurityOption())) {
            FileBasedEcaConfig unixEcaConfig = requestDeploymentSecurity.getUnixEcaConfig();
            WinEcaConfig winEcaConfig = requestDeploymentSecurity.getWindowsEcaConfig();

            // At least one platform config is required; giving both is allowed and each is checked
            // on its own.
            if (unixEcaConfig == null && winEcaConfig == null) {
                throw new InvalidInputException(new LocalizableMessage(
                        "deploymentSecurity:securityOption is set to ECA, " +
                                "deploymentSecurity:unixEcaConfig or deploymentSecurity:windowsEcaConfig parameters must be specified."));
            }
            // A CRL path is needed only when the check level is exactly "USE_PATH"; an empty
            // string fails, but a blank one passes.
            if (unixEcaConfig != null &&
                    unixEcaConfig.getEcaCrlCheckLevel()!=null && "USE_PATH".equals(unixEcaConfig.getEcaCrlCheckLevel())
                    && (unixEcaConfig.getEcaCrlPath()==null || unixEcaConfig.getEcaCrlPath().isEmpty())) {
                throw new InvalidInputException(new LocalizableMessage(
                        "unixEcaConfig:ecaCrlCheckLevel is set to USE_PATH, " +
                                "unixEcaConfig:ecaCrlPath must have a valid path value."));
            }
            // Same rule as the Unix config, applied through the WinEcaConfig interface, so any
            // implementation is checked the same way.
            if (winEcaConfig != null &&
                    winEcaConfig.getEcaCrlCheckLevel()!=null && "USE_PATH".equals(winEcaConfig.getEcaCrlCheckLevel())
                    && (winEcaConfig.getEcaCrlPath()==null || winEcaConfig.getEcaCrlPath().isEmpty())) {
                throw new InvalidInputException(new LocalizableMessage(
                        "windowsEcaConfig:ecaCrlCheckLevel is set to USE_PATH, " +
                                "windowsEcaConfig:ecaCrlPath must have a valid path value."));
            }
        }
    }

    /**
     * Validates DeployNowNonPolicyRequestDto.getHostNames parameter.
     * Rules:
     *    - hostNames list must not be null or empty.
     *    - Each entry in the hostNames list must not be blank.
     *
     * @param deploymentRequest the non-policy-based deployment request
     * @throws InvalidInputException the input provided is invalid
     */
    void validateNonPolicyRequestHostNames(DeployNowNonPolicyRequestDto deploymentRequest)
            throws InvalidInputException {
        // A null or empty list is rejected before the loop reads it.
        if (deploymentRequest.getHostNames() == null || deploymentRequest.getHostNames().isEmpty()) {
            throw new InvalidInputException(new LocalizableMessage("hostNames must not be null or empty."));
        }
        for (String hostName : deploymentRequest.getHostNames()) {
            // Entries of only whitespace are rejected; a null entry would throw
            // NullPointerException here rather than InvalidInputException.
            if (hostName.trim().isEmpty()) {
                throw new InvalidInputException(new LocalizableMessage("hostNames must contain valid host names."));
            }

        }

    }

}
