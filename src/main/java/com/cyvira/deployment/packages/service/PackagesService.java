/*
 * Declares the package operations that callers depend on: listing packages by a filter string,
 * creating, reading, updating, deleting and validating them, and resolving a package item's file
 * path for download. Every method except the two validate methods declares checked exceptions for
 * bad input, a missing package or a service failure.
 */
package com.cyvira.deployment.packages.service;

import com.cyvira.deployment.exception.InvalidParameterException;
import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.deployment.packages.dto.CreatePackageDetailsDto;
import com.cyvira.deployment.packages.dto.PackageInfoDto;
import com.cyvira.deployment.packages.exception.PackageAlreadyExistsException;
import com.cyvira.deployment.packages.exception.PackageFileDownloadNotSupportedException;
import com.cyvira.deployment.packages.exception.PackageFileNotFoundException;
import com.cyvira.deployment.packages.exception.PackageNotFoundException;
import com.cyvira.deployment.packages.exception.PackagesServiceException;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;

import java.util.List;

public interface PackagesService {
    /**
     * The filter arrives as a raw where-clause string, and DuplicatePropertyNamesException comes
     * from the filter library's annotations package.
     */
    List<PackageInfoDto> getPackages(String whereClause)
    		throws DuplicatePropertyNamesException, InvalidParameterException, PackagesServiceException;
    PackageInfoDto createPackage(CreatePackageDetailsDto packageInfo)
    		throws InvalidParameterException, PackageAlreadyExistsException, PackagesServiceException;
    Object validateAllPackages();
	PackageInfoDto getSinglePackage(String packageId) throws InvalidParameterException, PackageNotFoundException, PackagesServiceException;
	/**
	 * Takes the updated package as a String rather than a DTO and declares only the broad
	 * NBDeploymentException.
	 */
	PackageInfoDto updatePackage(String packageId, String updatedPackage) throws NBDeploymentException;
	void deletePackage(String packageId) throws InvalidParameterException, PackageNotFoundException, PackagesServiceException;
	PackageInfoDto validatePackage(String packageId);
	String getPackageItemFilePathForDownload(String packageId, String packageItemId)
			throws InvalidParameterException, PackageNotFoundException, PackageFileNotFoundException, PackagesServiceException, PackageFileDownloadNotSupportedException;

}
