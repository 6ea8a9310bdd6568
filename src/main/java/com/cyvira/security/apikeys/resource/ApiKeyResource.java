/*
 * REST controller for API keys under /security/api-keys, with list, read-by-tag, create, update
 * and delete endpoints, each marked as versioned from 3.0 and producing or consuming the vendor
 * JSON media type. Every handler hands the real work to the injected ApiKeyService. The read
 * endpoint first converts the stored ApiKey record into a response DTO through the injected Mapper
 * and then lets the service adjust that DTO. Create and update check the binding result of the
 * validated body before anything else and stop with a CyviRaValidationException that lists the
 * field errors. Listing builds a limit/offset page request, queries the service, and rejects an
 * offset at or beyond the total count.
 */
package com.cyvira.security.apikeys.resource;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.apikey.exception.ApiKeyGenerationException;
import com.cyvira.security.apikeys.dao.table.ApiKey;
import com.cyvira.security.apikeys.dto.ApiKeyCreateRequestDto;
import com.cyvira.security.apikeys.dto.ApiKeyCreateResponseDto;
import com.cyvira.security.apikeys.dto.ApiKeyGetResponseDto;
import com.cyvira.security.apikeys.dto.ApiKeyUpdateReqDto;
import com.cyvira.security.apikeys.exception.ApiKeyGenericException;
import com.cyvira.security.apikeys.mapper.Mapper;
import com.cyvira.security.apikeys.service.ApiKeyService;
import com.cyvira.security.exception.EntityDoesnotExistException;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
@RequestMapping("/security/api-keys")
public class ApiKeyResource {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ApiKeyResource.class);

    /**
     * Added to every log message so each entry carries the fully qualified class name.
     */
    private static final String LOG_PREFIX = ApiKeyResource.class.getName() + " ";

    @Autowired
    private ApiKeyService apiKeyService;

    /**
     * Injected by type through the Mapper interface; only the read endpoint uses it.
     */
    @Autowired
    private Mapper apiKeyDtoMapper;

    public ApiKeyResource() {
        LOGGER.debug(LOG_PREFIX + "Controller initialized");
    }

    /**
     * The defaults are a single-space filter, sort "-expiryDateTime", a page limit of 10 and an
     * offset of 0; in JSON:API sort syntax a leading minus asks for descending order.
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<JSONAPIDocument<List<ApiKeyGetResponseDto>>> listAllApiKeys(@RequestParam(name = "filter", required = false, defaultValue = " ") final String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = "-expiryDateTime") final String sort,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") final Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") final Integer pageOffset)
            throws NBExpressionVisitException, DuplicatePropertyNamesException, IOException, ApiKeyGenerationException, ApiKeyGenericException, InvalidInputException {
        final String who = ":listApiKeys: ";
        LOGGER.debug(LOG_PREFIX + " " + who + "listApiKeys called");
        LOGGER.debug(LOG_PREFIX + " " + who + "filter value: " + filterQuery);
        LOGGER.debug(LOG_PREFIX + " " + who + "sort: " + sort);
        LOGGER.debug(LOG_PREFIX + " " + who + "page size: " + pageSize);
        LOGGER.debug(LOG_PREFIX + " " + who + "page offset: " + pageOffset);

        // The sort string is parsed into the page request before the query, so the service
        // receives limit, offset and ordering together.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sort));

        Page<ApiKeyGetResponseDto> result = apiKeyService.listAllApiKeys(filterQuery, pageRequest);

        // This check runs only after the query and only for a non-zero offset. With 5 matching
        // keys, offset 4 passes (5 is not below 5) and offset 5 fails (5 < 6) with
        // InvalidPageOffset. An offset of 0 is never rejected, so an empty result yields an empty
        // page rather than an error.
        if (pageOffset != 0) {
            if (result.getTotalElements() < (pageOffset + 1)) {
                throw new InvalidInputException(new LocalizableMessage("security.error.apikeys.InvalidPageOffset"));
            }
        }

        // The total is copied into the page request before PageWrapper combines the page, the
        // request and the filter into the response document.
        pageRequest.setTotalCount(result.getTotalElements());
        return new ResponseEntity<>(PageWrapper.of(result, pageRequest, filterQuery), HttpStatus.OK);
    }

    @GetMapping(value = "/{apiKeyTag}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<ApiKeyGetResponseDto> getApiKeyDetailsByTag(@PathVariable("apiKeyTag") final String apiKeyTag)
            throws IOException, ApiKeyGenericException {
        LOGGER.info(LOG_PREFIX + "Reading api-key details for apiKeyTag: [" + apiKeyTag + "]");
        final ApiKey apiKeyRecord = apiKeyService.getByApiKeyTag(apiKeyTag);
        // The service signals an unknown tag by returning null, and that case becomes
        // EntityDoesnotExistException with code 9354.
        if (null == apiKeyRecord) {
            LOGGER.error(LOG_PREFIX + "api-key details of apiKeyTag: [" + apiKeyTag + "] does not exist.");
            throw new EntityDoesnotExistException(9354);
        }

        final ApiKeyGetResponseDto apiKeyDto = apiKeyDtoMapper.convertClassType(apiKeyRecord, ApiKeyGetResponseDto.class);
        // The return value is ignored, so whatever updateApiKeyGetResponseDto changes has to be
        // done on this DTO object, after the conversion has filled it.
        apiKeyService.updateApiKeyGetResponseDto(apiKeyDto);
        LOGGER.info(LOG_PREFIX + "details for apiKeyTag : [" + apiKeyDto + "]");
        return new ResponseEntity<>(apiKeyDto, new HttpHeaders(), HttpStatus.OK);
    }

    @PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<ApiKeyCreateResponseDto> createAPIKeyRecord(@Valid @RequestBody final ApiKeyCreateRequestDto apiKeyRequestData, final BindingResult result)
            throws IOException, ApiKeyGenerationException, ApiKeyGenericException, InvalidInputException {
        // Validation runs before the service call, so an invalid body never reaches
        // createApiKeyRecord. Spring fills this BindingResult instead of throwing only because it
        // directly follows the @Valid parameter.
        validateInputDataFields(result);
        final ApiKeyCreateResponseDto apikeyResponse = apiKeyService.createApiKeyRecord(apiKeyRequestData);
        // The Location URI is the current servlet mapping plus the resource path, with the new
        // key's tag expanded into the placeholder; for example, a tag abc gives
        // .../security/api-keys/abc.
        final URI location = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/security/api-keys/{apiKeyTag}").build().expand(apikeyResponse.getApiKeyTag()).toUri();
        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);
        // Answers 201 Created with the generated key data in the body and the Location header
        // pointing at the read endpoint.
        return new ResponseEntity<>(apikeyResponse, httpHeaders, HttpStatus.CREATED);
    }

    @PatchMapping(value = "/{apiKeyTag}", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<?> updateApiKeyRecord(@PathVariable("apiKeyTag") final String apiKeyTag,
            @Valid @RequestBody final ApiKeyUpdateReqDto apiKeyUpdateReqDto,
            final BindingResult result)
            throws ApiKeyGenericException, IOException, InvalidInputException {
        // As with create, invalid fields stop the request before the service sees the tag or the
        // body.
        validateInputDataFields(result);
        apiKeyService.updateApiKeyRecord(apiKeyUpdateReqDto, apiKeyTag);
        // Success returns 204 with no body, whatever the service did.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    @DeleteMapping(value = "/{apiKeyTag}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<?> deleteApiKeyRecord(@PathVariable("apiKeyTag") final String apiKeyTag) throws IOException, ApiKeyGenericException {
        // Not-found and other failures reach the client only as exceptions from the service; a
        // normal return always gives 204.
        apiKeyService.deleteApiKeyRecord(apiKeyTag);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Validate the resource data object.
     */
    private void validateInputDataFields(final BindingResult bindingResult) {
        // hasErrors also counts object-level errors, but only field errors are added to the text,
        // so such a failure can produce an empty field list in the message.
        if (bindingResult.hasErrors()) {
            final StringBuilder fields = new StringBuilder();
            for (final FieldError error : bindingResult.getFieldErrors()) {
                // The first entry has no separator, so the text reads "a: x, b: y" and never
                // begins with a comma.
                if (fields.length() == 0) {
                    fields.append(error.getField()).append(": ").append(error.getDefaultMessage());
                } else {
                    fields.append(", ").append(error.getField()).append(": ").append(error.getDefaultMessage());
                }
                // Each field error is also logged on its own, so the log keeps every reason even
                // when the joined message is long.
                LOGGER.error(LOG_PREFIX + "Invalid data in input field: " + error.getField() + " reason: " + error.getDefaultMessage());
            }
            // The binding result travels with the exception alongside the joined text, for example
            // "Invalid request fields: name: msg".
            throw new CyviRaValidationException("Invalid request fields: " + fields.toString(), bindingResult);
        }
    }
}
