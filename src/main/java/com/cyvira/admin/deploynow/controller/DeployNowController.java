package com.cyvira.admin.deploynow.controller;

import com.cyvira.admin.deploynow.dto.DeployNowNonPolicyRequestDto;
import com.cyvira.admin.deploynow.dto.DeployNowPolicyRequestDto;
import com.cyvira.admin.deploynow.service.DeployNowService;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for Deploy Now API
 *
 */


@AuthorizationNamespace(objectNamespace = { "PROTECTION", "POLICIES" })
@RestController("deployNowController")
@RequestMapping("/admin/deploy-now")
public class DeployNowController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DeployNowController.class);

    @Autowired
    private DeployNowService deployNowService;

    @Autowired
    private FeatureToggle featureToggle;

    /**
     * REST API for deployment operations based on deployment policy.
     *
     * @param deployPolicyName , name of the deployment policy
     * @param deploymentRequest , which is the request body sent to the api
     * @param request, HttpServlet Request
     * @return ResponseEntity<List<BackupResponseDto>>
     * @throws IOException, IO exception occured.
     * @throws NBException, thrown if API usage is invalid.
     * @throws NBDaoException, thrown if exception occurs in bprd
     * @throws CyviRaLocalizableException, thrown if bprd request fails
     */
    @RequiresOperation(operation = { "OPERATIONS", "PROTECTION", "POLICIES", "MANUAL-BACKUP" })
    @PostMapping(value = "/{deployPolicyName}", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<BackupResponseDto>> deployNowPolicyBased(
            @PathVariable String deployPolicyName,
            @Valid @RequestBody DeployNowPolicyRequestDto deploymentRequest,
            HttpServletRequest request) throws IOException, NBException, NBDaoException, CyviRaLocalizableException {
        // Prefix that tags every debug line from this method, so log entries can be traced back to
        // the policy-based path.
        String who = ":deployNowPolicyBased - ";
        // Feature flag 0 gates this endpoint. When it is off, the request fails with
        // UnsupportedOperationException before anything is logged or sent to the service.
        if (featureToggle.isFeatureEnabled(0)) {
            if (featureToggle.isFeatureEnabled(0)) {
                LOGGER.debug(who + "API called deployPolicyName: " + deployPolicyName + "; deploymentRequest: " + deploymentRequest.toString());

                // The path variable is copied into the DTO because the service and DAO read the
                // policy name only from the DTO. Any policy name sent in the request body is
                // overwritten here.
                deploymentRequest.setDeployPolicyName(deployPolicyName);  //set policy name from the path
                // The service returns one BackupResponseDto per started job. The list is sent back
                // as-is.
                List<BackupResponseDto> jobIdsList =  deployNowService.deployNowPolicyBased(deploymentRequest);

                LOGGER.debug(who + "API returned jobids: " + jobIdsList);
                // 202 ACCEPTED rather than 200, because the response only confirms that jobs were
                // started, not that deployment finished.
                return new ResponseEntity<>(jobIdsList, new HttpHeaders(), HttpStatus.ACCEPTED);
            } else {
                throw new UnsupportedOperationException("Feature disabled. POST deploy-now API not supported.");
            }
        } else {
            // Same error as the inner branch, so callers always see one message whenever the
            // feature is off.
            throw new UnsupportedOperationException("Feature disabled. POST deploy-now API not supported.");
        }
    }

    /**
     * REST API for deployment operations not based on deployment policy.
     *
     * @param deploymentRequest , which is the request body sent to the api
     * @param request, HttpServlet Request
     * @return ResponseEntity
     * @throws IOException
     * @throws NBException, thrown if API usage is invalid.
     * @throws NBDaoException, thrown if exception occurs in bprd
     * @throws CyviRaLocalizableException, thrown if bprd request fails
     */
    @RequiresOperation(operation = { "OPERATIONS", "PROTECTION", "POLICIES", "MANUAL-BACKUP" })
    @PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<BackupResponseDto>> deployNowNonPolicyBased(
            @Valid @RequestBody DeployNowNonPolicyRequestDto deploymentRequest,
            HttpServletRequest request) throws IOException, NBException, NBDaoException, CyviRaLocalizableException {
        String who = ":deployNowNonPolicyBased - ";
        // Gated by the same feature flag 0 as the policy-based endpoint, so both endpoints are
        // always on or off together.
        if (featureToggle.isFeatureEnabled(0)) {
            if (featureToggle.isFeatureEnabled(0)) {
                LOGGER.debug(who + "API called " + deploymentRequest.toString());

                // No policy name is taken from the caller here. The DAO substitutes the default
                // deployment policy.
                List<BackupResponseDto> jobIdsList =  deployNowService.deployNowNonPolicyBased(deploymentRequest);

                LOGGER.debug(who + "API returned jobids: " + jobIdsList);
                // 202 ACCEPTED, matching the policy-based endpoint: the returned job ids are for
                // jobs that have started, not finished.
                return new ResponseEntity<>(jobIdsList, new HttpHeaders(), HttpStatus.ACCEPTED);
            } else {
                throw new UnsupportedOperationException("Feature disabled. POST deploy-now API not supported.");
            }
        } else {
            // Raised whenever flag 0 is disabled. The service is never reached.
            throw new UnsupportedOperationException("Feature disabled. POST deploy-now API not supported.");
        }
    }
}
