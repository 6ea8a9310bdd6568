/*
 * Serves image content entries a page at a time through GET. It reads an optional filter and sort,
 * a page limit and offset (defaulting to 10 and 0), and a header that asks for all copies. It
 * builds a LimitOffsetPageRequest, gets a page from ImageContentService, records the total count
 * on the request, and wraps the result in a PageWrapper. Callers need the VIEW-CONTENTS operation
 * on MANAGE/IMAGES.
 */
package com.cyvira.catalog.images.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.catalog.images.common.ImageConstants;
import com.cyvira.catalog.images.dto.ImageContentListEntryDto;
import com.cyvira.catalog.images.service.ImageContentService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/catalog/image-contents")
@AuthorizationNamespace(objectNamespace = {"MANAGE",ImageConstants.IMAGES})
public class ImageContentController {

    // This header's value is read as a boolean by isBooleanHeaderRequested.
    public static final String CYVIRA_CATALOG_INCLUDE_ALL_COPIES_HEADER_KEY = "X-CyviRa-All-Copies";

    @Autowired
    private ImageContentService service;

    @RequiresOperation(operation = {"OPERATIONS","MANAGE",
                                    ImageConstants.IMAGES,ImageConstants.VIEW_CONTENTS})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<JSONAPIDocument<List<ImageContentListEntryDto>>> getImageContentEx(@RequestParam(name = "filter", required = false) String filter,
                                                @RequestParam(name = "sort", required = false) String sort, @RequestParam(name = "page[limit]", defaultValue = "10") int pageLimit, @RequestParam(name = "page[offset]", defaultValue = "0") int pageOffset,
                                                HttpServletRequest request) throws InvalidInputException, NotInRepositoryException {

        // An absent or blank header means only the default copy set is requested, because the
        // default passed here is false.
        boolean getAllCopies = isBooleanHeaderRequested(request, CYVIRA_CATALOG_INCLUDE_ALL_COPIES_HEADER_KEY, false);

        // The sort text is turned into a sort specification by JSONAPIParameterParser before the
        // service sees it.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));

        Page<ImageContentListEntryDto> dataPage = service.getImageContents(filter, pageRequest, getAllCopies);

        // The total is stored on pageRequest before that same request is handed to PageWrapper.of,
        // so this line must stay ahead of the wrap.
        pageRequest.setTotalCount(dataPage.getTotalElements());
        PageWrapper<ImageContentListEntryDto> resultPage = PageWrapper.of(dataPage, pageRequest, null);

        // The body is the PageWrapper, returned with status 200 through a raw ResponseEntity.
        return new ResponseEntity(resultPage, HttpStatus.OK);
    }

    // Trims the header and parses it with Boolean.valueOf, which is true only for "true" in any
    // letter case. For example, "TRUE " gives true, "yes" gives false, and null, "" or "  " give
    // defaultValue.
    private boolean isBooleanHeaderRequested(HttpServletRequest request, String headerName, boolean defaultValue) {
        String headerValue = request.getHeader(headerName);
        boolean result;

        if (headerValue == null || headerValue.trim().isEmpty()) {
            result = defaultValue;
        } else {
            result = Boolean.valueOf(headerValue.trim());
        }
        return result;
    }

}
