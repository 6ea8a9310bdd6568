/*
 * Exposes REST endpoints under /security to update, check and delete named credentials, each
 * guarded by an authorization operation in the SECURITY/CREDENTIALS namespace. An update validates
 * the name and value and hands the credential to ICredentialsService. Only after that succeeds
 * does it audit the change as the current principal through ICredentialsAudit. The existence check
 * and the delete pass the name straight to the service. Service errors propagate to the caller as
 * thrown, and the delete handler logs before rethrowing.
 */
package com.cyvira.security.credentials.resource;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.credentials.audit.ICredentialsAudit;
import com.cyvira.security.credentials.common.CommonUtil;
import com.cyvira.security.credentials.constants.CredentialsConstant;
import com.cyvira.security.credentials.constants.CredentialsURIs;
import com.cyvira.security.credentials.dao.SecurityCredentials;
import com.cyvira.security.credentials.service.ICredentialsService;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.PwdValidationFailedException;
import com.cyvira.security.passphraseconstraints.service.PassphraseValidator;
import com.cyvira.security.passphraseconstraints.util.WorkflowType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * This resource is responsible to exposing rest service for managing security credentials
 *
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "SECURITY", "CREDENTIALS" })
@RequestMapping("/security")
public class CredentialsResource {

    /**
     * Class Constants
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(CredentialsResource.class);
    private static final String LOG_PREFIX = CredentialsResource.class.getName()+" ";

    @Autowired
    private ICredentialsService credentialsService;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /** Used to audit credential operations */
    @Autowired
    private ICredentialsAudit credAudit;
    
    // Used only for the DR package key, whose value is checked against the DR_PKG workflow's
    // passphrase constraints instead of the plain length rule.
    @Autowired
    private PassphraseValidator passphraseValidator;

    /**
     * Constructor
     */
    public CredentialsResource() {
        // Runs when Spring creates the controller; the @Autowired fields are injected after
        // construction.
        LOGGER.debug(LOG_PREFIX +"Controller initialized");
    }

    /**
     * Constructor
     *
     * @param credentialsService
     * @param credAudit
     */
    public CredentialsResource(ICredentialsService credentialsService, ICredentialsAudit credAudit) {
        // Sets only the service and audit dependencies; authorizationSubjectManager and
        // passphraseValidator stay null unless injected by other means.
        this.credentialsService = credentialsService;
        this.credAudit = credAudit;
    }

    /**
     * Saves security credentials in database table.
     *
     * @param securityCredentials
     *            the security credentials
     * @throws NBException
     *             the NB exception
     * @throws InvalidDataExeception
     *             invalidDataException
     * @throws PwdValidationFailedException
     *             PwdValidationFailedException
     * @throws CyviRaDaemonException
     *             CyviRaDaemonException
     */
    @RequiresOperation(operation = { "OPERATIONS", "ADD" })
    @PutMapping(value = CredentialsURIs.CREDENTIALS, consumes = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from="1.0")
    @ResponseStatus(HttpStatus.OK)
    public void updateSecurityCredentials(@RequestBody SecurityCredentials securityCredentials)
            throws NBException, InvalidDataExeception, PwdValidationFailedException, CyviRaDaemonException {
        LOGGER.info(LOG_PREFIX +"Entering - updateSecurityCredentials");
        // Null and empty names are rejected with error 8961 before any validation or storage; a
        // name made only of spaces passes this check.
        if (securityCredentials.getCredName() == null || securityCredentials.getCredName().isEmpty()) {
            LOGGER.error(LOG_PREFIX +"credName should not be blank");
            throw new InvalidDataExeception(8961,
                    new LocalizableMessage("security.error.credentials.NullCredName"));
        }
        // The match ignores case, so "dr_pkg_key" also takes the constraint-based validation path.
        if (CredentialsConstant.DR_PKG_KEY.equalsIgnoreCase(securityCredentials.getCredName())) {
            LOGGER.debug(LOG_PREFIX +"validating the DR package passphrase with constraints.");
            // Whatever this call throws stops the update before anything is stored.
            passphraseValidator.validate(WorkflowType.DR_PKG.getName(), securityCredentials.getCredValue());
        } else if (!CommonUtil.checkPwdStrength(securityCredentials.getCredValue())) {
            // Every other name needs a value of 8 to 1024 characters per
            // CommonUtil.checkPwdStrength; a 7-character value fails here. A null value throws
            // NullPointerException inside that check rather than reaching this exception.
            LOGGER.error(LOG_PREFIX +"Password strength check failed");
            throw new PwdValidationFailedException();
        }

        // Storage comes before auditing, so the audit only records updates that did not throw.
        credentialsService.updateSecurityCredentials(securityCredentials);
        LOGGER.info(LOG_PREFIX +"Successfuly updated entry in table");
        
        // Audit data for successful update operation
        AuditUserIdentity userIdentity = new AuditUserIdentity("", "" , "");
        // Replaces the empty placeholder identity with the principal taken from the authorization
        // subject manager.
        userIdentity.setAuditUserFromPrincipaleName(authorizationSubjectManager.getPrincipal());
        // The name is upper-cased because the audit message map keys are upper-case; "dr_pkg_key"
        // becomes "DR_PKG_KEY" and gets its specific message. Audit failures are logged inside the
        // audit implementation and do not fail the request.
        credAudit.auditUpdateCredential(userIdentity, securityCredentials.getCredName().toUpperCase());

    }

    /**
     * Calls method to check if creds are set.
     *
     * @param credName
     *            name of the credentials
     *
     * @return boolean
     * @throws NBException
     *             the NB exception
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = CredentialsURIs.CREDENTIALS_ISSET, produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseStatus(HttpStatus.OK)
    public boolean isCredSet(@PathVariable("credName") String credName) throws NBException {
        // The name is passed unchecked to the service, and its boolean becomes the response body.
        return credentialsService.isCredSet(credName);
    }

    /**
     * Provides the mapping of /security/credentials/{credname}/deletecred to
     * CredentialsService.deleteCred method which deletes the credential entry
     *
     * @param credName
     *            name of the credential to be deleted
     * @throws NBException
     *             when the credential could not be deleted
     */
    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @PostMapping(value = "/credentials/{credname}/deletecred", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void postDeleteCredDetails(@PathVariable("credname") String credName) throws NBException {
        LOGGER.info("Delete credential with name : " + credName);
        try {
            // Unlike an update, a delete is not audited.
            credentialsService.deleteCred(credName);
            LOGGER.info(LOG_PREFIX + "Credential entry for CredName - " + credName + " deleted successfully");
        } catch (Exception e) {
            LOGGER.error("Error occured while deleting credential entry");
            // Rethrows the original exception unchanged, so callers see the service's error; only
            // the log line is added.
            throw e;
        }
    }

}
