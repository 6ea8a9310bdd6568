/*
 * Exposes three read-only client endpoints under /wui/clients, each requiring the VIEW operation
 * of OPERATIONS within the class-level authorization namespace and each versioned from 4.0. Every
 * handler delegates to the injected ClientUIService and wraps its result in a 200 response with
 * empty headers. The resiliency endpoint takes a validated JSON body of host names, the
 * hardware/OS endpoint takes the client name from the path, and the list endpoint takes no input.
 */
package com.cyvira.webui.clients.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webui.clients.dto.ClientHWOSInfoDto;
import com.cyvira.webui.clients.dto.HardwareOSDto;
import com.cyvira.webui.clients.dto.HostResiliencyStatusRequestDto;
import com.cyvira.webui.clients.dto.HostResiliencyStatusResponseDto;
import com.cyvira.webui.clients.service.ClientUIService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(ClientUIController.CLIENT_UI_URL)
@AuthorizationNamespace(objectNamespace = {"PROTECTION", "POLICIES"})
public class ClientUIController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ClientUIController.class);
    // Set once by the constructor through Spring injection and shared by all three handlers.
    private ClientUIService service;

    public static final String CLIENT_UI_URL = "/wui/clients";
    public static final String RESILIENCY_STATUS_BASE_URL = "/network-resiliency-status";
    public static final String CLIENT_HWOS_BASE_URL = "/{clientName}/hardware-os-info"; //Get HW OS for specific client
    public static final String HW_OS_LIST_URL = "/hardwareOsList"; //Get the list of HWOS

    @Autowired
    public ClientUIController(ClientUIService service) {
        this.service = service;
    }

    // Mapped as a POST because the host names arrive in the request body; @Valid has the body's
    // constraints checked before the handler runs, so an invalid body never reaches the service.
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @PostMapping(value = RESILIENCY_STATUS_BASE_URL, consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<HostResiliencyStatusResponseDto> getResiliencyStatus(@Valid @RequestBody HostResiliencyStatusRequestDto requestDto)
    {
        return new ResponseEntity<>(service.fetchResilentNetworkStatus(requestDto), new HttpHeaders(), HttpStatus.OK);
    }

    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = CLIENT_HWOS_BASE_URL, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<ClientHWOSInfoDto> getClientHWOS(@PathVariable String clientName)
    {
        ClientHWOSInfoDto clientHWOSInfoDto = service.fetchClientHWOS(clientName);
        // The service builds this DTO only from OS and hardware values, so the client name from
        // the path is copied in as its id before the response is built.
        clientHWOSInfoDto.setId(clientName);
        return new ResponseEntity<>(clientHWOSInfoDto, new HttpHeaders(), HttpStatus.OK);
    }


    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = HW_OS_LIST_URL, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<HardwareOSDto>> getHardwareOsList()
    {
        LOGGER.entering("getHardwareOsList");
        List<HardwareOSDto> hardwareOsList = service.getHardwareOsList();
        // The exiting message concatenates the whole list, calling each entry's toString, so it is
        // built only when debug logging is on; the entering call above is logged regardless.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.exiting("getHardwareOsList: " + hardwareOsList);
        }
        return new ResponseEntity<>(hardwareOsList, new HttpHeaders(), HttpStatus.OK);
    }

}
