package com.cyvira.deployment.packages.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.deployment.accesscontrol.configuration.NamespaceConstants;
import com.cyvira.deployment.exception.InvalidParameterException;
import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.deployment.packages.dto.CreatePackageDetailsDto;
import com.cyvira.deployment.packages.dto.PackageInfoDto;
import com.cyvira.deployment.packages.dto.PackageUpdateFormDto;
import com.cyvira.deployment.packages.exception.PackageAlreadyExistsException;
import com.cyvira.deployment.packages.exception.PackageFileDownloadNotSupportedException;
import com.cyvira.deployment.packages.exception.PackageFileNotFoundException;
import com.cyvira.deployment.packages.exception.PackageNotFoundException;
import com.cyvira.deployment.packages.exception.PackagesServiceException;
import com.cyvira.deployment.packages.service.PackagesService;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Class-level objectNamespace DEPLOYMENTS/PACKAGES scopes every operation check in this
 * controller.
 */
@RestController
@AuthorizationNamespace(objectNamespace = {NamespaceConstants.BASE, NamespaceConstants.PACKAGES})
@RequestMapping("/deployment/packages")
public class PackagesController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PackagesController.class);
    
    @Autowired
    private PackagesService packagesService;

    
    /**
     * Provides a filtered list of packages available for installation to agent hosts.
     * @param filter : filter query params
     * @return	list of package info objects for corresponding packages
     * @throws InvalidParameterException : thrown if request parameter is invalid
     * @throws PackagesServiceException : thrown if there is an issue with underlying packages service
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.VIEW})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<List<PackageInfoDto>> getPackages(
    		@RequestParam(name = "filter", required = false, defaultValue = "") String filter) 
    		throws InvalidParameterException, PackagesServiceException { 	
    	
    	String who = "PackagesController.getPackages - ";
    	// The guard skips building the concatenated message when debug logging is off.
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "filter: " + filter);
    	}
    	
    	// Malformed or unsupported filter values are rejected inside the service with
    	// InvalidParameterException; an empty string is the default.
    	List<PackageInfoDto> packageList = packagesService.getPackages(filter);
    	
    	if(LOGGER.isDebugEnabled()) {
    		// Formats every element, which costs time in proportion to the list size, so it runs
    		// only when debug is on.
    		LOGGER.debug(who + "Return packagelist: " + Arrays.toString(packageList.toArray()));
    	}
    	
    	// Each item gets a "self" link such as <base>/deployment/packages/42.
    	if (!packageList.isEmpty()) {
    		packageList.forEach(packageInfo -> 
    		   packageInfo.addLink("self", fullPackageLink(packageInfo.getId())));
    	}
    
    	return new ResponseEntity<>(packageList, new HttpHeaders(), HttpStatus.OK);
    }
    
    /**
     * Creates a deployment package for deployment to agent hosts.
     * @param createPackageDetails : object representation of JSON body of the request.
     * @return : package info dto object for corresponding package
     * @throws InvalidParameterException : thrown if request parameter is invalid
     * @throws PackagesServiceException : thrown if there is an issue with underlying packages service
     * @throws PackageAlreadyExistsException : thrown if the package details corresponds to an existing package
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, "ADD"})
    @PostMapping(consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<PackageInfoDto> addPackage(@RequestBody(required = true)	
    		CreatePackageDetailsDto createPackageDetails) throws InvalidParameterException, PackageAlreadyExistsException, PackagesServiceException { 	
    	
    	String who = "PackagesController.addPackages - ";
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "createPackageDetails: " + createPackageDetails);
    	}
    	
    	// A duplicate package makes the service throw PackageAlreadyExistsException; that
    	// propagates and the code below does not run.
    	PackageInfoDto newPackageInfo = packagesService.createPackage(createPackageDetails);  
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "newPackageInfo: " + newPackageInfo.toString());
    	}
    	
    	// The same URI is used for the body's self link and the Location header of the 201
    	// response.
    	String packageLink = fullPackageLink(newPackageInfo.getId());
    	newPackageInfo.addLink("self", packageLink);
    	
    	HttpHeaders httpHeaders = new HttpHeaders();
    	httpHeaders.setLocation(URI.create(packageLink));
    	
    	return new ResponseEntity<>(newPackageInfo, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Request validation of all packages.
     * @return response object returned by the packages service for the validation request
     */
    @RequiresOperation(operation = {
            NamespaceConstants.OPERATIONS,
            NamespaceConstants.BASE,
            NamespaceConstants.PACKAGES,
            NamespaceConstants.VALIDATE})
    @PostMapping(value = "/validate",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<Object> validateAllPackages() {
        String who = "PackagesController.validateAllPackages - ";
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BEGIN");
        }

        Object returnObject = packagesService.validateAllPackages();

        // 202 means validation was accepted, not finished; the service's object is returned
        // unchanged.
        return new ResponseEntity<>(returnObject, HttpStatus.ACCEPTED);
    }

    /**
     * Gets a specific package for a specified packageIdentifier
     * @param packageIdentifier unique identifier for package
     * @return package info dto object for corresponding package
     * @throws InvalidParameterException : thrown if request parameter is invalid
     * @throws PackageNotFoundException : thrown if there is no associated package record
     * @throws PackagesServiceException : thrown if there is an issue with underlying packages service
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.VIEW})
    @GetMapping(value = "/{packageIdentifier}",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<PackageInfoDto> getSinglePackage(
    		@PathVariable String packageIdentifier) 
    		throws InvalidParameterException, PackageNotFoundException, PackagesServiceException { 	
    	
    	String who = "PackagesController.getSinglePackage - ";
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "packageIdentifier: " + packageIdentifier);
    	}
    	
    	PackageInfoDto packageInfo = packagesService.getSinglePackage(packageIdentifier);
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "Return packageInfo dto object: " + packageInfo);
    	}
    	
    	// The self link is built from the numeric id returned by the service, not from the path
    	// identifier.
    	packageInfo.addLink("self", fullPackageLink(packageInfo.getId()));
    
    	return new ResponseEntity<>(packageInfo, HttpStatus.OK);
    }

    /**
     * Update the package given the identifier for it and a new file.
     * @param packageIdentifier identifier of package to update
     * @param packageUpdateForm object representation of the body for the patch call
     * @return result of the package update operation
     * @throws NBDeploymentException if the package update fails
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.UPDATE})
    @PatchMapping(value = "/{packageIdentifier}",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<PackageInfoDto> updatePackage(
            @PathVariable String packageIdentifier,
            @RequestBody(required = true) PackageUpdateFormDto packageUpdateForm)
            throws NBDeploymentException {

        String who = "PackagesController.updatePackage - ";
        if(LOGGER.isDebugEnabled()) {
            // Calls getNewPackageFilePath on the request body, so the body must be present.
            LOGGER.debug(who + "packageIdentifier: " + packageIdentifier + "; newPackageFilePath: " + packageUpdateForm.getNewPackageFilePath());
        }
        // Unlike get and add, no self link is added to the returned package.
        PackageInfoDto packageInfo = packagesService.updatePackage(packageIdentifier, packageUpdateForm.getNewPackageFilePath());

        return new ResponseEntity<>(packageInfo, HttpStatus.OK);
    }


    /**
     * Deletes a specific package for a specified packageIdentifier
     * @param packageIdentifier unique identifier for package
     * @throws InvalidParameterException : thrown if request parameter is invalid
     * @throws PackageNotFoundException : thrown if there is no associated package record
     * @throws PackagesServiceException : thrown if there is an issue with underlying packages service
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.DELETE})
    @DeleteMapping("/{packageIdentifier}")
    @VersionedResource(from = "1.0")
    public ResponseEntity<PackageInfoDto> deletePackage(
    		@PathVariable String packageIdentifier) 
    		throws InvalidParameterException, PackageNotFoundException, PackagesServiceException { 	
    	
    	String who = "PackagesController.deletePackage - ";
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "packageIdentifier: " + packageIdentifier);
    	}
    	
    	packagesService.deletePackage(packageIdentifier);
    
    	// Returns 204 with no body, even though the declared body type is PackageInfoDto.
    	return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Endpoint for the binary data of the specified package; not implemented yet.
     * @param packageIdentifier : unique identifier for package
     * @return empty response with status NOT_IMPLEMENTED
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.BASE, NamespaceConstants.PACKAGES, NamespaceConstants.INSTALL})
	@GetMapping(value = "/{packageIdentifier}/binaries", produces = "application/octet-stream")
	@VersionedResource(from = "1.0")
	public ResponseEntity<String> getPackageBinaries(
			@PathVariable String packageIdentifier) {

		String who = "PackagesController.getPackageBinaries - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "packageIdentifier: " + packageIdentifier);
		}
		
		// Always returns 501 with an empty body, whatever the identifier.
		return new ResponseEntity<>("", HttpStatus.NOT_IMPLEMENTED);
	}

    /**
     * Endpoint for requesting a transfer of the binary data for a package identified by
     * 'packageIdentifier' to the destination file path given in the request body; not implemented yet.
     * @param destinationFilePath : destination file path from the request body
     * @param packageIdentifier : unique identifier for package
     * @return empty response with status NOT_IMPLEMENTED
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.BASE, NamespaceConstants.PACKAGES, NamespaceConstants.INSTALL})
    @PostMapping(value = "/{packageIdentifier}/transfers",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<String> requestPackageTransfer(
            @RequestBody(required = true) String destinationFilePath,
            @PathVariable String packageIdentifier){

    	String who = "PackagesController.requestPackageTransfer - ";
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "packageIdentifier: " + packageIdentifier + "; destinationFilePath: " + destinationFilePath);
    	}
    	
        return new ResponseEntity<>("", HttpStatus.NOT_IMPLEMENTED);
    }

    /**
     * Endpoint for the status of a transfer previously requested for a package identified by
     * 'packageIdentifier'; not implemented yet.
     * @param transferId identifier for the transfer
     * @param packageIdentifier : unique identifier for package
     * @return empty response with status NOT_IMPLEMENTED
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.BASE, NamespaceConstants.PACKAGES, NamespaceConstants.INSTALL})
    @GetMapping(value = "/{packageIdentifier}/transfers/{transferId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<String> getPackageTransferRequestStatus(
    		@PathVariable String transferId,
    		@PathVariable String packageIdentifier){
    		
    	String who = "PackagesController.getPackageTransferRequestStatus - ";
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "packageIdentifier: " + packageIdentifier + "; transferId: " + transferId);
    	}
    	
        return new ResponseEntity<>("", HttpStatus.NOT_IMPLEMENTED);
    }

    
    /**
     * Requests validation of a specified package.
     * @param packageIdentifier : unique identifier for package
     * @return package info dto object for the package being validated
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.BASE, NamespaceConstants.PACKAGES, NamespaceConstants.VALIDATE})
    @PostMapping(value = "/{packageIdentifier}/validate",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<PackageInfoDto> validatePackage(
    		@PathVariable String packageIdentifier){
		
    	String who = "PackagesController.validatePackage - ";
    	if(LOGGER.isDebugEnabled()) {
    		LOGGER.debug(who + "packageIdentifier: " + packageIdentifier);
    	}
    	
        // Returns 202: the package is returned while its validation is still pending.
        PackageInfoDto packageInfo = packagesService.validatePackage(packageIdentifier);

        return new ResponseEntity<>(packageInfo, HttpStatus.ACCEPTED);
    }
    
    /**
     * Complete package link for self reference
     * 
     * @param packageId identifier for package
     * @return self-reference link to be used in the package's POJO.
     */
    private String fullPackageLink(long packageId) {
    	return ControllerLinkBuilder.linkTo(PackagesController.class)
                .slash(packageId).toString();
    }

    /**
     * Gets a specified file of a package.
     * @param packageIdentifier identifier for package
     * @param fileType string identifying what type of file to download
     * @return the requested package file
     * @throws InvalidParameterException : thrown if request parameter is invalid
     * @throws PackagesServiceException : thrown if there is an issue with underlying packages service
     * @throws PackageNotFoundException : thrown if package does not exist
     * @throws PackageFileNotFoundException : thrown if the package file cannot be read
     */
    @RequiresOperation(operation = {NamespaceConstants.OPERATIONS, NamespaceConstants.BASE, NamespaceConstants.PACKAGES, NamespaceConstants.INSTALL})
    @GetMapping(value = "/{packageIdentifier}/file/{fileType}", produces = "application/vnd.cyvira+octet-stream")
    @VersionedResource(from = "3.0")
    public ResponseEntity<FileSystemResource> getPackageFile(
            @PathVariable String packageIdentifier, @PathVariable String fileType)
            throws InvalidParameterException, PackageNotFoundException, PackageFileNotFoundException,
            PackagesServiceException, PackageFileDownloadNotSupportedException {

        String who = "PackagesController.getPackageFile - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "packageIdentifier: " + packageIdentifier);
            LOGGER.debug(who + "fileType: " + fileType);
        }

        // The service checks the identifier and the file type, and throws for an unknown package
        // or a type that cannot be downloaded.
        String filePath = packagesService.getPackageItemFilePathForDownload(packageIdentifier, fileType);

        try {
            // Creating a FileSystemResource does not touch the disk; a missing or unreadable file
            // shows up as an IOException from contentLength.
            FileSystemResource fsr = new FileSystemResource(filePath);
            return ResponseEntity
                    .ok()
                    .contentLength(fsr.contentLength())
                    .header("Content-Disposition", new String[]{"attachment; filename=\"" + fsr.getFilename() + "\""})
                    .body(fsr);
        } catch (IOException ex) {
            // The IOException becomes a localized not-found error that names the resolved path and
            // keeps the cause.
            throw new PackageFileNotFoundException(
                    new LocalizableMessage("deployment.error.package.file.does.not.exist", new String[]{filePath}),
                    ex);
        }
    }
}
