/*
 * Serves GET and PATCH on /config/slp-settings; both sit behind the same feature toggle and both
 * delegate to SLPSettingsService. GET chooses between default and host-specific settings based on
 * a request header. PATCH writes the body to host configuration, then reads host settings back so
 * the reply shows what was stored. SLPSettingsExceptionHandler turns an InvalidFormatException
 * from this controller into an error payload.
 */
package com.cyvira.config.slpsettings.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.slpsettings.constants.SLPSettingsConstants;
import com.cyvira.config.slpsettings.dto.SLPSettingsDto;
import com.cyvira.config.slpsettings.service.SLPSettingsService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Rest controller for SLP Settings API.
 *
 */

@AuthorizationNamespace(objectNamespace = { "PROTECTION", "SLP-SETTINGS" })
@RestController(value = "slpSettingsController")
@RequestMapping("/config/slp-settings")
public class SLPSettingsController {

    // Injected by Spring; it supplies every settings result that both endpoints return.
    @Autowired
    private SLPSettingsService slpSettingsService;

    @Autowired
    private FeatureToggle featureToggle;

    private static final ILogger LOGGER = LoggerFactory.getLogger(SLPSettingsController.class);

    /**
     * Returns SLP settings based on host or default configuration depending on
     * isDefault flag.
     *
     * @return ResponseEntity<SLPSettingsDto>
     * @throws NBException
     * @throws NBDaoException
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "5.0")
    public ResponseEntity<SLPSettingsDto> getSlpSettings(@RequestHeader(value = SLPSettingsConstants.IS_DEFAULT, required = false, defaultValue = "FALSE") boolean isDefault)
            throws NBDaoException, NBException {

        // Checked before any service call, so when toggle 1 is off no settings are read and the
        // caller gets an UnsupportedOperationException instead.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("SLP Settings API is not supported.");
        }

        SLPSettingsDto response = null;

        // A missing header means defaultValue FALSE applies, so a plain GET returns host settings.
        // Only a header value that Spring converts to true selects the defaults.
        if (isDefault) {
            LOGGER.debug("Fetching default SLP settings.");
            response = slpSettingsService.getdefaultSLPSettings();
        } else {
            LOGGER.debug("Fetching host specific SLP settings.");
            response = slpSettingsService.getSLPSettingsFromHostConfig();
        }
        // Uses empty headers and status 200 on the success path; errors leave by exception rather
        // than through this return.
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Update SLP settings in Host Configurations in DB and return the updated
     * settings.
     *
     * @param settings
     * @return ResponseEntity<SLPSettingsDto>
     */
    @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
    @PatchMapping(consumes = { "application/vnd.cyvira+json" }, produces = {
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "5.0")
    public ResponseEntity<SLPSettingsDto> updateSlpSettings(@Valid @RequestBody SLPSettingsDto settings)
            throws NBDaoException, NBException {

        // Same gate as the GET endpoint: a disabled toggle means the update is never applied.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("SLP Settings API is not supported.");
        }

        LOGGER.debug("Updating host related SLP settings.");

        // Binding or validation failures stop the request before this line, so the service only
        // receives a bound and validated DTO.
        slpSettingsService.updateLocalHostConfiguration(settings);

        // Re-reads host settings instead of echoing the request body, so the reply reflects the
        // stored host configuration rather than the client's input.
        SLPSettingsDto response = slpSettingsService.getSLPSettingsFromHostConfig();

        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);

    }

}
