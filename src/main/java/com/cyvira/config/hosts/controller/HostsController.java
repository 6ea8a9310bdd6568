/*
 * Exposes the host inventory over REST under /config/hosts: reading hosts by UUID, name or filter,
 * creating, recreating, updating, commenting, resetting and deleting them, validating peer hosts,
 * caching telemetry uploads and recording renewal status. Most handlers first identify the caller,
 * either from the AuthorizationSubjectManager principal and context or from the caller type
 * returned by IHostsService.determineType. Disallowed callers are rejected, usually after an audit
 * record through IHostWebServiceAudit. Input is then validated and the real work is handed to
 * IHostsService. Binding errors flow through the shared validate helper, and host name lists are
 * length-checked by validateCreateHostNames or validateUpdateHostNames before any create or update
 * call. Where handlers catch service exceptions, they rethrow the known ones unchanged and wrap
 * the rest into host-specific exceptions.
 */
package com.cyvira.config.hosts.controller;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.accesscontrol.HostsConfigAccessControl;
import com.cyvira.config.hosts.audit.IHostWebServiceAudit;
import com.cyvira.config.hosts.beans.AuditDataDetails;
import com.cyvira.config.hosts.beans.AuditHostInfo;
import com.cyvira.config.hosts.beans.CreateHostDTO;
import com.cyvira.config.hosts.beans.HostCommentDTO;
import com.cyvira.config.hosts.beans.HostRenewalStatusDTO;
import com.cyvira.config.hosts.beans.HostStatus;
import com.cyvira.config.hosts.beans.PeerHostInfo;
import com.cyvira.config.hosts.beans.RecreateHostDTO;
import com.cyvira.config.hosts.beans.UpdateHostDTO;
import com.cyvira.config.hosts.constants.ConfigConstant;
import com.cyvira.config.hosts.constants.HostsNamespaceConstants;
import com.cyvira.config.hosts.constants.UserAndMachineTypes;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.exception.ApprovedMappingDoesNotExist;
import com.cyvira.config.hosts.exception.DatabaseConflictException;
import com.cyvira.config.hosts.exception.HostAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.HostCdpConfiguredException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.HostIdDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostTelemetryCacheNotExist;
import com.cyvira.config.hosts.exception.HostTelemetryEmptyFile;
import com.cyvira.config.hosts.exception.HostTelemetryExists;
import com.cyvira.config.hosts.exception.HostTelemetryFileUploadException;
import com.cyvira.config.hosts.exception.HostTelemetryNoSpace;
import com.cyvira.config.hosts.exception.InvalidInputParameterException;
import com.cyvira.config.hosts.exception.InvalidOperationRequestedException;
import com.cyvira.config.hosts.exception.InvalidRequestException;
import com.cyvira.config.hosts.exception.MissingRequiredFieldException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.UnauthorizedHostException;
import com.cyvira.config.hosts.resource.HostResource;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.apache.commons.io.FilenameUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * This class will be used as contoller for hosts database
 */

@RestController
@RequestMapping(value = "/config/hosts")
public class HostsController
{
    /**
     * Structured logger used by the read, create and update handlers; the telemetry, comment,
     * reset, delete, validate, reload and renewal handlers and the validate helper log through the
     * static Logger utility instead.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(HostsController.class);

    /**
     * Passed as the message arguments of InvalidRequestException when a user caller sends fields
     * beyond the host name on create.
     */
    private static final String SUPPORTED_FIELDS_CREATE[] = {
            "hostName"
    };

    /**
     * Message arguments for the error raised when a user's PATCH update touches fields a user may
     * not change; the array holds one string that names both fields.
     */
    private static final String SUPPORTED_FIELDS_UPDATE[] = {
            "hostName, autoReissue"
    };

    /**
     * Resolved once at class load from the VAR_GLOBAL system property; with VAR_GLOBAL set to
     * /var/global on a Unix host this is /var/global/telemetry/upload_cache. The upload handler
     * requires this directory to exist already and never creates it.
     */
    private static final String TELEPROXYCACHEPATH = System.getProperty("VAR_GLOBAL") + File.separator + "telemetry" + File.separator + "upload_cache";

    /**
     * Owns the host database work and also classifies a principal into a UserAndMachineTypes
     * value, which the create and update handlers switch on to decide permission and auditing.
     */
    @Autowired
    private IHostsService              hostService;

    /**
     * Receives audit records for rejected requests, for failed creates and for successful resets.
     */
    @Autowired
    private IHostWebServiceAudit       hostWebServiceAudit;

    /**
     * Source of the caller's principal and authorization context (machine flag, administrator
     * flags, token subject) for the current request.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Decides whether the current caller may see the host with a given UUID; the GET handlers that
     * return single hosts or filtered lists consult it for each host they return.
     */
    @Autowired
    private HostAccessValidator hostWebServiceAuthValidator;

    /**
     * Namespace-based permission check; only the list-all path consults it, requiring VIEW on the
     * hosts manage namespace.
     */
    @Autowired
    private HostsConfigAccessControl hostsConfigAccessControl;

 /**
  *  Controller instance to call Host web service method
  */

    public HostsController() {
        // Only logs; the injected fields are still null at this point because Spring sets them
        // after the constructor returns.
        String who = "HostsController - ";

        LOGGER.debug(who + "initializing");
    }

    /**
     * This method returns a host entity
     */
    @GetMapping(value = "{uuid}",
                produces = {  "application/json",
                              "application/vnd.cyvira+json"
                            })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> getHostDetails(@PathVariable(value = "uuid") String uuid)
            throws UUIDDoesNotExistServiceException, UnauthorizedHostException
    {
        // Authorization runs before the lookup, so a caller refused access to this UUID gets
        // UnauthorizedHostException whether or not the host exists, and the refusal is audited
        // under the caller's principal. A null result from getHostByUuid becomes
        // UUIDDoesNotExistServiceException; otherwise the service's string is returned unchanged
        // with 200.
        final String who = "getHostDetails - ";

        /* Authorization check */
        if(Boolean.FALSE.equals(hostWebServiceAuthValidator.isValidMachineAccess(uuid)))
        {
            LOGGER.error(who + "authorization failed for UUID : " + uuid);
            final String originatorId = authorizationSubjectManager.getPrincipal();
            hostWebServiceAudit.auditHostDBAuthorizationFailureGetByUUID(originatorId, uuid);

            throw new UnauthorizedHostException(RequestMethod.GET);
        }

        LOGGER.debug(who + "controller get for UUID : " + uuid);

        // The service already returns the response body as a string, so no entity mapping happens
        // in this handler.
        String hostDetails = hostService.getHostByUuid(uuid);

        if(hostDetails == null)
        {
            LOGGER.error(who + "does not exsit for UUID : " + uuid);

            throw new UUIDDoesNotExistServiceException(uuid);
        }

        LOGGER.debug(who + "details for UUID : " + hostDetails);

        return new ResponseEntity(hostDetails, HttpStatus.OK);
    }

    /**
     * Gets Host Details by name
     */
    @GetMapping(produces =
    {       "application/json",
            "application/vnd.cyvira+json"
    })
    @VersionedResource(from = "1.0", to = "3.0")
    @ResponseBody
    public ResponseEntity<String> getHostByHostName(@RequestParam(value = "name", defaultValue = "")
            String hostName) throws HostNameDoesNotExistServiceException, UnauthorizedHostException
    {
        // Declared for API versions 1.0 to 3.0, while getAllHosts is declared from 3.0 on the same
        // path. An absent name parameter defaults to empty and means list every host, which needs
        // VIEW permission rather than per-host access.
        final String who = "getHostByHostName - ";


        final String originatorId = authorizationSubjectManager.getPrincipal();
        EMMHost host = null;

        if (hostName.isEmpty())
        {
            LOGGER.debug(who + "get for all hosts");

            return this.getHostResponseEntity(originatorId);
        }

        LOGGER.debug(who + "get for hostname : " + hostName);

        // Lookup uses the lower-cased form, so Host1.EXAMPLE.com and host1.example.com produce the
        // same query.
        final String mappedHostName = this.changeNameToLowerCase(hostName);

        host = hostService.getHostByHostName(mappedHostName);

        if(host != null)
        {
            final String uuid = host.getUuid();

            // Access is checked against the found host's UUID, so the caller must be allowed that
            // machine even when asking by name; the audit records the name as requested, not the
            // lowered one.
            if(!hostWebServiceAuthValidator.isValidMachineAccess(uuid)){
                LOGGER.error(who + "authorization failed for Hostname : " + hostName);

                hostWebServiceAudit.auditHostDBAuthorizationFailureGetByName(originatorId, hostName);

                throw new UnauthorizedHostException(RequestMethod.GET);
            }

            // Serialized here from the EMMHost entity, unlike getHostDetails, which receives a
            // ready string from the service.
            return (new ResponseEntity(host.toJson().toString(), HttpStatus.OK));
        }
        else
        {
            LOGGER.error(who + "does not exist for Hostname : " + hostName);

            throw new HostNameDoesNotExistServiceException(hostName);
        }
    }

    /**
     * Gets hosts matching the filter, or all hosts when no filter is given
     */
    @GetMapping(produces = {  "application/vnd.cyvira+json" })
    @VersionedResource(from = "3.0")
    @ResponseBody
    public ResponseEntity<String> getAllHosts(@RequestParam (value="filter", required=false, defaultValue="") String filter)
            throws NBExpressionVisitException, HostNameDoesNotExistServiceException, UnauthorizedHostException
    {
        // Produces only the vendor media type. A null or blank filter falls back to the full list
        // behind the VIEW check; any other filter goes to getHostsByHostName, and the caller must
        // be allowed every host it matches.
        final String who = "getAllHosts - ";

        final String originatorId = authorizationSubjectManager.getPrincipal();

        if (Objects.isNull(filter) || filter.trim().isEmpty())
        {
            LOGGER.debug(who + "get for all hosts");

            return this.getHostResponseEntity(originatorId);
        }

        LOGGER.debug(who + "get for hostname/trustversion by filter: " + filter);

        List<EMMHost> emmHostList = hostService.getHostsByHostName(filter);

        if(Objects.nonNull(emmHostList) && !emmHostList.isEmpty())
        {
            // All-or-nothing: one inaccessible host in the result fails the whole request and
            // audits that host's name, so a caller never receives a partial list.
            for (EMMHost emmHost : emmHostList)
            {
                final String uuid = emmHost.getUuid();

                if(!hostWebServiceAuthValidator.isValidMachineAccess(uuid))
                {
                    LOGGER.error(who + "authorization failed by filter : " + filter);

                    hostWebServiceAudit.auditHostDBAuthorizationFailureGetByName(originatorId, emmHost.getHostName());

                    throw new UnauthorizedHostException(RequestMethod.GET);
                }
            }
        }
        else
        {
            // No match is not an error here; the handler still answers 200 with whatever
            // EMMHost.toJson produces for the empty or null list.
            LOGGER.error(who + "does not exist by filter : " + filter);
        }

        return (new ResponseEntity(EMMHost.toJson(emmHostList).toString(), HttpStatus.OK));
    }


    /**
     * Shared by both list handlers for the no-filter case. Permission is checked once against the
     * VIEW root namespace on the hosts manage namespace rather than per host; on denial the
     * attempt is audited as a get-all failure before UnauthorizedHostException is thrown.
     */
    private ResponseEntity<String> getHostResponseEntity(String originatorId) throws UnauthorizedHostException {

        final String who = "getHostResponseEntity - ";

        if ( hostsConfigAccessControl.checkAccess( RootNamespaces.VIEW, HostsNamespaceConstants.MANAGE_BASE_NAMESPACE)) {
            LOGGER.debug(who + "Authorization passed. " + "OriginatorId: " + originatorId);
            return new ResponseEntity(hostService.getAllHosts(), HttpStatus.OK);
        }

        LOGGER.error(who + "Authorization failed. Not allowed for MACHINE OR SERVER. " + "OriginatorId: " + originatorId);
        hostWebServiceAudit.auditHostDBAuthorizationFailureGetAll(originatorId);

        throw new UnauthorizedHostException(RequestMethod.GET);
    }

    /**
     * This method adds a host to inventory using Valid and BindingResult
     * so that both client & server side validations are handled
     * Checks authorization showed on originatorId for hostname it shall add
     * to the inventory
     *
     * @param host
     * @param result
     * @return ResponseEntity
     * @throws HostNameDoesNotExistServiceException
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "ADD"})
    @PostMapping(consumes = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> createHostDetails(@Valid @RequestBody CreateHostDTO host, BindingResult result)
            throws HostNameDoesNotExistServiceException, InvalidRequestException, MissingRequiredFieldException, UnauthorizedHostException
    {
        // Order matters: binding errors are reported before any authorization work, and
        // name-length checks run only after the caller type has been accepted.
        final String who = "createHostDetails - ";

        validate(result);

        final String originatorId = authorizationSubjectManager.getPrincipal();
       final String hostName = host.getHostName();
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(who + "Add host [" + hostName + "]" + "originator "
                    + "[" + originatorId + "]");
        }
        AuditHostInfo auditInfo = null;
        boolean isUserAllowedOpr = false;

        // The caller type drives both permission and auditing. INTRA_WEBAPP callers get no audit
        // record and may send any fields, USER callers get an audit record and may send only
        // user-allowed fields, and every other type is refused.
        UserAndMachineTypes type = hostService.determineType(originatorId);

        switch (type)
        {
            // On this branch auditInfo stays null and isUserAllowedOpr stays false, and createHost
            // receives both in that state.
            case INTRA_WEBAPP:
                //We allow intra webapp to invoke create operation irrespective of user allowed operation in request body
                break;
            case USER:
                /*
                 * Any additional fields shall not be allowed,
                 * if request is invoked from user
                 */
                auditInfo = new AuditHostInfo();
                // The audit reason is read from a thread-local, so it reflects whatever was
                // captured for the current request thread.
                auditInfo.setAuditReason(AuditReasonThreadLocalWrapper
                        .getAuditReason());
                auditInfo.setOriginatorId(originatorId);
                auditInfo.setAuditRequired(true);

                // The DTO flag tells whether the body carries only fields a user may set; when it
                // is false the create is audited as failed and rejected with the supported-field
                // list.
                isUserAllowedOpr = host.isUserAllowedOperation();

                if (!isUserAllowedOpr)
                {
                    LOGGER.error(who + "Authorization failed. "
                            + "User is allowed to provide only hostname.");
                    hostWebServiceAudit.auditHostCreateFail(auditInfo, 1338,
                            hostName);

                    throw new InvalidRequestException("host.error.fields.Unsupported",
                            SUPPORTED_FIELDS_CREATE);
                }

                break;

            default:

                // Rejected callers still get a full audit record, so the failed create is tied to
                // the principal.
                auditInfo = new AuditHostInfo();
                auditInfo.setAuditReason(AuditReasonThreadLocalWrapper
                        .getAuditReason());
                auditInfo.setOriginatorId(originatorId);
                auditInfo.setAuditRequired(true);

                LOGGER.error(who + "Authorization failed. Unexpected originator");
                hostWebServiceAudit.auditHostCreateFail(auditInfo, 1338,
                        hostName);

                throw new UnauthorizedHostException(RequestMethod.POST);
        }

        // Each entry in servers must be at most 1024 characters; a null list passes.
        validateCreateHostNames(host);

        // createHost returns the new host's id, which is turned into the self link for the
        // Location header below.
        final String hostId = hostService.createHost(host, auditInfo, isUserAllowedOpr);

        Link link = new HostResource(hostId).getLink("self");

        HttpHeaders httpHeaders = new HttpHeaders();
        // A missing self link is tolerated: the response is still 201, just without a Location
        // header.
        if (link == null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(who + " no link for: " + hostId);
            }
        }
        else
        {
            httpHeaders.setLocation(URI.create(link.getHref()));
        }

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(who + "Add host operation complete");
        }

        // 201 with an empty body; clients find the new host through the Location header when it is
        // present.
        return new ResponseEntity<>(null, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Recreate path with no caller-type switch of its own; besides the operation annotations it
     * only validates the body and the server name lengths, then calls createHost with null audit
     * info and the user-allowed flag false.
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "HOSTS", "RECREATE"})
    @PostMapping(value = "/recreate", consumes = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> recreateHostDetails(@Valid @RequestBody RecreateHostDTO host, BindingResult result)
            throws HostAlreadyExistsServiceException, HostDBUnknownErrorException, HostNameDoesNotExistServiceException, InvalidRequestException, MissingRequiredFieldException, InvalidInputParameterException
    {
        // Server side validation
        validate(result);

        // Same 1024-character limit on each server name as validateCreateHostNames, applied
        // inline; a null list is skipped.
        if(host.getServers() != null) {
            for (String server : host.getServers()) {
                if (server.length() > 1024) {
                    throw new InvalidRequestException("servers", "host.error.hostname.limitexceed");
                }
            }
        }
        String hostId = hostService.createHost(host,null, false);

        Link link = new HostResource(hostId).getLink("self");
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(URI.create(link.getHref()));

        return new ResponseEntity<>(null, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Collects every rejected field name into one message: errors on hostName and servers give
     * "hostName servers " with a trailing space, passed as the single argument of
     * InvalidRequestException. Global, non-field errors still trigger the throw because hasErrors
     * counts them, but they add no name to the message.
     */
    private void validate(final BindingResult result) throws InvalidRequestException
    {
        if (result.hasErrors())
        {
            StringBuilder fields = new StringBuilder();

            for (FieldError error : result.getFieldErrors())
            {
                fields.append(error.getField()).append(' ');
            }

            Logger.error("Validation failed for " + fields.toString());

            throw new InvalidRequestException("host.error.host.fields.Invalid", new String[] { fields.toString() });
        }
    }

    /**
     * Upload a file as a POST request with multipart/form-data media type.
     *
     * @param uuid
     * @param host
     * @param file
     * @return
     */
    @PostMapping(consumes = { "multipart/form-data",
            "multipart/vnd.cyvira+form-data"
    }, value = "/{uuid}/telemetry")
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> uploadHostTelemetry(@PathVariable final String uuid, @RequestParam("host") final String host, @RequestParam("file") final MultipartFile file) throws HostTelemetryFileUploadException, HostTelemetryExists, HostTelemetryEmptyFile, UnauthorizedHostException
    {
        // Only a machine caller whose principal equals the path UUID may upload, so a host can
        // write telemetry only under its own id.
        final String originatorId = authorizationSubjectManager.getPrincipal();

        if(!authorizationSubjectManager.getAuthorizationContext().isMachine() || !uuid.equals(originatorId)) {
            Logger.error("Authorization failed: Telemetry Post was tried without machine access or from different UUID. Expected originator ID ["
                    + uuid + "] found [" + originatorId + "]");

            // The audit is written only for the mismatched-UUID case; a non-machine caller
            // presenting the matching id is refused without an audit entry.
            if(!uuid.equals(originatorId)) {
                hostWebServiceAudit.auditHostDBAuthorizationFailureTelemetryPostByCert(originatorId, uuid);
            }

            throw new UnauthorizedHostException(RequestMethod.POST);
        }

        Logger.log("Authorization passed, host can perform telemetry post operation, received originatorId: " + originatorId);
        Logger.log("controller telemetry upload for host : " + host + " and UUID : " + uuid);

        // Empty uploads are refused with HostTelemetryEmptyFile before anything touches the disk.
        if (!file.isEmpty())
        {
            BufferedOutputStream stream = null;
            FileOutputStream fostream = null;

            try
            {
                // The whole upload is held in memory as one array, and its length is what the
                // free-space check uses.
                byte[] bytes = file.getBytes();

                // Checked before isDiskTooFull, which calls Files.getFileStore and would fail with
                // an IOException on a missing path.
                if(!Paths.get(TELEPROXYCACHEPATH).toFile().exists())
                {
                    throw new HostTelemetryCacheNotExist(TELEPROXYCACHEPATH);
                }

                // getName strips any directory part from both the UUID and the client file name,
                // so UUID abc with the original name ../x/log.txt yields
                // upload_cache/abc_log.txt.telemetrics.
                String newFileName = TELEPROXYCACHEPATH + File.separator + FilenameUtils.getName(uuid) + "_" + FilenameUtils.getName(file.getOriginalFilename()) + ".telemetrics";

                // Refuses the write if usable space is already below the upload size or below 5%
                // of the volume; see isDiskTooFull for worked numbers.
                if(isDiskTooFull(TELEPROXYCACHEPATH, bytes.length))
                {
                    throw new HostTelemetryNoSpace(host, file.getOriginalFilename(), bytes.length);
                }

                File cachedFile = new File(newFileName, "");

                // An existing file or directory with that name is never overwritten, so a repeat
                // upload of the same client file name for the same host fails.
                if (cachedFile.exists() || cachedFile.isDirectory()) {
                    throw new HostTelemetryExists(newFileName);
                }

                fostream = new FileOutputStream(cachedFile);
                stream = new BufferedOutputStream(fostream);
                stream.write(bytes);
                // Permissions are changed right after the write call, before the streams are
                // closed in finally; the buffered bytes are flushed to the file when the stream is
                // closed.
                cachedFile.setExecutable(false);
                cachedFile.setWritable(false);
            }
            catch (HostTelemetryCacheNotExist|HostTelemetryNoSpace|HostTelemetryExists |IOException e)
            {
                // All four failures, including HostTelemetryExists, which the method also
                // declares, reach the caller as HostTelemetryFileUploadException with the original
                // exception as cause.
                throw new HostTelemetryFileUploadException(file.getOriginalFilename(), e);
            }
            finally
            {
                // Closing the BufferedOutputStream flushes it and also closes the wrapped
                // FileOutputStream, so the second close below has nothing left to do. A throw from
                // either close replaces any exception already leaving the try block.
                try { if (stream != null) { stream.close(); } } catch (Exception e) {
                    throw new HostTelemetryFileUploadException(file.getOriginalFilename());
                }

                try { if (fostream != null) { fostream.close(); } } catch (Exception e) {
                    throw new HostTelemetryFileUploadException(file.getOriginalFilename());
                }
            }
        }
        else
        {
            throw new HostTelemetryEmptyFile(file.getOriginalFilename());
        }
        // 201 with an empty body and no Location header.
        return new ResponseEntity<>("", new HttpHeaders(), HttpStatus.CREATED);
    }

    /**
     * This method will be used to update host details
     *
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
    @PutMapping(value = "{uuid}",
                consumes = { "application/json",
                             "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> updateHostDetails(@Valid @RequestBody UpdateHostDTO hostDetails,
                                                    BindingResult result,
                                                    @PathVariable(name="uuid") String uuid)
                                                    throws UUIDDoesNotExistServiceException, InvalidRequestException, HostNameDoesNotExistServiceException, UnauthorizedHostException, DatabaseConflictException
    {
        // PUT variant of the host update, answering 200; the PATCH handler updateHost differs in
        // which caller types are allowed, in its field checks and in its exception mapping.
        final String who = "updateHostDetails - ";

        /* Server side validation */
        validate(result);

        final String originatorId = authorizationSubjectManager.getPrincipal();

        LOGGER.debug(who + "Update host [" + uuid + "]" + "originator " + "[" + originatorId + "]");

        /*
         * Authorization check
         */
        AuditHostInfo auditInfo = null;

        final UserAndMachineTypes type = hostService.determineType(originatorId);

        switch (type)
        {
            // Intra-webapp and master-server callers may update any host without further checks.
            case INTRA_WEBAPP:
            case MASTER_SERVER:
                break;

            case USER:

                /*
                 * Users do not have permission(s) to perform the update operation, hence its not allowed.
                 */
                LOGGER.error( who + "Authorization failed: Users do not have permission(s) to perform the update operation." );
                // Users are audited and then rejected with Shiro's UnauthorizedException rather
                // than UnauthorizedHostException.
                hostWebServiceAudit.auditHostDBAuthorizationFailureUpdateByCert(originatorId, uuid);
                throw new UnauthorizedException();

            case MACHINE:
            case SERVER:
            case TRUSTED_MASTER_SERVER:
            case MSDP_CONTAINER:
            case NB_OPENSTACK_VM:
                // Machine-like callers may update only their own record: the path UUID must equal
                // the certificate principal.
                if(Boolean.FALSE.equals(uuid.equals(originatorId))){
                    LOGGER.error(who + "Authorization failed: Update was tried from different originator");
                    hostWebServiceAudit.auditHostDBAuthorizationFailureUpdateByCert(originatorId, uuid);
                    throw new UnauthorizedHostException(RequestMethod.PUT);
                }
                break;

            default:
                LOGGER.error(who + "Authorization failed: Unexpected originator");
                hostWebServiceAudit.auditHostDBAuthorizationFailureUpdateByCert(originatorId, uuid);
                throw new UnauthorizedHostException(RequestMethod.PUT);
        }

        validateUpdateHostNames(hostDetails);

        // updateHost returns the internal key of the updated host, which the mapping update needs,
        // so the two calls must stay in this order.
        Long hostKey = hostService.updateHost(hostDetails, uuid, auditInfo);

        // A null cluster list leaves mappings untouched; an empty list is still passed on.
        if (null != hostDetails.getClusterSharedNames()) {
            hostService.updateHostMapping(hostDetails.getClusterSharedNames(), uuid, hostKey);
        }
        LOGGER.debug( who + "Host updated operation complete");

        return new ResponseEntity<>("", HttpStatus.OK);
    }

    /**
     * This method updates the comment of a host
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "HOSTS", "COMMENT"})
    @PutMapping(value = "{hostId}/comment",
            consumes = {  "application/json",
                    "application/vnd.cyvira+json"
            })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> updateCommentHost(@PathVariable("hostId") String hostId,
                                                    @RequestBody HostCommentDTO commentDetails )
            throws InvalidRequestException, HostDBUnknownErrorException, InvalidInputParameterException,
            HostIdDoesNotExistServiceException, UnsupportedEncodingException, UnauthorizedHostException, MissingRequiredFieldException
    {
        // Both the body and its comment must be non-null, otherwise MissingRequiredFieldException;
        // an empty comment is accepted and passed on.
        if( commentDetails != null && commentDetails.getComment() != null)
        {

            Logger.log("UpdateCommentHost: Update comment for host with HostId [" + hostId + "]");

            // The limit is checked in UTF-8 bytes, not characters: a comment of 10 é characters
            // counts as 20.
            Integer commentLength = commentDetails.getComment().getBytes("UTF-8").length;

            if(commentLength.intValue() > Constants.DBCOMMENTLENGTH.intValue()) {

                throw new InvalidInputParameterException(8723);
            }

            // The principal is passed along with the comment; this handler does no caller-type
            // check of its own beyond its annotations.
            hostService.updatehostproperties(commentDetails,authorizationSubjectManager.getPrincipal(),hostId);

            return new ResponseEntity<>("", HttpStatus.OK);
        }
        else
        {
            throw new MissingRequiredFieldException("comment","host.error.hostcomment.commentdetails.Required");
        }
    }

    /**
     * This method is used to reset a host entity
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "HOSTS", "RESET"})
    @PutMapping(value = "/{UUID}/reset",
                produces = { "application/json",
                "application/vnd.cyvira+json"
                })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> downgradeHost(@PathVariable("UUID") String uuid)
            throws HostDBUnknownErrorException, UUIDDoesNotExistServiceException, InvalidRequestException, DatabaseConflictException, UnauthorizedHostException
    {
        // Machine callers must be classified as MASTER_SERVER by determineType; callers that are
        // not machines skip this check and rely on the RESET operation annotation.
        if(authorizationSubjectManager.getAuthorizationContext().isMachine()) {
            if (UserAndMachineTypes.MASTER_SERVER != hostService.determineType()) {
                throw new UnauthorizedHostException(RequestMethod.PUT);
            }
        }
        String userId = authorizationSubjectManager.getPrincipal();

        // The same list instance goes to resetHost and then to the success audit, so any entries
        // resetHost adds end up in the audit record.
        List<AuditDataDetails> auditDetailsList = new ArrayList<>();
        // Constraint violations from the database become DatabaseConflictException, the two known
        // service exceptions pass through unchanged, and anything else is wrapped as
        // HostDBUnknownErrorException.
        try
        {
            hostService.resetHost(uuid, userId, auditDetailsList);
        }
        catch (DataIntegrityViolationException e)
        {
            Logger.error(e.getMessage());
            throw new DatabaseConflictException();
        }
        catch (UUIDDoesNotExistServiceException| InvalidRequestException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new HostDBUnknownErrorException(e.getMessage(), e);
        }
        // Audit
        final String decodedAuditReason = AuditReasonThreadLocalWrapper
                .getAuditReason();
        // Reached only on success; a failed reset throws before any audit is written here.
        hostWebServiceAudit.auditResetHostSuccess(new AuditHostInfo(userId,decodedAuditReason,uuid,null),auditDetailsList);
        return new ResponseEntity<>("", HttpStatus.OK);
    }

    /**
     * This method is used to delete host from the inventory
     * This uses POST.
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "DELETE"})
    @PostMapping(value = "{uuid}/deleteHost",
                 produces = { "application/json",
                              "application/vnd.cyvira+json"})
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> postDeleteHostDetails(@PathVariable("uuid") String uuid)
            throws UUIDDoesNotExistServiceException, HostDBUnknownErrorException, UnauthorizedHostException, HostCdpConfiguredException
    {
        // Only a machine caller with administrator privilege passes isMasterServer, so user
        // callers are refused even when they hold the DELETE operation.
        if(!isMasterServer())
        {
            throw new UnauthorizedHostException(RequestMethod.POST);
        }

        Logger.log("delete for key: " + uuid);

        // A missing UUID and a CDP-configured host keep their own exception types; every other
        // failure becomes HostDBUnknownErrorException.
        try
        {
            hostService.deleteHost(uuid);
        }
        catch (UUIDDoesNotExistServiceException| HostCdpConfiguredException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new HostDBUnknownErrorException(e.getMessage(), e);
        }

        return new ResponseEntity<>("", HttpStatus.NO_CONTENT);
    }

    /**
     *This method will validate peer host to return details regarding strategy to connect to host
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "HOSTS", "VALIDATE"})
    @PostMapping(value = "validate",
            consumes = { "application/json",
                    "application/vnd.cyvira+json" },
            produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public HostStatus postValidateHost(@RequestBody PeerHostInfo peerHostInfo)
            throws InvalidInputParameterException, UUIDDoesNotExistServiceException, InvalidOperationRequestedException,
            InvalidRequestException, HostIdDoesNotExistServiceException, DatabaseConflictException, HostDBUnknownErrorException
    {
        // Returns HostStatus for Spring to serialize rather than a ResponseEntity. The host name
        // must be present, non-empty and no longer than Constants.HOSTNAME_LENGTH characters, and
        // it is lower-cased before the service computes the connection strategy.
        Logger.log
                ("Entering- postValidate to get info regarding strategy to connect with host [" + peerHostInfo + "].");
        String principalName = authorizationSubjectManager.getPrincipal();

        if( ( null == peerHostInfo.getHostName() ) || ( (peerHostInfo.getHostName()).isEmpty() ) )
        {
            Logger.error("Peer host name is not supplied.");
            throw new InvalidInputParameterException(8716);
        }
        //check If Peer host name exceeds Database limit
        if( (peerHostInfo.getHostName()).length() > Constants.HOSTNAME_LENGTH.intValue() ) {

            throw new InvalidInputParameterException(8722);
        }

        //set Test transaction as info so that in logs can be tracked against regular requests.
        if(peerHostInfo.getIsTestConnection()) {

            // Only logs; the test flag takes effect further down, where it sets the TTL and cache
            // flag.
            Logger.log("Test Transaction flag is set");
        }
        //Set Host name in small format
        String hostName = this.changeNameToLowerCase( peerHostInfo.getHostName() );
        // The DTO itself is modified, so the service sees the lower-cased name.
        peerHostInfo.setHostName(hostName);

        HostStatus hostStatus = hostService.getHostStatus(peerHostInfo, principalName);

        // Host id and subject name are echoed from the request, with null becoming an empty
        // string, and they overwrite any value the service put on the status.
        String hostId = ( (null != peerHostInfo.getHostId() ) && (!peerHostInfo.getHostId().isEmpty()) ) ?
                peerHostInfo.getHostId() : "";
        hostStatus.setHostId( hostId );

        String subjectName = ( (null != peerHostInfo.getSubjectName() ) && (!peerHostInfo.getSubjectName().isEmpty()) ) ?
                peerHostInfo.getSubjectName() : "";
        hostStatus.setSubjectName( subjectName );

        // Test connections get a 1-minute time to live and skip the cache update; other requests
        // keep the service's TTL and explicitly clear skipUpdateCache.
        if( peerHostInfo.getIsTestConnection() ) {

            Logger.log("As validatehost request is for test connection setting TTL to 1 min.");
            hostStatus.setTimeToLiveInMin(1);
            hostStatus.setSkipUpdateCache(true);
        }
        else
        {
            hostStatus.setSkipUpdateCache(false);
        }
        Logger.log("Exiting- postValidateHost with strategy data [" + hostStatus + "]");
        return hostStatus;
    }

    /**
     * True when usable space is below the upload size or below 5% of total space. Example: 8 GB
     * usable out of 200 GB is 4%, so even a 1 KB file is refused; 20 GB usable out of 200 GB is
     * 10%, which passes for any file under 20 GB.
     */
    private boolean isDiskTooFull(String filePath, int fileLength) throws IOException
    {
        Path cacheFilePath = FileSystems.getDefault().getPath(filePath);
        FileStore store = Files.getFileStore(cacheFilePath);
        return (((store.getUsableSpace() < fileLength) || ((((double)store.getUsableSpace() * 100.0)/(double)store.getTotalSpace()) < 5.0))); // keep at least 5% of the disk free
    }

    /**
     * This method provides API to reload Service Configurations
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "HOSTS", "RELOAD"})
    @GetMapping(value = "reloadconfig",
            produces = { "application/json",
                    "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<String> reloadConfiguration()
            throws UnauthorizedHostException,InvalidOperationRequestedException
    {

        // Calls ConfigConstant.setTimeToLiveValues; a false result is reported as
        // InvalidOperationRequestedException, otherwise a fixed confirmation string is returned
        // with 200.
        Logger.log("Entering- reloadConfiguration, URL is: /reloadconfig");

        if( !ConfigConstant.setTimeToLiveValues() )
        {
            throw new InvalidOperationRequestedException(8721);
        }

        Logger.log("Exiting with SUCCESS - reloadConfiguration.");
        return  new ResponseEntity<String>("Configuration successfully reloaded.", HttpStatus.OK);
    }

    /**
     * check if hostname is not null or empty then returns the hostname in small format
     * @param name defines input host name
     * @return modified or unmodified String
     */
    public String changeNameToLowerCase(String name)
    {
        // Null and empty inputs come back unchanged; toLowerCase without a Locale argument follows
        // the JVM default locale. Both name lookup and peer validation depend on this lowering.
        if( (null != name ) && (!name.isEmpty() ) ) {
            return name.toLowerCase();
        }
        return name;
    }

    /**
     * PATCH update keyed by host id that answers 204. Users may change only the fields their DTO
     * flag allows and get an audit record. Machine-like callers must match the host id and then
     * also pass the certificate field check. Master-server callers skip the id match but not the
     * field check.
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
    @PatchMapping(value = "{hostId}",
            consumes = {  "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<String> updateHost( @Valid @RequestBody UpdateHostDTO hostDetails,
                                              BindingResult result,
                                              @PathVariable String hostId)
            throws InvalidRequestException, HostNameDoesNotExistServiceException, UnauthorizedHostException, ApprovedMappingDoesNotExist, UUIDDoesNotExistServiceException
    {
        final String who = "updateHost - ";

        validate(result);

        final String originatorId = authorizationSubjectManager.getPrincipal();

        LOGGER.debug(who + "Update host [" + hostId + "]" + " originator " + "[" + originatorId + "]");

        // Only USER callers get audit info; every other accepted type passes null to updateHost.
        AuditHostInfo auditInfo = null;

        final UserAndMachineTypes type = hostService.determineType(originatorId);

        switch (type)
        {
            case INTRA_WEBAPP:
                break;

            case USER:

                auditInfo = new AuditHostInfo();
                auditInfo.setAuditReason(AuditReasonThreadLocalWrapper.getAuditReason());
                auditInfo.setOriginatorId(originatorId);
                auditInfo.setHostId(hostId);
                auditInfo.setAuditRequired(true);

                // A user sending fields outside the user-allowed set is audited and refused with
                // InvalidRequestException listing the supported fields.
                if(Boolean.FALSE.equals(hostDetails.isUserAllowedOperation())){
                    LOGGER.error(who + "Authorization failed: Invalid update");
                    hostWebServiceAudit.auditHostupdatefailure(originatorId, hostId);
                    throw new InvalidRequestException("host.error.fields.Unsupported",SUPPORTED_FIELDS_UPDATE);
                }

                break;

            case MACHINE:
            case SERVER:
            case MSDP_CONTAINER:
            case NB_OPENSTACK_VM:
                // The id match applies only to these four types; TRUSTED_MASTER_SERVER, which
                // needs the match on PUT, goes straight to the field check here.
                if(Boolean.FALSE.equals(hostId.equals(originatorId))){
                    LOGGER.error(who + "Authorization failed: Update was tried from different originator");
                    hostWebServiceAudit.auditHostDBAuthorizationFailureUpdateByCert(originatorId, hostId);
                    throw new UnauthorizedHostException(RequestMethod.PATCH);
                }
                // falls through to the certificate field check

            case MASTER_SERVER:
            case TRUSTED_MASTER_SERVER:

                // Every certificate-based caller reaching this point must send only
                // certificate-allowed fields, otherwise it is audited and Shiro's
                // UnauthorizedException is thrown.
                if(Boolean.FALSE.equals(hostDetails.isCertAllowedOperation())){
                    LOGGER.error(who + "Authorization failed: Invalid update");
                    hostWebServiceAudit.auditHostupdatefailure(originatorId, hostId);
                    throw new UnauthorizedException();
                }

                break;

            default:

                LOGGER.error(who + "Authorization failed: unexpected originator");
                hostWebServiceAudit.auditHostDBAuthorizationFailureUpdateByCert(originatorId, hostId);
                throw new UnauthorizedHostException(RequestMethod.PATCH);
        }

        validateUpdateHostNames(hostDetails);

        try
        {
            // Same order as the PUT handler: the key from updateHost feeds the mapping update, and
            // a null cluster list skips it.
            Long hostKey = hostService.updateHost(hostDetails, hostId, auditInfo);

            if (null != hostDetails.getClusterSharedNames()) {
                hostService.updateHostMapping(hostDetails.getClusterSharedNames(), hostId, hostKey);
            }
        }
        catch (DataIntegrityViolationException| UUIDDoesNotExistServiceException | HostAlreadyExistsServiceException e)
        {
            // These pass through unchanged for the HTTP layer to map.
            throw e;
        }
        catch (HostNameDoesNotExistServiceException e)
        {
            // For administrators a missing host name is reported as ApprovedMappingDoesNotExist
            // with the requested name; other callers get the original
            // HostNameDoesNotExistServiceException.
            if(authorizationSubjectManager.getAuthorizationContext().isAdministrator()) {
                LOGGER.error(who + "Failed to update primary name of host" + hostId + "with new hostname" + hostDetails.getHostName());
                throw new ApprovedMappingDoesNotExist(hostDetails.getHostName());
            }
            throw e;
        }
        catch (Exception e)
        {
            LOGGER.error(who + "Exception occurred during update operation: " + e);
            // Any other failure, including runtime errors, is logged and wrapped as
            // HostDBUnknownErrorException.
            throw new HostDBUnknownErrorException(e.getMessage(), e);
        }

        LOGGER.debug(who + "Host update operation complete");

        return new ResponseEntity<>("", HttpStatus.NO_CONTENT);
    }

    /**
     * Update latest host renewal status to database
     * @return ResponseEntity
     */
    @AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
    @RequiresOperation(operation = {"OPERATIONS", "MANAGE", "HOSTS", "RENEW"})
    @PostMapping(value = "/host-renewal-status" , consumes = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<Void> postHostRenewalStatus() throws UnauthorizedException {
        // Only machine tokens are accepted, and the host id comes from the token subject rather
        // than from the request, so a host can record renewal status only for itself.
        if (authorizationSubjectManager.getAuthorizationContext().isMachine()) {
            String hostID = authorizationSubjectManager.getAuthorizationContext().getSubject();
            Logger.log("Obtained HostID: " + hostID + " from token");
            HostRenewalStatusDTO hostObject = new HostRenewalStatusDTO(hostID);
            hostService.updateHostRenewalStatus(hostObject);
            // 204 with no body once the service call returns.
            return new ResponseEntity(new HttpHeaders(), HttpStatus.NO_CONTENT);
        } else {
            Logger.error("Request token is not a machine token");
            throw new UnauthorizedException();
        }
    }

    /**
     * Both flags must hold on the current context: a machine token without administrator privilege
     * is refused, and so is an administrator user.
     */
    private boolean isMasterServer()
    {
        final NBUAuthorizationContext authorizationContext = authorizationSubjectManager.getAuthorizationContext();

        return authorizationContext.isMachine() && authorizationContext.hasAdministratorPrivilege();
    }

    /**
     * Each server name may be up to 1024 characters; a 1025-character entry fails with an error
     * keyed to servers. A null list is accepted.
     */
    private void validateCreateHostNames(CreateHostDTO host) throws InvalidRequestException {

        final String who = "validateCreateHostNames - ";
        List<String> names = host.getServers();

        if(Objects.nonNull(names)) {

            for (String server : names) {
                if (server.length() > 1024) {
                    LOGGER.error(who + "[" + host + "] failed " + "Host server name exceeded character length.");
                    throw new InvalidRequestException("servers", "host.error.hostname.limitexceed");
                }
            }
        }
    }

    /**
     * Same 1024-character limit, first on server names and then on cluster shared names, each
     * reporting its own field name; because servers are checked first, a request that is bad in
     * both reports servers.
     */
    private void validateUpdateHostNames(UpdateHostDTO host) throws InvalidRequestException {

        final String who = "validateUpdateHostNames - ";
        List<String> names = host.getServers();

        if(Objects.nonNull(names)) {

            for (String server : names) {
                if (server.length() > 1024) {
                    LOGGER.error(who + "[" + host + "] failed " + "Host server name exceeded character length.");
                    throw new InvalidRequestException("servers", "host.error.hostname.limitexceed");
                }
            }
        }

        // The local is reused for the second list; a null cluster list skips this check.
        names = host.getClusterSharedNames();

        if(Objects.nonNull(names)) {

            for (String clusterSharedNames : names) {
                if (clusterSharedNames.length() > 1024) {
                    LOGGER.error(who + "[" + host + "] failed " + "Cluster share name exceeded character length.");
                    throw new InvalidRequestException("clusterSharedNames", "host.error.hostname.limitexceed");
                }
            }
        }
    }
}
