/*
 * Takes a POST body, reads it whole as text, and checks that it tokenizes as JSON. It then parses
 * the text into a JsonNode tree and passes that tree to ImageContentService.getTotalSize,
 * returning the resulting DTO with 200. Callers need the OPERATIONS/VIEW operation.
 */
package com.cyvira.catalog.images.controller;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.catalog.images.common.ImageConstants;
import com.cyvira.catalog.images.dto.ImageContentTotalSizeDto;
import com.cyvira.catalog.images.service.ImageContentService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/catalog/image-contents-size")
@AuthorizationNamespace(objectNamespace = {"MANAGE",ImageConstants.IMAGES})
public class ImageContentSizeController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageContentSizeController.class);

    @Autowired
    private ImageContentService service;

    @RequiresOperation(operation = {"OPERATIONS","VIEW"})
    @PostMapping(consumes = "application/vnd.cyvira+json",produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<ImageContentTotalSizeDto> getTotalSize(HttpServletRequest request) throws InvalidInputException, IOException, NotInRepositoryException {
        final String who = ":getTotalSize - ";
        LOGGER.debug(who + "API called");

        final ObjectMapper mapper = new ObjectMapper();
        // The request reader can be consumed only once, so the body is kept as a string for both
        // validation and parsing.
        String requestString = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
        LOGGER.debug(who + "requestString: " + requestString);

        // Validation runs before readTree, so malformed JSON surfaces as InvalidInputException
        // rather than as a Jackson parse error.
        validateInput(requestString);

        final JsonNode requestNode = mapper.readTree(requestString);
        ImageContentTotalSizeDto response = service.getTotalSize(requestNode);
        return new ResponseEntity<ImageContentTotalSizeDto>(response, HttpStatus.OK);
    }

    private void validateInput(String requestString) throws InvalidInputException {
        boolean valid = false;
        // The loop walks every token. A parse error throws out of it, so valid becomes true only
        // after the whole input has been read. An empty body yields no tokens and passes.
        try (final JsonParser parser = new JsonFactory().createParser(requestString)) {
            while ((parser.nextToken()) != null) {
                valid = false;
            }
            valid = true;
        } catch (IOException e) {
            // The error is only logged here; the exception is raised below.
            LOGGER.error("Errors in the validation of API Request body: " + e);
        }
        if (!valid) {
            // Any body that failed tokenizing ends here with code 9926.
            throw new InvalidInputException(9926);
        }
    }
}
