/*
 * Serves two read-only GET endpoints under storage/cloud that return plain text: the cipher list
 * the cloud store should use, and a yes/no on whether a named media server needs legacy handling.
 * Each handler logs, passes the work to the injected CloudAuthRequestService, and wraps the
 * returned string in a response with empty headers. Access to each endpoint is checked through its
 * namespace and operation annotations, and each is versioned from 2.0.
 */
package com.cyvira.cloud.authrequest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.authrequest.service.CloudAuthRequestService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController(value="CloudAuthRequestController")
@RequestMapping(value = "storage/cloud")
public class CloudAuthRequestController {
	
	@Autowired
	private CloudAuthRequestService cldAuthRequestService;

	private static final ILogger LOGGER = LoggerFactory
			.getLogger(CloudAuthRequestController.class);

	/**
	 * Needs the VIEW operation in the STORAGE/CLOUD namespace; the body is the configured cipher
	 * list if it passed validation, otherwise the default list chosen by CipherListValidator.
	 */
	@AuthorizationNamespace(objectNamespace = {"STORAGE", "CLOUD"})
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(value = "/cipherlist", produces = "text/vnd.cyvira+plain")
	@VersionedResource(from = "2.0")
	@ResponseBody
    public ResponseEntity<String> getCipherList()
	{
		String who = "getCipherList: ";
		
		LOGGER.debug(who + "fetching cipherlist...");
		String response = cldAuthRequestService.getCipherList();
		LOGGER.debug(who + "fetched cipherlist successfully.");
		
		// Returns 200 whenever the service call returns; failures inside the service come out as
		// exceptions, not as an error status from this method.
		return ( new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK) );
	}
	
	//API to get the legacy information of the caller client.
	@AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS"})
	@RequiresOperation(operation = {"OPERATIONS", "MANAGE", "HOSTS", "LEGACY_STATUS"})
	@GetMapping(value = "/reqlegacy/{mediaServerName:.+}", produces = "text/vnd.cyvira+plain")
	@VersionedResource(from = "2.0")
	@ResponseBody
    public ResponseEntity<String> getReqLegacy(	@PathVariable String mediaServerName)
	{
		// The .+ path pattern keeps dots in the media server name, which Spring would otherwise
		// strip as a file suffix; the body is "yes" only when the service finds the host below the
		// 8.0 version, and "no" otherwise, including when its version cannot be read.
		String who = "getReqLegacy: ";

		LOGGER.debug(who + "fetching reqlegacy info...");
		String response = cldAuthRequestService.getReqLegacy(mediaServerName);
		LOGGER.debug(who + "fetched reqlegacy successfully.");
		
		return ( new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK) );
	}
}
