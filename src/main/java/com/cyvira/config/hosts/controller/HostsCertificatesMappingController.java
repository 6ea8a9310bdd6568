/*
 * Serves read-only REST endpoints for host-to-certificate mappings: a paged, filtered and sorted
 * listing, a lookup for one host, and a summary report. Each handler logs its inputs through
 * Logger with a per-method prefix and hands the data work to the injected IHostsService. It then
 * wraps the result in a ResponseEntity with status OK. Only the listing adds checks of its own: it
 * checks the requested offset against the total count and narrows that count to int before the
 * page and the request go to PageWrapper.
 */
package com.cyvira.config.hosts.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.hosts.beans.HostCertificateMappingDto;
import com.cyvira.config.hosts.beans.HostCertificateReportDto;
import com.cyvira.config.hosts.exception.HostIdDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.InvalidRequestException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level namespace covers CyviRa certificate management. Each endpoint below needs
 * only VIEW within it.
 */
@RestController
@RequestMapping("/config/hosts-certificate-mappings")
@AuthorizationNamespace(objectNamespace = {"SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES"})
public class HostsCertificatesMappingController {
    // Field-injected service shared by all three endpoints; this controller keeps no other state,
    // so every request reads through this one instance.
    @Autowired
    private IHostsService hostService;

    /**
     * Get all CyviRa hosts certificates mapping details.

     * @param filterQuery filter string to query on
     * @param sortByField sort on fields
     * @param pageSize size of the page
     * @param pageOffset offset of the page
     * @param locale request locale
     *
     * @return ResponseEntity<JSONAPIDocument<List<HostCertificateMappingDto>>>
     * @throws IOException When the mappings count exceeds the max integer value
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<JSONAPIDocument<List<HostCertificateMappingDto>>> getHostCertificateMappings(
            @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = "-hostCreatedDateTime") String sortByField,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
            Locale locale) throws ExpressionVisitException, IOException, InvalidRequestException {

        // Prefix put in front of every log line from this call, giving
        // ":getHostCertificateMappings - API called" and similar.
        String who = ":" + "getHostCertificateMappings" + " - ";
        Logger.log(who + "API called");
        Logger.log(who + "filter value " + filterQuery);
        Logger.log(who + "sort field " + sortByField);
        Logger.log(who + "page size " + pageSize);
        Logger.log(who + "page offset " + pageOffset);

        // The sort string uses JSON:API sort syntax, where a leading minus means descending, so
        // the default "-hostCreatedDateTime" lists the newest hosts first; the parsed sort travels
        // with the limit and offset in one page request.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset,
                JSONAPIParameterParser.parseSort(sortByField));

        // The service is queried before the offset is checked, so its total count is what the
        // offset is checked against.
        Page<HostCertificateMappingDto> result =
                hostService.getHostCertificateMappings(filterQuery, pageRequest);

        // Throw exception if the pageOffset is invalid. We can allow pageOffset to be 0 but it should
        // be within the valid range also.
        // Valid offset range is between 0 and (totalElements - 1).
        if (pageOffset != 0 && result.getTotalElements() < pageOffset + 1) {
            // Example: with 5 matching mappings, offsets 0 to 4 pass and offset 5 fails because 5
            // < 5 + 1; offset 0 always passes, so an empty result still returns an empty page
            // rather than an error.
            Logger.error(who + "Invalid page offset");
            throw new InvalidRequestException("common.error.pageoffset.Invalid");
        }
        // This check must come before the cast below, since a long count above Integer.MAX_VALUE
        // would wrap to a wrong int total.
        if( result.getTotalElements() > Integer.MAX_VALUE ){
            Logger.error(who + "Hosts mappings count exceed max integer value");
            throw new IOException("Hosts mappings exceed max integer value");
        }

        // The total is stored on the page request after both checks, so PageWrapper receives a
        // count that has passed the int range check.
        pageRequest.setTotalCount((int)result.getTotalElements());
        return new ResponseEntity<>(
                PageWrapper.of(result, pageRequest, filterQuery),
                HttpStatus.OK);
    }

    /**
     * Get all mapping details for the host.

     * @param hostId CyviRa Server ID
     * @param locale request locale
     *
     * @return ResponseEntity<HostCertificateMappingDto>
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{hostId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<HostCertificateMappingDto> getHostCertificateMappingsByHostId(
            @PathVariable String hostId,
            Locale locale) throws HostIdDoesNotExistServiceException {
        String who = ":" + "getHostCertificateMappingsByHostId" + " - ";
        Logger.log(who + "API called for HostId id " + hostId);
        // Absence is reported by an empty Optional, not by null, and is turned into an exception
        // below.
        Optional<HostCertificateMappingDto> hostCertMappingRecord = hostService.getHostCertMappingByHostId(hostId);

        if(!hostCertMappingRecord.isPresent()){
            // The missing host id is carried in the exception, so the error can name which id was
            // not found.
            throw new HostIdDoesNotExistServiceException(hostId);
        }
        // Safe to unwrap here because the empty case has already thrown above.
        HostCertificateMappingDto hostCertificateMappingRecordData = hostCertMappingRecord.get();
        return new ResponseEntity<>(hostCertificateMappingRecordData, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Get hosts certificates mapping report.
     *
     * @return ResponseEntity<HostCertificateReportDto>
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/report", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<HostCertificateReportDto> getHostCertificateReport() {

        String who = ":" + "getHostCertificateReport" + " - ";
        Logger.log(who + "API called");

        // Takes no parameters, filter or paging; the service's report is returned unchanged with
        // empty headers and status OK.
        HostCertificateReportDto hostCertMappingReport = hostService.getHostCertificateReport();

        return new ResponseEntity<>(hostCertMappingReport, new HttpHeaders(), HttpStatus.OK);
    }
}
