/*
 * Serves GET /status-codes/{statusCode}, where Spring resolves the Locale argument from the
 * request. The path segment is parsed as a long, and non-numeric or negative input is rejected
 * with InvalidStatusCodeException. Otherwise TroubleshootingService builds a DTO whose message
 * comes from the DAO's MessageSource lookup, and a missing message raises
 * StatusCodeNotFoundException. Both exceptions reach TroubleshootingControllerExceptionHandler,
 * which is scoped to this controller and maps them to 400 and 404.
 */
package com.cyvira.troubleshooting.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.troubleshooting.dto.NBStatusCodeDto;
import com.cyvira.troubleshooting.exception.InvalidStatusCodeException;
import com.cyvira.troubleshooting.service.TroubleshootingService;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class represents the controller for Troubleshooting REST services
 */
@RestController("troubleshootingController")
@RequestMapping("/status-codes")
public class TroubleshootingController {
    /**
     * Logger object
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(TroubleshootingController.class);

    /**
     * TroubleshootingService object
     */
    private TroubleshootingService service;

    /**
     * Initialize beans
     * @param service TroubleshootingService object
     */
    @Autowired
    public TroubleshootingController(TroubleshootingService service) {
        this.service = service;
    }

    /**
     * Gets CyviRa status code info
     * @param statusCode status code
     * @param locale locale of the requested localized information
     * @return status code info
     * @throws CyviRaLocalizableException thrown Exception
     */
    @GetMapping(value = "/{statusCode}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<NBStatusCodeDto> getNBStatusCode(@PathVariable String statusCode, Locale locale) throws CyviRaLocalizableException {
        NBStatusCodeDto result;
        try {
            // parseLong accepts a leading sign, so "-5" parses and is rejected by the sign check
            // below. Text such as "abc", or a value outside the long range, throws
            // NumberFormatException, which is caught further down.
            long nbStatusCode = Long.parseLong(statusCode);
            // Zero is not negative, so it goes on to the lookup.
            if(nbStatusCode<0) {
                LOGGER.error("Invalid status code: " + statusCode);
                String[] params = { statusCode };
                throw new InvalidStatusCodeException(
                    new LocalizableMessage("troubleshooting.error.statusCodeInvalid", params));
            } else {
                // A StatusCodeNotFoundException thrown from the lookup is not caught in this
                // method and propagates to the handler.
                result = service.getNBStatusCodeInfo(nbStatusCode, locale);
            }
        } catch (NumberFormatException e) {
            // This path uses the same key and parameter as the negative case, so the client gets
            // the same error for both.
            LOGGER.error("Invalid status code: " + statusCode);
            String[] params = { statusCode };
            throw new InvalidStatusCodeException(
                new LocalizableMessage("troubleshooting.error.statusCodeInvalid", params));
        }
        // Only the successful branch reaches this line, so result is always assigned here.
        return new ResponseEntity<>(result, new HttpHeaders(), HttpStatus.OK);
    }
}
