/*
 * Serves GET requests at /wui/storage, passing an optional filter string to StorageUIService and
 * returning the list of storage unit, group and SLP DTOs it produces with status 200. The class
 * annotations mark the STORAGE and STORAGE-UNITS authorization namespaces, and the method requires
 * the OPERATIONS and VIEW operations. The response uses the application/vnd.cyvira+json media type
 * and is versioned from "4.0". The controller does no filtering or error handling itself;
 * exceptions from the service propagate to the caller.
 */
package com.cyvira.webui.storage.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webui.storage.constants.StorageUIConstants;
import com.cyvira.webui.storage.dto.StorageUIDto;
import com.cyvira.webui.storage.service.StorageUIService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provides operations for getting the list of storage units group and slp Hosted URL:
 * https://&lt;nbu_server_uri&gt;/wui/storage
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "STORAGE", "STORAGE-UNITS" })
@RequestMapping(value = StorageUIConstants.STORAGEUI_URI)
public class StorageUIController {

  // Storage Unit Service
  private StorageUIService             storageUnitUIService;

  // Messages go through the shared logging factory, keyed to this class.
  private static final ILogger LOGGER     = LoggerFactory.getLogger(StorageUIController.class);

  // The simple class name plus a space is prepended to each message, giving lines such as
  // "StorageUIController getStorageUnits:Filter value is passed as:...".
  private static final String  LOG_PREFIX = StorageUIController.class.getSimpleName() + " ";

  // Constructor injection supplies the single service this controller delegates to.
  @Autowired
  public StorageUIController(StorageUIService storageUnitUIService) {
    this.storageUnitUIService = storageUnitUIService;
  }

  /**
   * 
   * @param filterQuery
   * @return ResponseEntity<List<StorageUIDto>>
   * @throws NBExpressionVisitException
   * @throws NBException
   * @throws NBDaoException
   * @throws IOException
   */
  @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
  @GetMapping(produces = "application/vnd.cyvira+json")
  @VersionedResource(from = "4.0")
  public ResponseEntity<List<StorageUIDto>> getStorageUnits(
      @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery)
      throws NBExpressionVisitException, NBException, NBDaoException, IOException {
    String who = "getStorageUnits:";
    // When the filter parameter is absent, Spring passes the default "", so the service receives
    // an empty string, never null.
    LOGGER.debug(LOG_PREFIX + who + "Filter value is passed as:" + filterQuery);
    LOGGER.debug(LOG_PREFIX + who
        + "GET Storage API called, Fetching the list of storage unit, group and slps.");
    // The parse, config and DAO exceptions declared on this method come only from this call and
    // are not caught here.
    List<StorageUIDto> stuList = storageUnitUIService.getStorageUnitsGroupsAndSlpList(filterQuery);
    // A returned list, even an empty one, is always sent with status 200.
    return new ResponseEntity<>(stuList, HttpStatus.OK);
  }
}
