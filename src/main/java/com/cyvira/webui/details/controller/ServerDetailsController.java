/*
 * Serves GET /wui/master-server-details with the vendor JSON media type, hands the work to
 * ServerDetailsService and returns the DTO it builds as the response body.
 */
package com.cyvira.webui.details.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.webui.details.dto.ServerDetailsDto;
import com.cyvira.webui.details.service.ServerDetailsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wui")
public class ServerDetailsController
{
    @Autowired
    private ServerDetailsService serverDetailsService;

    @GetMapping(value = "/master-server-details", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<ServerDetailsDto> getMasterServerDetails()
    {
        ServerDetailsDto serverDetailsDto = serverDetailsService.getMasterServerDetails();
        // Always responds 200 with empty headers; a ServerDetailsServiceException from the service
        // is not caught here and propagates out of the handler.
        return new ResponseEntity<>(serverDetailsDto, new HttpHeaders(), HttpStatus.OK);
    }
}
