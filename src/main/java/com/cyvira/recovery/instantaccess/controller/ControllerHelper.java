package com.cyvira.recovery.instantaccess.controller;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.InvalidInputException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Generic Helper class for the recovery controller classes.
 */
@Component
public class ControllerHelper {
    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(ControllerHelper.class);

    /**
     * The method populates the "location" HTTP header on NBU Request basis.
     */
    protected HttpHeaders getHeaders(final String selfLink) {
        // An empty header set is returned if the link cannot be parsed, so callers still get a
        // response with no Location header.
        HttpHeaders httpHeaders = new HttpHeaders();
        URI location = null;
        try {
            location = new URI(selfLink);
            httpHeaders.setLocation(location);
        } catch (URISyntaxException e) {
            // The parse error is swallowed after logging and the request carries on without a
            // Location header.
            LOGGER.error("Errors creating location URI");
        }

        return httpHeaders;
    }

    /**
     * This API creates a link containing mountId as path parameter
     *
     * @param mapping map
     * @param mountId mount id
     * @return link to fetch newly created mount
     */
    protected String getSelfLink(final String mapping, final String mountId) {
        // The link is built from the current request's servlet mapping, so this only works inside
        // a request thread.
        URI selfLink = ServletUriComponentsBuilder
                .fromCurrentServletMapping()
                .path("{mapping}/{mountId}")
                .build()
                .expand(mapping, mountId)
                .toUri();
        return selfLink.toString();
    }

    /**
     * This API adds related link to backup image
     *
     * @return links containing related backup image link
     */
    protected Links getRelatedImageLink() {
        Map<String, Link> imageLinkMap = new HashMap<>();
        Link link = new Link("/catalog/images");
        imageLinkMap.put("related", link);
        return new Links(imageLinkMap);
    }

    /**
     * Validates the bindingResult
     *
     * @throws InvalidInputException
     */
    protected void validateBindingResult(BindingResult result) throws InvalidInputException {
        // A null result is treated as no errors, and any binding error is reported as the single
        // input code 9926.
        if (result != null && result.hasErrors()) {
            LOGGER.error("Errors in the validation of API Request body: " + result.getAllErrors().toString());
            throw new InvalidInputException(9926);
        }
    }
}
