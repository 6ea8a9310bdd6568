/*
 * Exposes five POST endpoints under /catalog: two import phases, verify, duplicate and a
 * dependent-image listing. Each endpoint repeats the same inline feature-toggle check and then
 * forwards the raw request to PafForwardingService. Mutating calls expect a Void response, while
 * the listing expects Object. Access combines the class-level MANAGE/IMAGES namespace with a
 * per-method operation path. A disabled toggle throws UnsupportedOperationException, and its
 * message is a label followed by FEATURE_TOGGLE_MSG.
 */
package com.cyvira.pafproxy.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.pafproxy.constants.ImageConstants;
import com.cyvira.pafproxy.service.PafForwardingService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This is the Catalog rest controller. All NBU Catalog APIs are available here providing RBAC and API versioning at controller level.
 */
@RestController
@RequestMapping("/catalog")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGES"})
public class CatalogProxyController {

    // The toggle is field-injected after construction, so it is available only once Spring has
    // finished wiring the bean.
    @Autowired
    private FeatureToggle featureToggle;

	private final PafForwardingService forwardingService;
	// The leading space is required because the label is concatenated directly:
	// ImageConstants.IMPORT + this gives "IMPORT is not supported.".
	private static final String   FEATURE_TOGGLE_MSG =" is not supported.";

	@Autowired
	public CatalogProxyController(PafForwardingService inputForwardingService) {
		this.forwardingService = inputForwardingService;
	}

	// Phase 1 accepts a JSON body, while phase 2 below accepts multipart. Both phases require the
	// same IMPORT operation.
	@RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "IMPORT"})
	@PostMapping(path = "/image-import-phase1", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	@ResponseBody
	public ResponseEntity<Void> imageImportPhase1New(HttpServletRequest request) throws Exception {

		// The toggle is checked before forwarding, so a disabled feature never reaches the
		// downstream service.
		boolean importfeaturflage = featureToggle.isFeatureEnabled(0);
		if(!importfeaturflage){
			throw new UnsupportedOperationException(ImageConstants.IMPORT+ FEATURE_TOGGLE_MSG);
		}

		// Void.class means no response body is expected back. Only the status and headers matter
		// to the caller.
		return forwardingService.forwardRequest(request, Void.class);
	}

	// Both plain and vendor-specific multipart content types are accepted, so clients using either
	// form reach this handler.
	@RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "VERIFY"})
	@PostMapping(value = "/verify-images", consumes = {"multipart/form-data", "multipart/vnd.cyvira+form-data"})
	@VersionedResource(from = "6.0")
	public ResponseEntity<Void> verifyCatalogImages(HttpServletRequest request) throws Exception {
		boolean verifyFeatureToggle = featureToggle.isFeatureEnabled(0);
		if(!verifyFeatureToggle){
			throw new UnsupportedOperationException(ImageConstants.VERIFY+ FEATURE_TOGGLE_MSG);
		}

		return forwardingService.forwardRequest(request, Void.class);
	}

	// Duplication is authorized by the MANAGE-COPIES operation, although its error label below is
	// "DUPLICATE".
	@RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "MANAGE-COPIES"})
	@PostMapping(value = "/duplicate-images", consumes = {"multipart/form-data", "multipart/vnd.cyvira+form-data"})
	@VersionedResource(from = "6.0")
	public ResponseEntity<Void> duplicateCatalogImages(HttpServletRequest request) throws Exception {
		boolean duplicateFeatureToggle = featureToggle.isFeatureEnabled(0);
		if(!duplicateFeatureToggle){
			// This label is a literal rather than an ImageConstants value, producing "DUPLICATE is
			// not supported.".
			throw new UnsupportedOperationException("DUPLICATE"+ FEATURE_TOGGLE_MSG);
		}

		return forwardingService.forwardRequest(request, Void.class);
	}

	@RequiresOperation(operation = {"OPERATIONS", "MANAGE", "IMAGES", "IMPORT"})
	@PostMapping(value = "/image-import-phase2", consumes = {"multipart/form-data", "multipart/vnd.cyvira+form-data"})
	@VersionedResource(from = "6.0")
	public ResponseEntity<Void> importPh2CatalogImages(HttpServletRequest request) throws Exception {
		boolean  importPh2FeatureToggle= featureToggle.isFeatureEnabled(0);
		if(!importPh2FeatureToggle){
			throw new UnsupportedOperationException(ImageConstants.IMPORT+ FEATURE_TOGGLE_MSG);
		}

		return forwardingService.forwardRequest(request, Void.class);
	}

	// This endpoint uses POST but requires only the VIEW operation, because it reads data even
	// though it carries a JSON request body.
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@PostMapping(value = "/dependent-images", consumes = {"application/vnd.cyvira+json"}, produces = {"application/vnd.cyvira+json"})
	@VersionedResource(from = "6.0")
	@ResponseBody
	public ResponseEntity<Object> getListOfDependentImages(HttpServletRequest request) throws Exception {
		boolean  dependentImagesFeatureToggle= featureToggle.isFeatureEnabled(0);
		if(!dependentImagesFeatureToggle){
			// The label here is the path itself, producing "/dependent-images is not supported.".
			throw new UnsupportedOperationException("/dependent-images"+ FEATURE_TOGGLE_MSG);
		}

        return forwardingService.forwardRequest(request, Object.class);
	}
}
