package com.cyvira.config.servers.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.util.FIPSUtils;
import com.cyvira.config.servers.domain.WsEndpoint;
import com.cyvira.config.servers.domain.WsEndpointInfo;
import com.cyvira.config.servers.service.WsEndpointService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.FIPSUnsupportedOperationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This web service controller is responsible to save a web service endpoint
 * server details fetching the certificate information from the URI provided.
 *
 */
@RestController(value = "wsEndpointController")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "WSSENDPOINTS" })
@RequestMapping(value = "/config/servers/wssendpoints")
public class WsEndpointController {

    /**
     * Resource logger.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(WsEndpointController.class);

    /**
     * Endpoint service that handles business logic for providing endpoint server
     * certificate information and also saving endpoint server.
     */
    @Autowired
    private WsEndpointService wsEndpointService;

    /**
     * Returns the endpoint server information based on the URL provided.
     *
     * @param wsEndpoint
     *            WsEndpoint parsed from the request body
     * @return The ResponseEntity constructed from a HttpStatus of OK and the
     *         endpoint server information
     * @throws NBException
     *             if invalid input exception occurs
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @PostMapping(value = "/validateurl",
            consumes = { "application/json", "application/vnd.cyvira+json" }, produces = {
            "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<WsEndpointInfo> verifyEndpointServerFromUrl(
            @RequestBody final WsEndpoint wsEndpoint)
            throws NBException, FIPSUnsupportedOperationException {

        WsEndpointInfo wsEndpointInfo = null;
        // The URL is logged before the FIPS check, so rejected calls still leave a trace of the
        // requested endpoint.
        LOGGER.debug("Verify API called with url: " + wsEndpoint.getUrl());
        /*
         * If FIPS mode is enabled, returns an error message saying that the
         * requested operation cannot be carried out.
         */
        if (FIPSUtils.isFIPSEnforced()) {
            LOGGER.error("The requested operation cannot be carried "
                    + "out. Disable the FIPS mode for the operation to be successful.");
            throw new FIPSUnsupportedOperationException();
        }
        // Reached only outside FIPS mode; the service works out the endpoint details from the URL
        // in the body.
        wsEndpointInfo = wsEndpointService.verifyEndPointUrl(wsEndpoint);

        return new ResponseEntity<>(wsEndpointInfo, null, HttpStatus.OK);

    }

    /**
     * Returns the endpoint server information based on endpoint info provided
     *
     * @param wsEndpointInfo
     *            Endpoint info comprising of trusted CA certificates
     * @return The ResponseEntity constructed from a HttpStatus of OK and the
     *         endpoint server information
     * @throws NBException
     *             If invalid input exception occurs
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @PostMapping(value = "/validatehost",
            consumes = { "application/json", "application/vnd.cyvira+json" }, produces = {
            "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseEntity<WsEndpointInfo> verifyEndpointServerHost(
            @RequestBody final WsEndpointInfo wsEndpointInfo)
            throws NBException, FIPSUnsupportedOperationException {

        WsEndpointInfo wsEpInfo = null;
        LOGGER.debug("Verify API called with endpoint url: " + wsEndpointInfo.getUrl());
        /*
         * In case FIPS mode is enabled, returns an error message saying that the
         * requested operation cannot be carried out. The certificate parameter cannot
         * be null in this case.
         */
        if (FIPSUtils.isFIPSEnforced() && StringUtils.isBlank(wsEndpointInfo.getCertificate())) {
            LOGGER.error("In FIPS enforced mode, certificate parameter cannot be null/empty."
                    + " Either pass the valid certificate string or disable the FIPS mode "
                    + "for the operation to be successful.");
            throw new FIPSUnsupportedOperationException();
        }
        // Outside FIPS mode a blank certificate is passed through and left to the service.
        wsEpInfo = wsEndpointService.verifyEndPointHost(wsEndpointInfo);

        return new ResponseEntity<>(wsEpInfo, null, HttpStatus.OK);
    }

    /**
     * Saves the endpoint server information based on endpoint info
     * provided.
     *
     * @param wsEndpointInfo
     *            Endpoint info
     * @return The ResponseEntity constructed from a HttpStatus of CREATED and
     *         no body
     * @throws NBException
     *             if invalid input exception occurs
     */
    @RequiresOperation(operation = { "OPERATIONS", "ADD" })
    @PostMapping(value = "/save", consumes = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<?> saveEndpointServerFromUrl(
            @RequestBody final WsEndpointInfo wsEndpointInfo)
                    throws NBException, FIPSUnsupportedOperationException {

        /*
         * In case FIPS mode is enabled, returns an error message saying that the
         * requested operation cannot be carried out. The certificate parameter cannot
         * be null in this case.
         */
        if (FIPSUtils.isFIPSEnforced() && StringUtils.isBlank(wsEndpointInfo.getCertificate())) {
            LOGGER.error("In FIPS enforced mode, certificate parameter cannot be null/empty."
                    + " Either pass the valid certificate string or disable the FIPS mode "
                    + "for the operation to be successful.");
            throw new FIPSUnsupportedOperationException();
        }
        wsEndpointService.saveEndpointInfo(wsEndpointInfo);
        // The hostname is logged only after a successful save; if the service throws, the 201 is
        // never sent.
        LOGGER.debug("Saved endpoint with hostname: " + wsEndpointInfo.getHostName());
        return new ResponseEntity<>(null, null, HttpStatus.CREATED);

    }

    /**
     * Updates the endpoint server information based on endpoint
     * info provided.
     *
     * @param wsEndpointInfo
     *            Endpoint info
     * @return The ResponseEntity constructed from a HttpStatus of OK and no
     *         body
     * @throws NBException
     *             if invalid input exception occurs
     */
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PostMapping(value = "/update",
            consumes = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<?> updateEndpointServer(@RequestBody final WsEndpointInfo wsEndpointInfo)
            throws NBException {

        // Update has no FIPS certificate check, unlike save, so under FIPS a blank certificate is
        // not refused here.
        wsEndpointService.updateEndpointInfo(wsEndpointInfo);
        LOGGER.debug("Update endpoint with hostname: " + wsEndpointInfo.getHostName());
        return new ResponseEntity<>(null, null, HttpStatus.OK);

    }

    /**
     * Returns list of all nbwss endpoints available. The API returns a list of
     * WsEndpointInfo entities which contain all details of the endpoint.
     *
     * @return The list of WsEndpointInfo entities
     * @throws NBException
     *             if invalid input exception occurs
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public List<WsEndpointInfo> getEndpointServerList()
            throws NBException {

        LOGGER.debug("GET API to fetch all nbwss endpoints called");
        List<WsEndpointInfo> endpointsList = wsEndpointService.fetchAll();
        // The count is read from the returned list, so a null result from the service fails with
        // NullPointerException here.
        LOGGER.debug("Total number of endpoints retrieved: " + endpointsList.size());
        return endpointsList;

    }

    /**
     * Deletes endpoint info pertaining to the hostname.
     *
     * @param wsEndpointHost
     *            hostname of the endpoint to delete
     * @return The ResponseEntity constructed from a status.
     * @throws NBException
     *             if invalid input exception occurs
     */
    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @DeleteMapping(value = "/{wsEndpointHost:.+}",
            consumes = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<?> deleteEndpointInfo(
            @PathVariable final String wsEndpointHost)
                    throws NBException {

        LOGGER.debug("DELETE API to delete nbwss endpoint with hostname: " + wsEndpointHost + " called");
        // The hostname from the path is passed unchanged, and the `.+` pattern keeps dotted
        // hostnames whole.
        wsEndpointService.deleteEndpointInfo(wsEndpointHost);
        // Success returns 200 with no body rather than 204.
        return new ResponseEntity<>(null, null, HttpStatus.OK);
    }

}
