/*
 * Manages per-host SSL certificate and credential records for deduplication storage servers, and
 * wraps each DAO call in two gates. The first is a role check against the storage access-control
 * client, using the caller's authorization context. The second is a host check from
 * MSDPHostAccessValidator, which grants master access or ties the session's host to the target
 * server. The V6 methods key records by hostname and match host aliases, while the others first
 * resolve a host id through HostDbDao and use machine access. Outcomes are written through
 * MSDPServerAudit with numeric codes, and not-found or conflict paths run the permission check in
 * their catch before rethrowing.
 */
package com.cyvira.config.servers.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.MSDPCertConflictException;
import com.cyvira.config.exception.MSDPCertNotFoundException;
import com.cyvira.config.exception.UnauthorizedHostException;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.servers.accesscontrol.MSDPConstants;
import com.cyvira.config.servers.audit.MSDPServerAudit;
import com.cyvira.config.servers.dao.HostDbDao;
import com.cyvira.config.servers.dao.MSDPServerDao;
import com.cyvira.config.servers.domain.MSDPServerCredInfo;
import com.cyvira.config.servers.dto.EmmHostDto;
import com.cyvira.config.servers.dto.MSDPServerCaCertHashDto;
import com.cyvira.config.servers.dto.MSDPServerDto;
import com.cyvira.config.servers.dto.MSDPServerDtoV6;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMethod;

@Service
public class MSDPServerService
{
    /**
     * Tells the request-typed saveEntryV6 whether the host must be new (POST) or must already have
     * a record (PUT).
     */
    public enum RequestType
    {
        POST, PUT;
    }

    private static final ILogger LOGGER = LoggerFactory.getLogger(MSDPServerService.class);

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private MSDPServerDao dao;

    @Autowired
    private HostDbDao hostDbDao;

    @Autowired
    private MSDPServerAudit auditService;

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Supplies both host gates: isValidMasterAccess, which alone admits the caller wherever it is
     * checked, and the per-host isValidMachineAccess and getOriginatorId used otherwise.
     */
    @Autowired
    private MSDPHostAccessValidator hostAccessValidator;

    /**
     * Read once when the class is loaded, and null if the system property is unset; it is only
     * used as the token for the host lookup that names a server in denial audits.
     */
    private static final String INTRA_WEBAPP_JWT = System.getProperty("IntraWebappJwt");

    /**
     * Only master access may list, and that check runs before the DAO is touched, so a refused
     * caller causes no fetch; the result is narrowed to entries the caller may view rather than
     * failing on the first denied one.
     */
    public List<MSDPServerDtoV6> fetchAllV6() throws NBException, UnauthorizedHostException
    {
        LOGGER.debug("fetchAllV6: getting all records");

        List<? extends Authorizable> permittedServers = null;

        if (!hostAccessValidator.isValidMasterAccess())
        {
            auditService.auditMSDPServerOperation(3507);
            throw new UnauthorizedHostException(RequestMethod.GET, messageSource);
        }

        // Filter out the MSDPServerDtoV6 entries we're not authorized to see
        permittedServers = filterByPermission(MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE,
                (List<Authorizable>) (List) dao.fetchAllV6());

        LOGGER.debug("fetchAllV6: returning all filtered records");
        // The unchecked casts through raw List only satisfy the compiler; generics are erased, so
        // element types are not verified here and the list holds whatever filterAllowed returned.
        return (List<MSDPServerDtoV6>) permittedServers;
    }

    public MSDPServerDtoV6 getOneRecord(final String hostname, final String authToken) throws NBException, UnauthorizedHostException
    {
        MSDPServerDtoV6 msdpServer = null;

        LOGGER.debug("getOneRecord: searching for storage server " + hostname + ".");

        try
        {
            // Shiro's runtime UnauthorizedException is thrown here if the caller lacks view
            // rights, before any host check or database read.
            validatePermission(MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDtoV6(hostname), "getOneRecord");

            // A refused host check is audited with the requested hostname, and no record is read.
            if (!isValidAccessV6(hostname, authToken))
            {
                auditService.auditMSDPServerOperation(3506, hostname);
                throw new UnauthorizedHostException(RequestMethod.GET, messageSource);
            }

            msdpServer = dao.getByHostNameV6(hostname);
            LOGGER.debug("getOneRecord: found record for storage server " + hostname + ".");

            return msdpServer;
        }
        catch (EntityNotFoundException| MSDPCertNotFoundException exc)
        {
            // Not-found exceptions pass through the view permission check before being rethrown,
            // so an authorization failure there would take precedence over the not-found.
            validatePermission(MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDtoV6(hostname), "getOneRecord");
            throw exc;
        }
    }

    /**
     * Reads the current record through getOneRecord, so the view permission and host access checks
     * apply before the add checks. Any exception other than the two not-found types, including
     * authorization failures, propagates and nothing is saved. For example, a PUT for "dedup1"
     * with no record catches the not-found, leaves existingRecord null and throws
     * MSDPCertNotFoundException with code 8630. If reqType is null, neither branch runs and null
     * is returned.
     */
    public MSDPServerDtoV6 saveEntryV6(String hostname, String certString, String authToken, RequestType reqType)
            throws NBException, UnauthorizedHostException
    {
        MSDPServerDtoV6 existingRecord = null;

        /*
        UPDATE and NEW REQUEST handler, determines if a request corresponds to an existing storage server record or if it's a new record.
        - A POST request for a host that already has a record is rejected as a conflict.
        - A PUT request for a host that has no record is rejected as not found.
        Otherwise the record is saved in saveEntryV6.
        */
        try
        {
            /*
            getOneRecord returns an existing matching record or raises the appropriate exception if
            not found etc.  The not found exceptions are caught here because they're okay in this context.
            */
            existingRecord = getOneRecord(hostname, authToken);
        }
        catch (EntityNotFoundException | MSDPCertNotFoundException e)
        {
            // Not an error in this context, ie we want to update an existing record or create one.
        }

        MSDPServerDtoV6 retval = null;

        if (reqType == RequestType.POST)
        {
            if (existingRecord != null)
            {
                // The conflict carries both the requested hostname and the hostname stored on the
                // existing record.
                throw new MSDPCertConflictException(
                        8631,
                        "The current host Id-to-host name mapping conflicts with the CyviRa deduplication web server's host name in the CyviRa configuration database. Please update the CyviRa deduplication web server's SSL certificate record.",
                        hostname, existingRecord.getHostname());
            }

            // Delegates to the three-argument overload, which repeats the permission and host
            // checks using the add namespace.
            retval = saveEntryV6(hostname, certString, authToken);
        }
        else if (reqType == RequestType.PUT)
        {
            if (existingRecord == null)
            {
                throw new MSDPCertNotFoundException(
                        8630,
                        "The CyviRa deduplication web server's SSL certificate record was not found in the CyviRa configuration database.",
                        "hostname", hostname);
            }

            retval = saveEntryV6(hostname, certString, authToken);
        }

        return retval;
    }

    /**
     * Order is add permission, then host access through aliases, then the DAO save. The success
     * audit takes the hostname and hash from the record the DAO returned, not from the arguments.
     */
    public MSDPServerDtoV6 saveEntryV6(final String hostname, final String certString, final String authToken)
            throws NBException, UnauthorizedHostException
    {
        MSDPServerDtoV6 retval = null;

        try
        {
            LOGGER.debug("saveEntryV6: saving cert for " + hostname + ".");

            validatePermission(MSDPConstants.STS_CERT_ADD_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDtoV6(hostname), "saveEntryV6");

            if (!isValidAccessV6(hostname, authToken))
            {
                // The refusal audit records "<null>" in place of a hash because nothing has been
                // saved yet.
                auditService.auditMSDPServerOperation(3502, hostname, "<null>");
                throw new UnauthorizedHostException(RequestMethod.PUT, messageSource);
            }

            retval = dao.saveEntryV6(hostname, certString);
            LOGGER.debug("saveEntryV6: successfully saved cert for " + hostname + ".");
        }
        catch (MSDPCertConflictException exc)
        {
            // A conflict from the DAO passes through the add permission check again before it is
            // rethrown.
            validatePermission(MSDPConstants.STS_CERT_ADD_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDtoV6(hostname), "saveEntry");
            throw exc;
        }
        catch (NBException exc)
        {
            // Of the NBExceptions reaching this catch, only error code 8633 is audited, with code
            // 3501; the others are rethrown without an audit entry.
            if (exc.getErrorCode() == 8633)
            {
                auditService.auditMSDPServerOperation(3501, hostname, (retval == null ? "<null>" : retval.getCertHash()));
            }

            throw exc;
        }

        // Reached only when the try completed, so this audit is written only after the save
        // returned without an exception.
        auditService.auditMSDPServerOperation(3500, retval.getHostname(), retval.getCertHash());

        return retval;
    }

    /**
     * Uses the same gate order as the V6 save: delete permission, then host access through
     * aliases, then the DAO delete by hostname.
     */
    public void deleteEntryV6(final String hostname, final String authToken)
            throws NBException, UnauthorizedHostException
    {
        try
        {
            LOGGER.debug("deleteEntryV6: delete SSL cert and record for storage server " + hostname + ".");

            validatePermission(MSDPConstants.STS_CERT_DELETE_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDtoV6(hostname), "deleteEntryV6");

            if (!isValidAccessV6(hostname, authToken))
            {
                auditService.auditMSDPServerOperation(3505, hostname);
                throw new UnauthorizedHostException(RequestMethod.DELETE, messageSource);
            }

            dao.deleteEntry(hostname);
            LOGGER.debug("deleteEntryV6: successfully deleted SSL cert and record for storage server " + hostname + ".");
        }
        catch (MSDPCertNotFoundException exc)
        {
            // A missing record is rethrown after another delete permission check and is not
            // audited.
            validatePermission(MSDPConstants.STS_CERT_DELETE_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDtoV6(hostname), "deleteEntryV6");
            throw exc;
        }
        catch (NBException exc)
        {
            // NBExceptions other than the not-found case are audited with code 3504 before being
            // rethrown.
            auditService.auditMSDPServerOperation(3504, hostname);
            throw exc;
        }

        auditService.auditMSDPServerOperation(3503, hostname);
    }

    /**
     * Resolves a host id to its host record through HostDbDao using the supplied token, with no
     * permission or host access check; getMSDPHostnameForUnauth relies on it for audit names.
     */
    public EmmHostDto getHostnameByHostId(final String hostId, final String authToken) throws NBException
    {
        EmmHostDto msdpHostDto = hostDbDao.getHostDtoFromUuid(hostId, authToken);

        LOGGER.debug("getHostnameByHostId: found hostname " + msdpHostDto.getHostName() + " for hostId " + hostId);
        return msdpHostDto;
    }

    /**
     * The record is fetched before the permission check because the check is made on the record
     * itself. Machine access for the host id is checked last, so a caller can pass the role check
     * and still be refused.
     */
    public MSDPServerDto getByHostId(final String hostId, final String authToken) throws NBException, UnauthorizedHostException
    {
        EmmHostDto msdpHostDto = hostDbDao.getHostDtoFromUuid(hostId, authToken);

        LOGGER.debug("getByHostId: found hostname " + msdpHostDto.getHostName() + " for hostId " + hostId);

        MSDPServerDto msdpServer = null;

        try
        {
            msdpServer = dao.getByHostName(msdpHostDto.getHostName(), hostId);

            validatePermission(MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    msdpServer, "getByHostId");

            if (!hostAccessValidator.isValidMachineAccess(hostId))
            {
                // Resolves the hostname again, with the intra-webapp token, only to name the
                // server in the audit; if that lookup fails, the audit gets an empty name.
                auditService.auditMSDPServerOperation(3506, getMSDPHostnameForUnauth(hostId));
                throw new UnauthorizedHostException(RequestMethod.GET, messageSource);
            }

            return msdpServer;
        }
        catch (EntityNotFoundException exc)
        {
            // With no record to check against, permission is checked on a placeholder built from
            // the resolved hostname, so a caller without view rights gets an authorization error
            // rather than learning the record is absent.
            validatePermission(MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerCredInfo(msdpHostDto.getHostName()), "getByHostId");
            throw exc;
        }
    }

    /**
     * Reads credentials by hostname and public key, then requires the credentials-view permission
     * on what was found; no host access check is made here.
     */
    public MSDPServerCredInfo getCredentialByHostName(final String hostname, final String publicKey) throws NBException
    {
        MSDPServerCredInfo msdpServerCredInfo = null;

        try
        {
            msdpServerCredInfo = dao.getCredentialByHostName(hostname, publicKey);

            validatePermission(MSDPConstants.STS_CRED_VIEW_OPERATION_NAMESPACE,
                    "config.operations.storageserver.credentials.AuthorizationFailed",
                    msdpServerCredInfo, "getCredentialByHostName");

            return msdpServerCredInfo;

        }
        catch (EntityNotFoundException exc)
        {
            validatePermission(MSDPConstants.STS_CRED_VIEW_OPERATION_NAMESPACE,
                    "config.operations.storageserver.credentials.AuthorizationFailed",
                    new MSDPServerCredInfo(hostname), "getCredentialByHostName");
            throw exc;
        }
    }

    /**
     * The payload normalizes the hash before the try, and that normalized form is what the DAO
     * stores and what the success and 8633 audits record. The refusal audit at the access check
     * records the raw value from the payload instead.
     */
    public MSDPServerDto saveEntry(final String hostId, final String authToken, final MSDPServerCaCertHashDto payload)
            throws NBException, UnauthorizedHostException
    {
        EmmHostDto msdpHostDto = null;
        MSDPServerDto retval = null;
        String providedCaCertHash = payload.getNormalizedCertHash();

        try
        {
            msdpHostDto = hostDbDao.getHostDtoFromUuid(hostId, authToken);

            LOGGER.debug("saveEntry: found hostname " + msdpHostDto.getHostName() + " for hostId " + hostId);

            validatePermission(MSDPConstants.STS_CERT_ADD_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDto(msdpHostDto.getHostName()), "saveEntry");

            // Access is checked by host id through machine access, not through hostname aliases as
            // on the V6 path.
            if (!hostAccessValidator.isValidMachineAccess(hostId))
            {
                auditService.auditMSDPServerOperation(3502, getMSDPHostnameForUnauth(hostId), (payload.getCaCertHash() == null ? "<null>" : payload.getCaCertHash()));
                throw new UnauthorizedHostException(RequestMethod.PUT, messageSource);
            }

            retval = dao.saveEntry(msdpHostDto.getHostName(), hostId, providedCaCertHash);
        }
        catch (MSDPCertConflictException exc)
        {
            // A conflict passes through the add permission check on the resolved hostname before
            // it is rethrown.
            validatePermission(MSDPConstants.STS_CERT_ADD_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDto(msdpHostDto.getHostName()), "saveEntry");
            throw exc;
        }
        catch (NBException exc)
        {
            if (exc.getErrorCode() == 8633)
            {
                auditService.auditMSDPServerOperation(3501,
                        (msdpHostDto.getHostName() == null ? "<null>" : msdpHostDto.getHostName()), providedCaCertHash);
            }

            throw exc;
        }

        auditService.auditMSDPServerOperation(3500, msdpHostDto.getHostName(), providedCaCertHash);

        return retval;
    }

    /**
     * Deletes the record for the host behind hostId, addressing the DAO by the resolved hostname
     * rather than by the id.
     */
    public void deleteEntry(final String hostId, final String authToken)
            throws NBException, UnauthorizedHostException
    {
        EmmHostDto msdpHostDto = null;
        MSDPServerDto msdpServer = null;

        try
        {
            msdpHostDto = hostDbDao.getHostDtoFromUuid(hostId, authToken);

            LOGGER.debug("deleteEntry: found hostname " + msdpHostDto.getHostName() + " for hostId " + hostId);

            // getByHostId runs first, so view permission, machine access and an existing record
            // are all required before the delete permission is checked; the machine access check
            // then runs again.
            msdpServer = getByHostId(hostId, authToken);

            validatePermission(MSDPConstants.STS_CERT_DELETE_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    msdpServer, "deleteEntry");

            if (!hostAccessValidator.isValidMachineAccess(hostId))
            {
                auditService.auditMSDPServerOperation(3505, getMSDPHostnameForUnauth(hostId));
                throw new UnauthorizedHostException(RequestMethod.DELETE, messageSource);
            }

            dao.deleteEntry(msdpHostDto.getHostName());
        }

        catch (MSDPCertNotFoundException exc)
        {
            validatePermission(MSDPConstants.STS_CERT_DELETE_OPERATION_NAMESPACE,
                    "config.operations.storageserver.certificate.AuthorizationFailed",
                    new MSDPServerDto(msdpHostDto.getHostName()), "deleteEntry");
            throw exc;
        }
        catch (NBException exc)
        {
            // msdpHostDto is still null when the host lookup itself threw, so the guard makes the
            // audit name "<null>" in that case.
            auditService.auditMSDPServerOperation(3504,
                    (msdpHostDto == null || msdpHostDto.getHostName() == null ? "<null>" : msdpHostDto.getHostName()));
            throw exc;
        }

        auditService.auditMSDPServerOperation(3503, msdpHostDto.getHostName());
    }

    /**
     * Unlike fetchAllV6, the records are fetched and filtered before the master access check, and
     * the filtered list is returned only once that check passes.
     */
    public List<MSDPServerDto> fetchAll() throws NBException, UnauthorizedHostException
    {
        List<? extends Authorizable> permittedServers = null;

        permittedServers = filterByPermission(MSDPConstants.STS_CERT_VIEW_OPERATION_NAMESPACE,
                (List<Authorizable>) (List) dao.fetchAll());

        if (!hostAccessValidator.isValidMasterAccess())
        {
            auditService.auditMSDPServerOperation(3507);
            throw new UnauthorizedHostException(RequestMethod.GET, messageSource);
        }

        return (List<MSDPServerDto>) permittedServers;
    }

    /**
     * Master access wins outright. Otherwise the session's originating host id is resolved to its
     * host record, and access is granted if that hostname is one of the server's machine aliases,
     * or if any approved alias of the session host maps to the server's hostname. For example,
     * session host "media1" and server "dedup1" with aliases ["dedup1","media1"] returns true on
     * the second alias.
     */
    private boolean isValidAccessV6(final String msdpServerHostname, final String authToken)
            throws UnauthorizedHostException
    {
        if (hostAccessValidator.isValidMasterAccess())
        {
            return true;
        }

        try
        {
            String mediaHostId = hostAccessValidator.getOriginatorId();
            // An empty originator id leaves no host identity to match, so access is denied.
            if (mediaHostId.isEmpty())
            {
                LOGGER.info("Unable to get originator id or session was not media login with cert.");
                return false;
            }
            EMMHost mediaHostDto = this.dao.findHostByUuid(mediaHostId);
            String mediaHostName = mediaHostDto.getHostName();
            if (mediaHostName.isEmpty())
            {
                LOGGER.info("Unable to get media hostname from web session");
                return false;
            }

            // check the msdp machine aliases against the media host name of the current session
            for (String msdpAlias : this.dao.getMachineAliases(msdpServerHostname))
            {
                // This comparison is exact and case-sensitive, unlike the mapping check below,
                // which ignores case.
                if (msdpAlias.equals(mediaHostName))
                {
                    return true;
                }
                LOGGER.debug("Media [" + mediaHostName + "] != MSDP STS alias [" + msdpAlias + "]");
            }

            // check the media aliases against the MSDP hostname passed to this method
            List<EMMHostAlias> mediaAliasList = this.dao.findHostAliasByHostIdandIsApproved(mediaHostId);
            // A null mapping list is treated like an empty one: no mapping can match.
            if (mediaAliasList != null)
            {
                for (EMMHostAlias mediaAlias : mediaAliasList)
                {
                    if (mediaAlias.getMappedHostName().equalsIgnoreCase(msdpServerHostname))
                    {
                        return true;
                    }

                    LOGGER.debug("MSDP STS [" + msdpServerHostname + "] != media mapped hostname ["
                            + mediaAlias.getMappedHostName() + "]");
                }
            }
            else
            {
                LOGGER.debug("Host mappings for " + mediaHostName + " was null.");
            }

            LOGGER.info("The media host name for the current session [" + mediaHostDto.getHostName()
                + "] was not a machine alias for the MSDP storage server [" + msdpServerHostname + "].  "
                + "Nor was [" + msdpServerHostname + "] found in the media server's approved host mappings.");

            return false;
        }
        catch (NBException ex)
        {
            // Lookup failures deny rather than propagate, so the calling method turns them into an
            // audited UnauthorizedHostException.
            LOGGER.info("Unable to map media loginwithcert session to MSDP STS hostname [" + msdpServerHostname + "]", ex);
            return false;
        }
    }

    /**
    * Validate permission on passed in specific object.
    *
    * @param operationNamespace    Operation namespace
    * @param messageKey            Message associated with message bundle if access denied
    * @param object                Object to check authorization on
    * @param functionName          Function which checks permission
    * @throws UnauthorizedException Thrown if access is denied
    */
    private void validatePermission(Namespace operationNamespace, String messageKey, Authorizable object, String functionName)
    {
        // Every check uses the client for the storage root namespace together with the current
        // subject's authorization context.
        AccessControlClient acClient = accessControl.getAccessControlClient(RootNamespaces.STORAGE);

        if (!acClient.checkAccess(operationNamespace, object, authorizationSubjectManager.getAuthorizationContext()))
        {
            LOGGER.debug("Authoriztion failed for " + functionName);
            // The message key, not resolved text, becomes the exception message; Shiro's
            // UnauthorizedException is unchecked, so it passes through callers' throws clauses.
            throw new UnauthorizedException(messageKey);
        }
    }

    /**
    * Filter a list with an operation permission.
    *
    * @param operationNamespace    Operation namespace
    * @param objects               Objects to filter
    */
    private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects)
    {
        AccessControlClient acClient = accessControl.getAccessControlClient(RootNamespaces.STORAGE);
        // Returns the allowed subset instead of throwing, so a caller with no view rights gets
        // whatever the filter allows, possibly an empty list.
        return acClient.filterAllowed(operationNamespace, objects, authorizationSubjectManager.getAuthorizationContext());
    }

    /**
     * Used only to name a server in denial audits, and it uses the intra-webapp token rather than
     * the caller's token. It returns "" when the lookup fails, so the audit and the exception that
     * follows still happen.
     */
    private String getMSDPHostnameForUnauth(String msdpServerHostId)
    {
        String hostname = "";
        try
        {
            EmmHostDto hostDto = getHostnameByHostId(msdpServerHostId, INTRA_WEBAPP_JWT);
            hostname = hostDto.getHostName();
        }
        catch (NBException e)
        {
            LOGGER.debug("Could not get the hostname for "+ msdpServerHostId+" for auditing.");
        }

        return hostname;
    }

}
