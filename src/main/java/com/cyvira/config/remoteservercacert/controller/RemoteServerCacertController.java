/*
 * Exposes a versioned GET endpoint, available from API version 4.0, that returns the CA
 * certificate details of one remote master server. The path segment is passed unchanged to
 * RemoteServerCacertService, and the DTO it returns is wrapped in a response with empty headers.
 * There is no exception handling here, so anything the service throws leaves the handler as
 * thrown.
 */
package com.cyvira.config.remoteservercacert.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.remoteservercacert.dto.RemoteServerCacertDto;
import com.cyvira.config.remoteservercacert.service.RemoteServerCacertService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * remote CA cert APIs
 */

@RestController
@RequestMapping("/config/remote-master-server-cacerts")
public class RemoteServerCacertController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(RemoteServerCacertController.class);

	@Autowired
	private RemoteServerCacertService remoteServerCacertService;

	/**
	 * To fetch remote master CA cert details.
	 *
	 * @param remoteMasterServer the string.
	 */

	@GetMapping(value = "/{remoteMasterServer}",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<RemoteServerCacertDto> getRemoteMasterCaCertDetails(
			@PathVariable String remoteMasterServer) {

		// Logs entry only; the requested server name is not part of this log line.
		LOGGER.entering("Controller: getRemoteMasterCaCertDetails");

		RemoteServerCacertDto remoteServerCacertDto =
				remoteServerCacertService.getRemoteServerCacertByName(remoteMasterServer);
		// The status is the constant OK, so even a null DTO from the service is sent as a 200
		// response, with no body.
		return new ResponseEntity<>(remoteServerCacertDto, new HttpHeaders(), HttpStatus.OK);
	}

}
