/*
 * Exposes one POST endpoint for client usage records, with a separate handler for each API version
 * range. Each handler checks every record's service provider field and then passes the whole list
 * to NssService to store. Calls to versions from 3.0 up to 5.0 must leave the provider unset and
 * receive the NSS default. Calls from 5.0 on must supply a provider. Both handlers need the
 * OPERATIONS and UPDATE operation in the MANAGE/HOSTS/NSS namespace. They answer 204 on success
 * and 400 when any record fails the check. IOException and data access failures from saving go to
 * NssExceptionHandler.
 */
package com.cyvira.nss.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nss.accesscontrol.NssAccesscontrolConstants;
import com.cyvira.nss.dto.NssDto;
import com.cyvira.nss.service.NssService;
import com.cyvira.nss.util.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * This controller is used to store and update NSS client information.
 *
 */

@AuthorizationNamespace(objectNamespace = {"MANAGE", "HOSTS", "NSS"})
@RestController
@RequestMapping("/cyvira-self-service/clients")
public class NssController {
	
	@Autowired
	NssService service;
        
	private static final ILogger LOGGER = LoggerFactory.getLogger(NssController.class);

	/**
	 * performs save operation for NSS_USAGE table in database, 
	 * if it is between V3.0 and V5.0 api versions
	 *
	 * @return http response 204-No Content,400-Bad request
	 */

	@RequiresOperation(operation = { NssAccesscontrolConstants.OPERATION, NssAccesscontrolConstants.UPDATE })
	@RequestMapping(method = RequestMethod.POST, consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0", to = "5.0")
	public ResponseEntity<NssDto> saveNssClientsDataJsonVersion3(@RequestBody List<NssDto> dto)
			throws IOException, SQLException {
		LOGGER.info("NSS API : Json Version between 3.0 or 4.0");
		// Checking and defaulting happen in the same pass. If a later record fails, earlier
		// records have already been set to NSS, but nothing is saved because the method returns
		// before saveData.
		for(NssDto data : dto) {
			if (data.getServiceProvider() != null) {
				LOGGER.debug("NSS API : Payload requirement not matched");
				return new ResponseEntity<>(new HttpHeaders(), HttpStatus.BAD_REQUEST);
			}
			data.setServiceProvider(Constants.NSS);
		}
		// An empty list passes the loop unchanged and is still handed to saveData.
		service.saveData(dto);
		return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
	}

	/**
	 * performs save operation for NSS_USAGE table in database, from V5.0 api version
	 *
	 * @return http response 204-No Content,400-Bad request
	 */

	@RequiresOperation(operation = { NssAccesscontrolConstants.OPERATION, NssAccesscontrolConstants.UPDATE })
	@RequestMapping(method = RequestMethod.POST, consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "5.0")
	public ResponseEntity<NssDto> saveNssClientsDataJsonVersion5(@RequestBody List<NssDto> dto)
			throws IOException, SQLException {
		LOGGER.info("NSS API : Json Version = 5.0");
		// Only the presence of the provider is checked, so any value that is not null, including
		// an empty string, is stored as sent.
		for(NssDto data : dto) {
			if (data.getServiceProvider() == null) {
				LOGGER.debug("NSS API : Payload requirement not matched");
				return new ResponseEntity<>(new HttpHeaders(), HttpStatus.BAD_REQUEST);
			}
		}
		service.saveData(dto);
		return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
	}
}
