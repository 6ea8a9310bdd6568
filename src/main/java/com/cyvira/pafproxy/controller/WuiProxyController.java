/*
 * Exposes three GET search endpoints under /wui: verify search, duplicate search and
 * import-phase-2 search. All of them require VIEW within MANAGE/IMAGES. Each runs
 * checkFeatureToggle with the shared IMAGE_SEARCH_ACTION label and then forwards the raw request
 * to PafForwardingService, expecting an untyped Object response. Because the label is shared, a
 * disabled toggle produces the same message on all three paths.
 */
package com.cyvira.pafproxy.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.pafproxy.service.PafForwardingService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This is the WUI rest controller.
 * All APIs referenced in WUI codebase and not native to WUI available here.
 * RBAC and API versioning support will be available at Controller level
 * and all exceptions will be mapped to WUI defined exceptions.
 */
@RestController
@RequestMapping("/wui")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGES"})
public class WuiProxyController {

	private final PafForwardingService forwardingService;

	@Autowired
	private FeatureToggle           featureToggle;

	// This public constant labels every search endpoint, so a disabled toggle yields "Catalog
	// image search is not supported." regardless of path.
	public static final String      IMAGE_SEARCH_ACTION = "Catalog image search";

	@Autowired
	public WuiProxyController(PafForwardingService inputForwardingService) {
		this.forwardingService = inputForwardingService;
	}

	// The VIEW operation is enough for these read-only searches.
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(
			path = "/verify-images-search",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	public ResponseEntity<Object> searchImagesForVerify(HttpServletRequest request) throws Exception {
		checkFeatureToggle(IMAGE_SEARCH_ACTION);

		return forwardingService.forwardRequest(request, Object.class);
	}

	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(
			path = "/duplicate-images-search",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	public ResponseEntity<Object> searchImagesForDuplicate(HttpServletRequest request) throws Exception {
		checkFeatureToggle(IMAGE_SEARCH_ACTION);
		return forwardingService.forwardRequest(request, Object.class);
	}

	// @ResponseBody is redundant here because @RestController already applies it, so this handler
	// behaves the same as the other two.
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(value = "/image-import-phase2-search", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	@ResponseBody
	public ResponseEntity<Object> searchImagesForImport(HttpServletRequest request) throws Exception {
		checkFeatureToggle(IMAGE_SEARCH_ACTION);
		return forwardingService.forwardRequest(request, Object.class);
	}

	// Each handler calls this check with the same toggle argument 0, so one switch enables or
	// disables all three searches together. Because the method is public, it can also be invoked
	// from outside the request path.
	public void checkFeatureToggle(String actionName) {

		boolean isEnabled = featureToggle.isFeatureEnabled(0);
		if(!isEnabled){
			throw new UnsupportedOperationException(actionName+" is not supported.");
		}
	}

}
