/*
 * Serves HTTP endpoints for certificate authorities: a paged, filterable CA list, lookup of one CA
 * by fingerprint, and the steps of a CA migration (initiate, activate, complete, decommission,
 * database sync, listing hosts still pending trust, and a migration summary). Each handler logs,
 * checks any request body through validateInputDataFields, then passes the call to the injected
 * NbcaService, or to NbcaDBUpdate for the database sync, and turns the result into a status code.
 * The controller keeps no state between requests beyond the two injected services and the logger,
 * so migration-state checks happen in those services and reach the client as the declared
 * exceptions.
 */
package com.cyvira.security.certificateauthorities.resource;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.NoLimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificateauthorities.dto.NbcaGetCAResponseDto;
import com.cyvira.security.certificateauthorities.dto.NbcaGetHostsPendingTrustPropagation;
import com.cyvira.security.certificateauthorities.dto.NbcaInitiateCAMigrationRequestDto;
import com.cyvira.security.certificateauthorities.dto.NbcaInitiateCAMigrationResponseDto;
import com.cyvira.security.certificateauthorities.dto.NbcaMigationCompleteRequestDto;
import com.cyvira.security.certificateauthorities.dto.NbcaMigrationActivateRequestDto;
import com.cyvira.security.certificateauthorities.dto.NbcaMigrationSummaryResponseDto;
import com.cyvira.security.certificateauthorities.exception.NbcaActivateTrustPendingException;
import com.cyvira.security.certificateauthorities.exception.NbcaActivationException;
import com.cyvira.security.certificateauthorities.exception.NbcaCANotFoundException;
import com.cyvira.security.certificateauthorities.exception.NbcaCANotFoundInNbException;
import com.cyvira.security.certificateauthorities.exception.NbcaCompleteRenewalPendingException;
import com.cyvira.security.certificateauthorities.exception.NbcaDecomCAInvalidStateException;
import com.cyvira.security.certificateauthorities.exception.NbcaDecommissionException;
import com.cyvira.security.certificateauthorities.exception.NbcaGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateAfterActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateCAMigrationException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostInitiateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePreActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePreCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaMigrationCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaMigrationNotInProgressException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostActiGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostCompltGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostInitGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaSyncMigrationDBException;
import com.cyvira.security.certificateauthorities.service.NbcaDBUpdate;
import com.cyvira.security.certificateauthorities.service.NbcaService;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * Controller class for Certificate Authorities
 *
 */

@RestController
@RequestMapping("/security/certificate-authorities")
@AuthorizationNamespace(objectNamespace = {
        "SECURITY",
        "CERTIFICATE-MANAGEMENT",
        "CERTIFICATE-AUTHORITIES"
        })
public class NbcaResource {
    // One static logger is shared by every handler in this controller.
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbcaResource.class);
    // The fully qualified class name plus a space, put in front of log messages so their source
    // can be found.
    private final static String LOG_PREFIX = NbcaResource.class.getName() + " ";
    
    // Field injection happens after the constructor has run, so these services can only be used
    // from the handler methods.
    @Autowired
    private NbcaService nbcaService;

    @Autowired
    private NbcaDBUpdate nbcaDBUpdate;
    // Only logs; it must not touch nbcaService or nbcaDBUpdate because they are still null at this
    // point.
    public NbcaResource() {

        LOGGER.debug(LOG_PREFIX + "Controller initialized");
    }

    @GetMapping(produces = "application/vnd.cyvira+json")
    @RequiresNoOperation
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<NbcaGetCAResponseDto>>> getCAList(

            @RequestParam(name = "filter", required = false, defaultValue = " ") String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = "nbcaDetailsId") String sort,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[disable]", required = false, defaultValue = "false") boolean disablePagination,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
            throws NBExpressionVisitException, InvalidInputException {

        // Label used in this method's debug lines; it is joined to the message with no separator,
        // giving text like "getCAListfilter value: ".
        final String who = "getCAList";
        LOGGER.entering("getCAList called");

        // The filter defaults to a single space rather than an empty string when the parameter is
        // absent, and is passed to the service as is.
        LOGGER.debug(LOG_PREFIX + " "+who+"filter value: " + filterQuery);

        LOGGER.debug(LOG_PREFIX + " "+who+"sort: " + sort);

        LOGGER.debug(LOG_PREFIX + " "+who+"page offset: " + pageOffset);

        //Set page size to Integer.MAX_VALUE to return all results
        if (disablePagination) {

            pageSize = Integer.MAX_VALUE;
        }
        LOGGER.debug(LOG_PREFIX + " "+who+"page size: " + pageSize);

        LOGGER.debug(LOG_PREFIX + "/security/certificate-authorities");
        Pageable pageable;

        // With paging disabled, a NoLimitOffsetPageRequest carrying only the sort is built, so
        // page[limit] and page[offset] do not shape that request; otherwise limit, offset and sort
        // all go into a LimitOffsetPageRequest.
        if (disablePagination) {

            // parseSort turns the JSON:API sort string into a Spring Sort; the default sorts by
            // nbcaDetailsId.
            pageable = new NoLimitOffsetPageRequest(JSONAPIParameterParser.parseSort(sort));
        } else {

            pageable = new LimitOffsetPageRequest(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sort));
        }

        Page<NbcaGetCAResponseDto> result = nbcaService.getCAList(filterQuery,(LimitOffsetPageRequest) pageable);

        // An offset past the last element is rejected after the query rather than returning an
        // empty page. Example: with 10 CAs, offset 9 passes (10 < 10 is false) but offset 10 fails
        // (10 < 11). Offset 0 is always allowed, so an empty result still comes back normally.
        if ((pageOffset != 0) && (result.getTotalElements() < pageOffset + 1)) {

            // The message key is the one from the API keys module; only the key is given, and the
            // text is resolved from it.
            throw new InvalidInputException(new LocalizableMessage("security.error.apikeys.InvalidPageOffset"));
        }

        // The page, the pageable and the filter are wrapped together into the JSON:API document,
        // so the response can carry paging details as well as the rows.
        return new ResponseEntity<>(PageWrapper.of(result, pageable, filterQuery), HttpStatus.OK);
    }

    /*
     * API to get a particular CA with given fingerprint
     */
    @RequiresNoOperation
    @GetMapping(value = "/{fingerprint}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<NbcaGetCAResponseDto> getCAWithFingerprint(@PathVariable("fingerprint") String fingerprint){

        // Logs only the base path; the fingerprint itself is not logged.
        LOGGER.debug(LOG_PREFIX + "/security/certificate-authorities");

        NbcaGetCAResponseDto responseDto = nbcaService.getCAWithFingerprint(fingerprint);

        // The service signals an unknown fingerprint with null, which becomes a 404 with an empty
        // body instead of an exception.
        if( responseDto == null ) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
        return new ResponseEntity<>(responseDto, HttpStatus.OK);
    }


    /*
     * API to initiate the CA migration
     */

    @RequiresOperation(operation = {
            "OPERATIONS",
            "SECURITY",
            "CERTIFICATE-MANAGEMENT",
            "CERTIFICATE-AUTHORITIES",
            "MIGRATE-CA"
        })
    @PostMapping(path = "/initiate-migration", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<NbcaInitiateCAMigrationResponseDto> initiateCAMigration(
            @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader,
            @Valid @RequestBody NbcaInitiateCAMigrationRequestDto initiateCAMigrationRequestDto, BindingResult result)
            throws NbcaInitiateCAMigrationException, NbcaInitiateAfterActivateException, NbcaInvalidStatePostInitiateException, NbcaPostInitGetMigrationSummaryException, NbcaGetMigrationSummaryException {

        LOGGER.debug(LOG_PREFIX + "/initiate-migration");

        // Bean validation errors are checked before the service call, so an invalid body never
        // starts a migration. The check throws CyviRaValidationException instead of returning a
        // response.
        validateInputDataFields(result);
        // The audit reason header is optional, so a null reason may be passed on to the service.
        NbcaInitiateCAMigrationResponseDto responseDto = nbcaService.initiateCAMigration(initiateCAMigrationRequestDto, auditReasonHeader);
        // A successful initiation answers 201 Created with the service's response DTO as the body.
        return new ResponseEntity<>(responseDto, HttpStatus.CREATED);
    }

    /*
     * API to activate the new CA
     */

    @RequiresOperation(operation = {
            "OPERATIONS",
            "SECURITY",
            "CERTIFICATE-MANAGEMENT",
            "CERTIFICATE-AUTHORITIES",
            "MIGRATE-CA"
        })
    @PostMapping(value = "/activate")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> activateNewCA(
            @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader,
            @Valid @RequestBody(required = false) NbcaMigrationActivateRequestDto nbcaMigrationActivateRequest,
            BindingResult result) throws NbcaActivationException, NbcaMigrationNotInProgressException, NbcaInvalidStatePreActivateException, NbcaInvalidStatePostActivateException, NbcaPostActiGetMigrationSummaryException, NbcaGetMigrationSummaryException, NbcaActivateTrustPendingException {

        LOGGER.debug(LOG_PREFIX + "/activate");

        // The body is optional here, but when one is sent its bean validation errors are still
        // checked before any activation starts.
        validateInputDataFields(result);

        //Without a request body the activation is not forced
        if(nbcaMigrationActivateRequest == null) {
            nbcaService.activateNewCA(auditReasonHeader,false);
        }else {
            // With a body, the force flag from the request decides whether activation is forced.
            nbcaService.activateNewCA(auditReasonHeader,nbcaMigrationActivateRequest.isForce());
        }
        // Activation returns 204 with no body; failures and state problems arrive as the declared
        // exceptions.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /*
     * API to mark the CA migration as complete
     */
    @RequiresOperation(operation = {
            "OPERATIONS",
            "SECURITY",
            "CERTIFICATE-MANAGEMENT",
            "CERTIFICATE-AUTHORITIES",
            "MIGRATE-CA"
        })
    @PostMapping(value = "/migration-complete")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> migrationComplete(
            @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader,
            @Valid @RequestBody(required = false) NbcaMigationCompleteRequestDto nbcaMigrationCompleteRequest,
            BindingResult result)
            throws NbcaMigrationCompleteException, NbcaMigrationNotInProgressException, NbcaInvalidStatePreCompleteException, NbcaInvalidStatePostCompleteException, NbcaGetMigrationSummaryException, NbcaPostCompltGetMigrationSummaryException, NbcaCompleteRenewalPendingException {

        LOGGER.debug(LOG_PREFIX + "/migration-complete");

        // The same body checks and force logic as activation, applied to marking the migration
        // complete.
        validateInputDataFields(result);

        //Without a request body the completion is not forced
        if(nbcaMigrationCompleteRequest == null) {
            nbcaService.migrationComplete(auditReasonHeader,false);
        }else {
            nbcaService.migrationComplete(auditReasonHeader,nbcaMigrationCompleteRequest.isForce());
        }
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /*
     * API to decommission the selected CA
     */
    @RequiresOperation(operation = {
            "OPERATIONS",
            "SECURITY",
            "CERTIFICATE-MANAGEMENT",
            "CERTIFICATE-AUTHORITIES",
            "MIGRATE-CA"
        })
    @PostMapping("{fingerprint}/decommission")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> decommissionCA(
    		@PathVariable("fingerprint") String fingerprint,
            @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader)
            throws NbcaDecommissionException, NbcaCANotFoundException, NbcaDecomCAInvalidStateException {

        LOGGER.debug(LOG_PREFIX + "/decommission");

        // The path has no leading slash but still resolves under the class mapping, giving
        // /security/certificate-authorities/{fingerprint}/decommission. An unknown CA or a CA in
        // the wrong state surfaces as the declared exceptions.
        nbcaService.decommissionCA(fingerprint, auditReasonHeader);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

     /*
     * API to synchronize the migration DB
     */
    @RequiresOperation(operation = {
            "OPERATIONS",
            "SECURITY",
            "CERTIFICATE-MANAGEMENT",
            "CERTIFICATE-AUTHORITIES",
            "MIGRATE-CA"
        })
    @PostMapping("/sync-migration-db")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> syncMigrationDB(
            @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader)
            throws NbcaSyncMigrationDBException {
        LOGGER.debug(LOG_PREFIX + "/sync-migration-db");
        // Unlike the other migration endpoints, this one goes to NbcaDBUpdate instead of
        // NbcaService, and it takes no body.
        nbcaDBUpdate.syncMigrationDB(auditReasonHeader);

        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /*
     * API to list all the hosts which are yet to receive the trust from the new CA
     */
    @RequiresOperations(value = {
            @RequiresOperation(operation = {
                "OPERATIONS",
                "SECURITY",
                "CERTIFICATE-MANAGEMENT",
                "CERTIFICATE-AUTHORITIES",
                "MIGRATE-CA"
                }),
            @RequiresOperation(operation = {
                    "OPERATIONS",
                    "SECURITY",
                    "CERTIFICATE-MANAGEMENT",
                    "CERTIFICATE-AUTHORITIES",
                    "VIEW-HOSTS-MIGRATE-CA"
                })
        }, logicalOperator = RequiresOperations.LogicalOperator.OR)
    @GetMapping(value = "/hosts-pending-trust-propagation", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<NbcaGetHostsPendingTrustPropagation>> pendingHostsTrustPropagation()
            throws GenericCAException, GenericException {

        // The OR combination of the two operations lets callers holding either MIGRATE-CA or
        // VIEW-HOSTS-MIGRATE-CA read this list without being able to run the migration.
        LOGGER.entering(LOG_PREFIX + "/hosts-pending-trust-propagation");

        List<NbcaGetHostsPendingTrustPropagation> pendingTrustPropagationDto = nbcaService.getHostsPendingTrustPropagation();

        // The list is returned as a plain JSON array with 200; how an empty result is represented
        // depends on the service.
        return new ResponseEntity<>(pendingTrustPropagationDto, HttpStatus.OK);
    }

    /*
     * API to get the migration summary
     */
    @GetMapping(value = "/migration-summary", produces = "application/vnd.cyvira+json")
    @RequiresNoOperation
    @VersionedResource(from = "4.0")
    public ResponseEntity<NbcaMigrationSummaryResponseDto> getNbcaMigrationSummary()
            throws NbcaCANotFoundInNbException, NbcaGetMigrationSummaryException {

        // This endpoint logs at info level, unlike the debug logging elsewhere, and needs no
        // operation, so any authenticated caller can read the summary.
        LOGGER.info(LOG_PREFIX + "Entering getNbcaMigrationSummary() to fetch migration summary.");
        NbcaMigrationSummaryResponseDto nbcaMigrationSummaryResponse = nbcaService.getNbcaMigrationSummary();
        // The whole response DTO is put into the log through its string form.
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getNbcaMigrationSummary: " + nbcaMigrationSummaryResponse);
        return new ResponseEntity<>(nbcaMigrationSummaryResponse, HttpStatus.OK);
    }

    /**
     * Validate the body fields if all enabled restrictions are satisfied
     * 
     * @param bindingResult has errors if validation fails
     */
    private void validateInputDataFields(BindingResult bindingResult) {
        // Without binding errors the method returns normally and the caller goes on to the
        // service; with any error it throws and the service is never reached.
        if (bindingResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();

            // Only field errors are listed. An object-level error still causes the throw below but
            // adds nothing to the field text.
            for (FieldError error : bindingResult.getFieldErrors()) {

                // The first error is written without a leading separator and later ones are
                // prefixed with ", ". For example, two errors give "force: must not be null,
                // reason: size must be between 1 and 64".
                if (fields.length() == 0) {
                    fields.append(error.getField()).append(": ").append(error.getDefaultMessage());
                } else {
                    fields.append(", ").append(error.getField()).append(": ").append(error.getDefaultMessage());
                }
                // Each bad field is also logged on its own, so the log holds one line per field as
                // well as the combined message.
                LOGGER.error(LOG_PREFIX + "Invalid data in input field: " + error.getField() + " reason: "
                        + error.getDefaultMessage());
            }
            // The BindingResult is attached to the exception together with the joined text, so the
            // per-field errors remain available after the throw.
            throw new CyviRaValidationException("Invalid request fields: " + fields.toString(), bindingResult);
        }
    }
}
