/*
 * Serves a GET endpoint that returns CA certificate details for one snapshot-management server at
 * a given port. The lookup goes to CpServerService; the controller then attaches a self link built
 * from its own mapping and returns the DTO with HTTP 200, while any NBException from the service
 * propagates to the caller.
 */
package com.cyvira.config.servers.cpserver.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.servers.cpserver.dto.CpServerCACertDTO;
import com.cyvira.config.servers.cpserver.service.CpServerService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("cpServerCACertController")
@RequestMapping("/config/snapshot-mgmt-servers-cacerts")
public class CpServerCACertController {
	private static final String LOG_PREFIX = CpServerCACertController.class.getSimpleName();
	private static final ILogger LOGGER = LoggerFactory.getLogger(CpServerCACertController.class);

	@Autowired
	private CpServerService cpServerService;

	/**
	 * The ".+" pattern keeps dotted server names such as "cp1.local" whole instead of treating the
	 * last part as a file extension; only requests that accept the vendor JSON type match.
	 */
	@GetMapping(value = "/{snapshot-mgmt-server:.+}/ports/{port}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public @ResponseBody ResponseEntity<CpServerCACertDTO> getCPServerCACert(@PathVariable("snapshot-mgmt-server") String cpServerName,
			@PathVariable("port") int cpPort) throws NBException {
		String methodName = LOG_PREFIX + ":getCPServerCACert() - ";
		LOGGER.debug(methodName+"- Start");
		CpServerCACertDTO cpCACert = cpServerService.getCACert(cpServerName, cpPort);

		// methodOn records this call on a proxy rather than running it again, and linkTo turns the
		// recorded server and port into the URL of this same endpoint.
		cpCACert.addLink("self",
				(ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(CpServerCACertController.class).getCPServerCACert(cpServerName, cpPort))).withSelfRel().getHref());
		LOGGER.debug(methodName+"- End");
		return new ResponseEntity<CpServerCACertDTO>(cpCACert, new HttpHeaders(), HttpStatus.OK);
	}
}
