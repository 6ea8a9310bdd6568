package com.cyvira.config.hosts.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.exception.BpconfigSettingAlreadyExistsException;
import com.cyvira.bpconfig.exception.BpconfigSettingDisallowServerFileEnableException;
import com.cyvira.bpconfig.exception.BpconfigSettingDoesNotExistException;
import com.cyvira.bpconfig.service.BpconfigService;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.InvalidOperationRequestedException;
import com.cyvira.config.hosts.exception.InvalidRequestException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.net.URI;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every operation in this controller is checked against the host-properties namespace. Each method
 * adds its own required operation through RequiresOperation.
 */
@AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS", "HOST-PROPERTIES"})
@RestController("hostconfigurationController")
@RequestMapping("/config/hosts")
public class HostConfigurationController {
    // Only the isFeatureEnabled(1) check is used here. Every endpoint calls it first, so turning
    // off feature 1 disables the whole configuration API.
    @Autowired
    private FeatureToggle featureToggle;
    // Does the reads, adds, updates and deletes of per-host settings. The controller only guards
    // the requests and shapes the HTTP responses.
    @Autowired
    private BpconfigService bpconfigService;

    /**
     * Get configuration details for specified host
     * @param uuid UUID of the host
     * @param httpServletRequest HTTP Request object
     * @return Returns list of Configurations DTO
     * @throws NBException When invalid inputs are passed or while processing DB request
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{uuid}/configurations", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<BpconfigDto>> getHostConfigurationSettings(@PathVariable String uuid,
                                                                 HttpServletRequest httpServletRequest)
            throws NBDaoException, NBException, HostDBUnknownErrorException,
            UUIDDoesNotExistServiceException {

        //Check if configuration management feature toggle is enabled.
        if(!featureToggle.isFeatureEnabled(1)){
            // An unchecked exception, so it is not in the throws clause. Any caller that maps
            // errors to status codes has to handle it separately from the NB exceptions.
            throw new UnsupportedOperationException("Configuration management API is not supported.");
        }

        // A null setting name asks for every setting of the host. The single-setting endpoint
        // passes a name here instead.
        List<BpconfigDto> response = bpconfigService.getHostConfiguration(uuid, null);

        // An empty list still returns 200 with an empty body. Only the single-setting lookup turns
        // "no rows" into an error.
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Get configuration details for specified host and setting
     * @param uuid UUID of the host
     * @param setting Configuration setting name
     * @return Returns the HostConfiguration object
     * @throws NBException When invalid inputs are passed or while processing DB request
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{uuid}/configurations/{setting}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<BpconfigDto> getHostConfigurationSetting(@PathVariable String uuid,
                                                                           @PathVariable String setting)
            throws NBDaoException, NBException, HostDBUnknownErrorException,
            UUIDDoesNotExistServiceException, BpconfigSettingDoesNotExistException {

        //Check if configuration management feature toggle is enabled.
        if(!featureToggle.isFeatureEnabled(1)){
            // The toggle is checked before the service call, so no database lookup happens while
            // the feature is off.
            throw new UnsupportedOperationException("Configuration management API is not supported.");
        }

        // This is the same service call as the list endpoint, but it is filtered by setting name
        // and still returns a list.
        List<BpconfigDto> response = bpconfigService.getHostConfiguration(uuid, setting);

        //If DB result return zero record or more than one record
        if(response.isEmpty() || response.size() > 1) {
            // Both zero matches and more than one match are reported as "does not exist". So a
            // setting name matching two rows can never be fetched through this endpoint.
            throw new BpconfigSettingDoesNotExistException(setting);
        } else {
            // Exactly one element is guaranteed at this point by the size check above.
            return new ResponseEntity<>(response.get(0), new HttpHeaders(), HttpStatus.OK);
        }
    }

    /**
     * Add configuration setting for the specified host.
     *
     * @param uuid              UUID of the host
     * @param hostConfiguration Host configuration object
     * @return Returns ResponseEntity object
     * @throws BpconfigSettingDoesNotExistException         When invalid configuration setting is requested
     * @throws NBDaoException                               Database operations failed
     * @throws NBException                                  General exception
     * @throws HostDBUnknownErrorException                  DB initialization failed
     * @throws BpconfigSettingAlreadyExistsException        Specified setting already exists in Host
     * @throws BpconfigSettingDisallowServerFileEnableException Specified settings value is invalid
     * @throws UUIDDoesNotExistServiceException             When UUID does not exist in database.
     * @throws InvalidOperationRequestedException           When operation is requested for VersionInfo setting.
     */
    @RequiresOperation(operation = {"OPERATIONS", "ADD"})
    @PostMapping(value = "/{uuid}/configurations", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<Void> addHostConfigurationSetting(@PathVariable String uuid,
                                                            @Valid @RequestBody BpconfigDto hostConfiguration)
            throws NBDaoException, NBException, HostDBUnknownErrorException,
            UUIDDoesNotExistServiceException, BpconfigSettingDoesNotExistException,
            BpconfigSettingAlreadyExistsException, BpconfigSettingDisallowServerFileEnableException,
            InvalidOperationRequestedException {

        //Check if configuration management feature toggle is enabled.
        if(!featureToggle.isFeatureEnabled(1)){
            // The toggle check runs before body-derived checks, so a disabled feature always wins
            // over a bad payload.
            throw new UnsupportedOperationException("Configuration management API is not supported.");
        }

        // VersionInfo cannot be added, in any letter case. getName() is dereferenced directly
        // here, so a body without a name fails with a NullPointerException unless @Valid rejects
        // it first.
        if(hostConfiguration.getName().equalsIgnoreCase("VersionInfo")){
            // The same code, 8738, is used by update and delete for the VersionInfo rejection.
            // Keep the three in sync.
            throw new InvalidOperationRequestedException(8738);
        }

        // Add must finish before the Location header is built. Building the header does not query
        // the service, so a successful add always gets a header.
        bpconfigService.addHostConfiguration(hostConfiguration, uuid);
        // Location uses the name from the body, in the letter case the client sent, not a
        // normalized form.
        HttpHeaders httpHeaders = buildAddUpdateConfigurationHTTPHeaders(uuid, hostConfiguration.getName());
        // The 204 response carries a Location header pointing at the new setting, even though
        // there is no body.
        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }

    /**
     * Update the specified host's configuration setting with the given setting value.
     *
     * @param uuid              UUID of the host
     * @param setting           Name of the setting
     * @param hostConfiguration Host configuration object
     * @return Returns ResponseEntity object
     * @throws BpconfigSettingDoesNotExistException             When invalid configuration setting is requested
     * @throws NBDaoException                                   Database operations failed
     * @throws NBException                                      General exception
     * @throws HostDBUnknownErrorException                      DB initialization failed
     * @throws UUIDDoesNotExistServiceException                 When invalid UUID is passed
     * @throws BpconfigSettingDisallowServerFileEnableException When invalid setting value are passed
     * @throws InvalidRequestException                          When setting name are mismatch between Path parameter and payload object
     * @throws InvalidOperationRequestedException               When operation is requested for VersionInfo setting.
     */
    @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
    @PutMapping(value = "/{uuid}/configurations/{setting}", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<Void> updateHostConfigurationSetting(@PathVariable String uuid,
                                                                 @PathVariable String setting,
                                                                 @Valid @RequestBody BpconfigDto hostConfiguration)
            throws InvalidRequestException,  NBDaoException, NBException,
            HostDBUnknownErrorException, UUIDDoesNotExistServiceException,
            BpconfigSettingDoesNotExistException,
            BpconfigSettingDisallowServerFileEnableException, InvalidOperationRequestedException {

        //Check if configuration management feature toggle is enabled.
        if (!featureToggle.isFeatureEnabled(1)) {
            // Checked before the path/body comparison, so a disabled feature masks a mismatch
            // error.
            throw new UnsupportedOperationException("Configuration management API is not supported.");
        }

        //Check Path parameter and payload settings name are mismatch or not.
        if (setting.compareToIgnoreCase(hostConfiguration.getName()) != 0) {
            // The path setting must equal the body name, ignoring case. Otherwise a PUT to one URL
            // could rename or overwrite a different setting. A null body name causes a
            // NullPointerException inside compareToIgnoreCase.
            throw new InvalidRequestException("host.error.configuration.setting.Mismatch");
        }

        // The path value is checked rather than the body. The mismatch check above already ensures
        // they match apart from letter case.
        if (setting.equalsIgnoreCase("VersionInfo")) {
            throw new InvalidOperationRequestedException(8738);
        }

        // The path setting is passed as the key, so the update applies to the setting named in the
        // URL.
        bpconfigService.updateHostConfiguration(hostConfiguration, uuid, setting);
        // Location is built from the path setting, matching the resource that was just updated.
        HttpHeaders httpHeaders = buildAddUpdateConfigurationHTTPHeaders(uuid, setting);
        return new ResponseEntity<>(null, httpHeaders, HttpStatus.NO_CONTENT);
    }


    /**
     * Delete the specified setting for the host.
     *
     * @param uuid               UUID of the host
     * @param setting            Name of the setting
     * @param httpServletRequest HTTP Request
     * @return Returns ResponseEntity object
     * @throws BpconfigSettingDoesNotExistException If no specified setting exists in the host
     * @throws NBDaoException                       Database operations failed
     * @throws NBException                          General exception
     * @throws HostDBUnknownErrorException          DB initialization failed
     * @throws UUIDDoesNotExistServiceException     When UUID does not exist
     * @throws InvalidOperationRequestedException   When operation is requested for VersionInfo setting.
     */
    @RequiresOperations(value ={
            @RequiresOperation(operation = {"OPERATIONS", "DELETE"}),
            @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})},
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @DeleteMapping(value = "/{uuid}/configurations/{setting}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<Void> deleteHostConfigurationSetting(@PathVariable String uuid,
                                                               @PathVariable String setting,
                                                               HttpServletRequest httpServletRequest)
            throws NBDaoException, NBException, HostDBUnknownErrorException,
            UUIDDoesNotExistServiceException, BpconfigSettingDoesNotExistException, BpconfigSettingDisallowServerFileEnableException,
            InvalidOperationRequestedException {

        //Check if configuration management feature toggle is enabled.
        if(!featureToggle.isFeatureEnabled(1)){
            // Delete is allowed when the caller holds either DELETE or UPDATE, because of the OR
            // at the annotation.
            throw new UnsupportedOperationException("Configuration management API is not supported.");
        }
        if (setting.equalsIgnoreCase("VersionInfo")) {
            // VersionInfo cannot be deleted, just as it cannot be added or updated.
            throw new InvalidOperationRequestedException(8738);
        }

        bpconfigService.deleteHostConfiguration(uuid, setting);
        // 204 with no Location header, because the resource no longer exists.
        return new ResponseEntity<>(null, new HttpHeaders(), HttpStatus.NO_CONTENT);
    }

    /**
     * Method builds the HTTPHeader with the Location of the newly added or updated configuration in it.
     * @param uuid UUID of the host
     * @param setting Name of the setting
     * @return Returns the HTTPHeaders needs to be sent in response
     */
    private HttpHeaders buildAddUpdateConfigurationHTTPHeaders(String uuid, String setting)
            throws NBDaoException, NBException, HostDBUnknownErrorException,
            UUIDDoesNotExistServiceException, BpconfigSettingDoesNotExistException {
        // Builds only the Location header. No content type or other header is set here.
        HttpHeaders httpHeaders = new HttpHeaders();

        //Build URI, if setting added or updated successfully
        Link link = new Link(ControllerLinkBuilder.linkTo(ControllerLinkBuilder
                .methodOn(HostConfigurationController.class).getHostConfigurationSetting(uuid, setting))
                .withSelfRel().getHref());

        // methodOn(...).getHostConfigurationSetting is called on a recording proxy, not on this
        // controller. It only captures the path, so no feature check or database lookup runs. For
        // example, uuid "abc" and setting "Foo" give .../config/hosts/abc/configurations/Foo.
        httpHeaders.setLocation(URI.create(link.getHref()));
        return httpHeaders;
    }
}
