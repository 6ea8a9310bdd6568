/*
 * Serves two read-only GET endpoints under /rbac/componentTest, one returning every extended
 * permission and one every API permission, each requiring the OPERATIONS/VIEW operation in the
 * namespace set on the class. Both handlers follow the same path: fetch a set from the injected
 * service, copy it into a list and return it with status 200. Unlike the controllers built on
 * RbacBaseController, these take no include or meta parameters and do no localization or
 * relationship assembly.
 */
package com.cyvira.rbac.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.dto.ApiPermissionDto;
import com.cyvira.rbac.dto.ExtendedPermissionDto;
import com.cyvira.rbac.security.service.ApiPermissionService;
import com.cyvira.rbac.security.service.PermissionService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * Title: rbac
 * </p>
 * <p>
 * Description: This file contains the ComponentTest controller.
 * </p>
 */
@RestController
@RequestMapping("/rbac/componentTest")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "ACCESS-CONTROL", "LEGACY" })
public class ComponentTestController {

	private static final ILogger LOGGER =
			LoggerFactory.getLogger(ComponentTestController.class);

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private ApiPermissionService apiPermissionService;

	/**
	 * Get all permissions.
	 *
	 * @return list of permissions
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/permissions", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0")
	public ResponseEntity<List<ExtendedPermissionDto>> getPermissions() {
		LOGGER.info("Retrieving all permissions.");
		// Being a set, the result holds no duplicates, and the response order follows the set's
		// own iteration order.
		Set<ExtendedPermissionDto> allPermissions = permissionService.getExtendedPermissions();
		List<ExtendedPermissionDto> permissionList = new ArrayList<>(allPermissions);
		// An empty set still yields 200 with an empty JSON array rather than 404.
		return new ResponseEntity<>(permissionList, HttpStatus.OK);
	}

	/**
	 * Get API permissions.
	 *
	 * @return list of API permissions
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/api_permissions", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0")
	public ResponseEntity<List<ApiPermissionDto>> getAPIPermissions() {
		LOGGER.info("Retrieving all API permissions.");
		// Same flow as getPermissions but using the API permission service; an empty set also
		// returns 200 with an empty array.
		Set<ApiPermissionDto> allApiPermissions = apiPermissionService.getApiPermissions();
		List<ApiPermissionDto> apiPermissionList = new ArrayList<>(allApiPermissions);
		return new ResponseEntity<>(apiPermissionList, HttpStatus.OK);
	}

}
