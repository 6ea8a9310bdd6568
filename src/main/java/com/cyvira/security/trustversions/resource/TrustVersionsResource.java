/*
 * Exposes two read-only REST endpoints under /security/trust-versions. Both require the OPERATIONS
 * VIEW operation in the SECURITY/TRUST-VERSIONS namespace and are offered from API version 4.0.
 * The list endpoint turns the sort and page parameters into a LimitOffsetPageRequest, fetches a
 * page from TrustVersionsService, rejects an offset that lies past the data, records the total
 * count and wraps the page for the response. The details endpoint validates the include parameter,
 * asks the service for one trust version's CA details, and lets the ResourceAssembler fill the
 * requested relationships before returning the result.
 */
package com.cyvira.security.trustversions.resource;

import static com.cyvira.security.trustversions.common.TrustVersionsConstants.DEFAULT_PAGE_LIMIT_STR;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.DEFAULT_PAGE_OFFSET_STR;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.DEFAULT_SORT_FIELD;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.INCLUDE;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.PAGE_LIMIT;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.PAGE_OFFSET;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.SECURITY;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.SORT;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.TRUST_VERSIONS;
import static com.cyvira.security.trustversions.common.TrustVersionsConstants.TRUST_VERSIONS_URI_PATH;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.trustversions.common.TrustVersionsConstants;
import com.cyvira.security.trustversions.dto.NbcaDetailsForTrustVersionResponse;
import com.cyvira.security.trustversions.dto.TrustVersionsResponseDto;
import com.cyvira.security.trustversions.exception.TrustVersionDoesNotExistException;
import com.cyvira.security.trustversions.service.TrustVersionsService;
import com.cyvira.security.trustversions.util.TrustVersionIncludeHelper;

import java.util.List;
import java.util.Set;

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
 * The mapping path repeats TRUST_VERSIONS_URI_PATH as a literal, and the namespace repeats the
 * segments of BASE_NAMESPACE, so both must be kept in step with the constants.
 */
@RestController
@RequestMapping("/security/trust-versions")
@AuthorizationNamespace(objectNamespace = { SECURITY, TRUST_VERSIONS })
public class TrustVersionsResource {

    private static final ILogger LOGGER = LoggerFactory.getLogger(TrustVersionsResource.class);
    // Added to the front of log lines so that each message names this class.
    private static final String LOG_PREFIX = TrustVersionsResource.class.getName() + " ";

    /**
     * Service for trustversions.
     */
    @Autowired
    private TrustVersionsService trustVersionsService;

    /**
     * Used to assemble the NbcaDetailsForTrustVersionResponse response
     */
    @Autowired
    private ResourceAssembler resourceAssembler;



    /**
     * default constructor
     *
     */
    public TrustVersionsResource(){
        LOGGER.debug(LOG_PREFIX + "Controller initialized");
    }


    /**
     * Get trust versions api
     * It supports
     * sort= -<attribute-name>
     * page[offset]= 1
     * page[limit]=20
     *
     * @param sort -createdDateTime
     * @param pageSize 20
     * @param pageOffset  0
     * @return page of TrustVersionsResponseDto
     * @throws NBExpressionVisitException exception in converting sort expression to filter expression
     * @throws InvalidInputException invalid query parameters
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<TrustVersionsResponseDto>>> getTrustVersionsList(
            @RequestParam(name = SORT, required = false, defaultValue = DEFAULT_SORT_FIELD) String sort,
            @RequestParam(name = PAGE_LIMIT, required = false, defaultValue = DEFAULT_PAGE_LIMIT_STR) Integer pageSize,
            @RequestParam(name = PAGE_OFFSET, required = false, defaultValue = DEFAULT_PAGE_OFFSET_STR) Integer pageOffset
    ) throws NBExpressionVisitException, InvalidInputException {

        final String who = "getTrustVersionsList";
        LOGGER.entering("getTrustVersionsList called");

        LOGGER.debug(LOG_PREFIX + " " + who + "sort: " + sort);
        LOGGER.debug(LOG_PREFIX + " " + who + "page size: " + pageSize);
        LOGGER.debug(LOG_PREFIX + " " + who + "page offset: " + pageOffset);
        LOGGER.debug(LOG_PREFIX + TRUST_VERSIONS_URI_PATH);

        // Missing parameters fall back to the annotation defaults, so a request with no query
        // string becomes limit 10, offset 0, sorted by -createdDateTime.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset,
                JSONAPIParameterParser.parseSort(sort));

        Page<TrustVersionsResponseDto> result = trustVersionsService.getTrustVersionsList(pageRequest);
        // The service is queried before the offset is checked because the check needs the total
        // count. An offset of 0 always passes; any other offset must point at an existing element.
        // With 5 trust versions, offset 4 passes because 5 >= 5, while offset 5 fails because 5 >=
        // 6 is false.
        if (!(pageOffset == 0 || result.getTotalElements() >= (pageOffset + 1))) {
            throw new InvalidInputException(new LocalizableMessage("security.error.apikeys.InvalidPageOffset"));
        }
        // Set after the check and before wrapping, so the page request handed to PageWrapper.of
        // already carries the total element count.
        pageRequest.setTotalCount(result.getTotalElements());
        return new ResponseEntity<>(PageWrapper.of(result, pageRequest, ""), HttpStatus.OK);
    }

    /**
     * get ca details by trust version query.
     * @param trustVersion trust version name
     * @param include fields to be included in query
     * @return NbcaDetailsForTrustVersionResponse
     * @throws GenericException general errors
     * @throws TrustVersionDoesNotExistException trust version not found error
     * @throws InvalidInputException invalid query parameters
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/{trustVersion}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<NbcaDetailsForTrustVersionResponse> getNbcaDetailsByTrustVersionQuery(
            @PathVariable("trustVersion") String trustVersion,
            @RequestParam(name = INCLUDE, required = false) String include)
            throws GenericException, TrustVersionDoesNotExistException, InvalidInputException {

        LOGGER.info(LOG_PREFIX + "Entering getNbcaDetailsByTrustVersionQuery() to read CA details for trustVersion: ["
                + trustVersion + "]");

        // Checks the raw include value against VALID_INCLUDES, and the parsed set tells the
        // service which related data the caller asked for.
        Set<String> givenIncludes = JSONAPIParameterParser.parseInclude(TrustVersionsConstants.VALID_INCLUDES, include);
        NbcaDetailsForTrustVersionResponse nbcaDetailsResponse = trustVersionsService.
                getNbcaDetailsByTrustVersionQuery(trustVersion, givenIncludes);
        // The assembler gets relationship names derived from the same raw include string, so one
        // include value drives both what the service loads and which relationships the assembler
        // fills on the response.
        resourceAssembler.assembleRelationships(TrustVersionIncludeHelper.convertIncludesToRelationshipNames(include), nbcaDetailsResponse);
        // Logs the whole response through its toString, which shows the trust version, the CA list
        // and the links.
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getNbcaDetailsByTrustVersionQuery: " + nbcaDetailsResponse);

        // Returns status 200 with an empty header set.
        return new ResponseEntity<>(nbcaDetailsResponse, new HttpHeaders(), HttpStatus.OK);
    }
}
