/*
 * REST endpoints under /config/media-servers for a paged list and for a single lookup by host
 * name, both delegating to MediaServerService. The list call turns query parameters into a
 * LimitOffsetPageRequest and a MediaServerFieldSet, and fetches one page with the filter. It then
 * writes the overall element count back onto the page request. Finally it wraps page, request,
 * filter and field set into a JSON:API document with PageWrapper. An IllegalArgumentException
 * while building or fetching is reported as InvalidPageParameterException.
 */
package com.cyvira.config.mediaserver.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.InvalidPageParameterException;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.mediaserver.service.MediaServerService;
import com.cyvira.config.mediaserver.util.MediaServerFieldSet;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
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

@RestController
@RequestMapping("/config/media-servers")
public class MediaServerController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MediaServerController.class);

    private static final String PAGE_LIMIT_STR = "10";
    private static final String PAGE_OFFSET_STR = "0";

    @Autowired
    private MediaServerService mediaServerService;

    /**
     * Get list of all media servers.
     *
     * @return paged list of media servers.
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<MediaServerDto>>> getMediaServerList(
            @RequestParam(value = "fieldset[mediaServer]", required = false) String fieldset,
            @RequestParam(value = "filter", required = false) String filter,
            @RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset,
            @RequestParam(name = "sort", required = false) String sort) throws NBException, InvalidPageParameterException, InvalidInputException {

        // These are declared outside the try block because the response built after it needs them.
        LimitOffsetPageRequest pageRequest = null;
        Page<MediaServerDto> mediaServersPage = null;
        Map<String, String> fieldSetMap = null;
        try {

            // If building the page request or parsing the sort string throws
            // IllegalArgumentException, the catch below turns it into a paging parameter error.
            pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset,
                    JSONAPIParameterParser.parseSort(sort));

            LOGGER.debug("Page request: " + pageRequest.toString());

            MediaServerFieldSet fieldSetRequest = new MediaServerFieldSet(fieldset);
            mediaServersPage = mediaServerService.fetchAll(filter, pageRequest, fieldSetRequest);
            // Total count is set to the number of elements across all pages, not just the
            // returned page.
            pageRequest.setTotalCount((int) mediaServersPage.getTotalElements());

            fieldSetMap = new HashMap<>();
            // The field set is echoed back to the wrapper only when one was given and it is
            // minimal. Otherwise an empty map is passed.
            if(!StringUtils.isBlank(fieldset) && fieldSetRequest.isMinimal()){
                fieldSetMap.put("mediaServer",fieldset);
            }
        } catch (IllegalArgumentException e) { //NOSONAR
            LOGGER.error("Failed to form page request ", e);
            // The original exception's localized message is carried in the new exception.
            throw new InvalidPageParameterException(8820,
                    new LocalizedMessage(e.getLocalizedMessage()));
        }

        return new ResponseEntity<>(
                PageWrapper.of(mediaServersPage, pageRequest, filter, null,fieldSetMap), HttpStatus.OK);
    }

    /**
     * Get specific media server by host name.
     *
     * @param hostName host name of the media server
     * @return media server details
     */
    @GetMapping(value = "/{hostName}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<MediaServerDto> getMediaServer(@PathVariable String hostName)
            throws NBException {
        // There is no paging or field set here. The service result, or any NBException it throws,
        // passes straight through.
        MediaServerDto mediaServer = mediaServerService.getMediaServerByName(hostName);

        // A successful lookup is returned with empty headers and status 200.
        return new ResponseEntity<>(mediaServer, new HttpHeaders(), HttpStatus.OK);
    }
}
