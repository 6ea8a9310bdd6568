/*
 * REST endpoints under /config/user-session-settings that read and update the idle-session
 * configuration by delegating to UserSessionSettingsService. GET returns the current configuration
 * with status 200. PATCH on /global validates the body and returns 204 with no body. The
 * class-level authorization namespace applies to both endpoints: reading needs no operation, while
 * updating needs OPERATIONS/UPDATE. The two endpoints become available from different API
 * versions, 3.0 and 4.0.
 */
package com.cyvira.config.usersessions.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.configclient.usersessions.dto.IdleSessionConfigDto;
import com.cyvira.configclient.usersessions.service.UserSessionSettingsService;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config/user-session-settings")
@AuthorizationNamespace(objectNamespace = {"SECURITY", "USERS", "USER-SESSIONS", "CONFIG"})
public class UserSessionSettingsController {

    // Field-injected by Spring; both handlers assume it is set.
    @Autowired
    UserSessionSettingsService userSessionSettingsService;

    /**
     * This method will help get the current idle session cofig values
     *
     * @return idleSessionConfigDto
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @RequiresNoOperation
    @VersionedResource(from="3.0")
    public ResponseEntity<IdleSessionConfigDto> getIdleSessionConfig() {
        final IdleSessionConfigDto idleSessionConfigDto = userSessionSettingsService.getIdleSessionConfig();
        return new ResponseEntity<>(idleSessionConfigDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This method will help update the current idle session cofig values
     *
     * @param configDto This is to speicify the input request parameter
     * @param validationResult provide errors if invalid param received
     * @return ResponseEntity
     */
    @PatchMapping(value = "/global", consumes = "application/vnd.cyvira+json")
    @RequiresOperation(operation={"OPERATIONS", "UPDATE"})
    @VersionedResource(from="4.0")
    public ResponseEntity<?> putIdleSessionConfig(@Valid @RequestBody IdleSessionConfigDto configDto,
                                                  BindingResult validationResult) {
        // Because BindingResult directly follows the @Valid parameter, Spring records
        // bean-validation failures here instead of throwing. Without this check, invalid input
        // would reach the service.
        if (validationResult.hasErrors())
            throw new CyviRaValidationException(8961, validationResult);

        userSessionSettingsService.putIdleSessionConfig(configDto);
        // The body is null because the response status is 204 No Content.
        return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
    }


}
