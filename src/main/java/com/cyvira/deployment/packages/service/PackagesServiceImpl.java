package com.cyvira.deployment.packages.service;

import com.cyvira.deployment.exception.InvalidFilePathException;
import com.cyvira.deployment.exception.InvalidParameterException;
import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.deployment.packages.dao.PackageMetadataDao;
import com.cyvira.deployment.packages.dao.PackageRepositoryDao;
import com.cyvira.deployment.packages.dto.CreatePackageDetailsDto;
import com.cyvira.deployment.packages.dto.PackageInfoDto;
import com.cyvira.deployment.packages.dto.PackageItemDto;
import com.cyvira.deployment.packages.exception.PackageAlreadyExistsException;
import com.cyvira.deployment.packages.exception.PackageFileDownloadNotSupportedException;
import com.cyvira.deployment.packages.exception.PackageFileNotFoundException;
import com.cyvira.deployment.packages.exception.PackageMetadataDaoException;
import com.cyvira.deployment.packages.exception.PackageNotFoundException;
import com.cyvira.deployment.packages.exception.PackagesServiceException;
import com.cyvira.deployment.packages.model.PackageMetadata;
import com.cyvira.deployment.packages.util.FileUtils;
import com.cyvira.deployment.packages.util.InstallPackageType;
import com.cyvira.deployment.packages.util.LogUtils;
import com.cyvira.deployment.packages.util.OperatingSystem;
import com.cyvira.deployment.packages.util.PackageMetadataTranslatorUtil;
import com.cyvira.deployment.packages.util.ReleaseVersion;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PackagesServiceImpl implements PackagesService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PackagesServiceImpl.class);
    private final Object modifyRepositoryLock = new Object();

    @Autowired
    private PackageMetadataDao packageMetadataDao;

    @Autowired
    private PackageRepositoryDao packageRepositoryDao;

    @Autowired
    private FileUtils fileUtils;

    private PackageMetadataTranslatorUtil packageMetadataTranslator = new PackageMetadataTranslatorUtil();

    @Override
    @Transactional
    public List<PackageInfoDto> getPackages(String filter)
    throws InvalidParameterException, PackagesServiceException {
        String who = "PackagesServiceImpl.getPackages - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "filter: [" + filter + "]");

        String whereClause = null;
        List<Object> whereClauseParameters = null;
        if (filter != null && !filter.trim().isEmpty()) {
            // Convert filter into a SQL where clause
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(PackageInfoDto.class);
            SqlExpression sqlWhere = null;
            try {
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug(who + "SQL where clause: [" + sqlWhere.getWhereClause() + "]");
            } catch (ExpressionVisitException eve) {
                throw new InvalidParameterException(new LocalizableMessage("deployment.error.query.filter.invalid",
                        new String[] { filter, eve.getLocalizedMessage() }));
            }

            // Translate the field names in the SQL where clause to the corresponding database
            // column/field names
            whereClause = packageMetadataTranslator.replacePackageInfoDtoFieldsInWhereClause(
                    sqlWhere.getWhereClause());
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(who + "Translated SQL where clause: [" + whereClause + "]");
            whereClauseParameters = sqlWhere.getParameters();
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(who + "Where clause parameters: " +
                        LogUtils.formatList(whereClauseParameters));
        }

        List<PackageMetadata> packageMetadata = null;
        try {
            // Call the PackageMetadataDao to get the requested metadata objects
            packageMetadata = packageMetadataDao.getPackageMetadataByFilter(
                    whereClause, whereClauseParameters);
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(who + "Query result packageMetadata: " +
                        LogUtils.formatPackageMetadataListAbbreviated(packageMetadata));
        } catch (PackageMetadataDaoException exc) {
            // Database error occurred
            List<CyviRaMessage> errorDetails = exc.getErrorDetails();
            errorDetails.add(new LocalizableMessage("deployment.error.package.metadata.query.exception"));
            throw new PackagesServiceException(errorDetails, exc.getMessage(), exc);
        }

        // Process the result list, validate it and turn it into a list of PackageInfoDto
        //     objects
        return validatePackageMetadataAndConvertToPackageInfoDto(packageMetadata);
    }

    /**
     * Validates the package metadata items in the given list and converts them into a list of
     *     PackageInfoDto objects that is returned.  A separate PackageInfoDto is created for
     *     each package that has all of its package item files in place.  If one or more package
     *     item files are missing for a package then the metadata items are considered to be
     *     orphaned and are skipped and not added to the result list.
     */
    List<PackageInfoDto> validatePackageMetadataAndConvertToPackageInfoDto(
            final List<PackageMetadata> packageMetadataList) {
        // The loop below assumes the list is grouped by GUID, with each package's items next to
        // each other in package item number order. A group is taken as packageItemCount entries
        // starting at its first item.
        String who = "PackagesServiceImpl.validatePackageMetadataAndConvertToPackageInfoDto - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "Begin");

        List<PackageInfoDto> packageInfoList = new ArrayList<PackageInfoDto>();
        if (packageMetadataList == null || packageMetadataList.isEmpty())
            // No items to process
            return packageInfoList;

        // Process each metadata item in the given list
        List<String> pkgItemFilePathNames = new ArrayList<String>();
        int currentIndex = 0;
        while (currentIndex < packageMetadataList.size()) {
            // Call validatePackageMetadata() passing this package metadata list, the current index
            //     and a list that it will fill with the complete path names of package item files
            //     that are valid
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(who + "calling validatePackageMetadata for currentindex: " + currentIndex);

            // validatePackageMetadata only appends to pkgItemFilePathNames and never clears it.
            // The list must therefore be empty at this point, or the paths of an earlier package
            // would leak into this one's DTO and distort the index step below.
            if (validatePackageMetadata(packageMetadataList, currentIndex, pkgItemFilePathNames)) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug(who + "Package metadata valid for currentindex: " + currentIndex +
                            "; pkgItemFilePathNames: " + LogUtils.formatList(pkgItemFilePathNames));
                // Found all package item files in this package
                // Create a PackageInfoDto from this metadata items list and the list of package
                //     item file path names and add it to the result list that will be returned
                packageInfoList.add(new PackageInfoDto(packageMetadataList.get(currentIndex), pkgItemFilePathNames));
                // Bump the index to skip the package metadata items for this package until we find
                //     the next one
                currentIndex += pkgItemFilePathNames.size();
                // Start a new package item file path list, since the previous one is now owned by
                //     the PackageInfoDto
                pkgItemFilePathNames = new ArrayList<String>();
            }
            else {
                String currentPkgGuid = packageMetadataList.get(currentIndex).getGuid();
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug(who + "Package metadata NOT valid for currentindex: " + currentIndex +
                            "; currentPkgGuid: " + currentPkgGuid);
                // One or more package item files in this package is missing
                // Skip this package group, find next GUID
                while (++currentIndex < packageMetadataList.size()) {
                    if (!currentPkgGuid.equals(packageMetadataList.get(currentIndex).getGuid())) {
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug(who + "Found next GUID; currentIndex: " + currentIndex);
                        // Found start of next package metadata group
                        pkgItemFilePathNames.clear();
                        break;
                    }
                }
            }
        }

        // Sort the result list by ID
        packageInfoList.sort(Comparator.comparing(PackageInfoDto::getId));
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "Return packageInfoList: " +
                    LogUtils.formatList(packageInfoList));

        return packageInfoList;
    }

    @Override
    @Transactional(rollbackFor = { NBDeploymentException.class })
    public PackageInfoDto createPackage(final CreatePackageDetailsDto createPackageDetails)
            throws InvalidParameterException, PackageAlreadyExistsException, PackagesServiceException {
        String who = "PackagesServiceImpl.createPackage - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "createPackageDetails: " + createPackageDetails);

        // Validate inputs
        validateCreatePackageInputs(createPackageDetails);

        // The existence checks, the stale cleanup and the insert all run under one lock. Two
        // concurrent creates in this instance therefore cannot both pass the uniqueness checks.
        // getSinglePackage, deletePackage and downloads take the same lock.
        synchronized (modifyRepositoryLock) {
            // Verify that the package doesn't already exist in the repo by checking if the
            //     packageFileName is the same.
            Set<String> staleMetadataGuids = new HashSet<String>();
            // The file name is checked before the package name. A duplicate file name is therefore
            // reported as PackageAlreadyExistsException even when the name also clashes.
            if (packageExistsInRepo("packageFileName",
                    createPackageDetails.getPackageFileName(), staleMetadataGuids)) {
                throw new PackageAlreadyExistsException(new LocalizableMessage(
                        "deployment.error.package.exists",
                        new String[] { createPackageDetails.getPackageFileName() }));
            }

            if (packageExistsInRepo("packageName",
                    createPackageDetails.getPackageName(), staleMetadataGuids)) {
                throw new InvalidParameterException(new LocalizableMessage(
                        "deployment.error.package.name.not.unique",
                        new String[] { createPackageDetails.getPackageName() }));
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "staleMetadataGuids: " + LogUtils.formatList(staleMetadataGuids));

            }

            // Remove the stale metadata objects from the database, if any
            if (!staleMetadataGuids.isEmpty())
                deletePackageMetadataByGuid(staleMetadataGuids);

            List<String> returnPkgItemFilePaths = new ArrayList<String>();
            PackageMetadata newPkgMetadata = persistPackageMetadata(
                    createPackageDetails, returnPkgItemFilePaths);
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(who + "newPkgMetadata: " + newPkgMetadata + 
                        "; returnPkgItemFilePaths: " + LogUtils.formatList(returnPkgItemFilePaths));

            // Create the PackageInfoDto
            return new PackageInfoDto(newPkgMetadata, returnPkgItemFilePaths);
        }
    }

    /**
     * Persists the package metadata objects to the database.  The package items for a package are
     *     persisted as separate metadata items, one per package item.  They are linked by a common
     *     GUID.  The GUID for a package is assigned in this method.
     * 
     * @param createPackageDetails - the package metadata used to populate each metadata item
     * @param returnPkgItemFilePaths - the list of absolute package item file paths added to each
     *     of the metadata item files, to be returned in the PackageInfoDto object
     */
    PackageMetadata persistPackageMetadata(final CreatePackageDetailsDto createPackageDetails,
            List<String> returnPkgItemFilePaths) throws PackagesServiceException {
        String who = "PackagesServiceImpl.persistPackageMetadata - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "createPackageDetails: " + createPackageDetails +
                    "; returnPkgItemFilePaths: " + LogUtils.formatList(returnPkgItemFilePaths));

        // Callers must have passed validateCreatePackageInputs first. That guarantees the item
        // list is non-null and non-empty, so the list.get(0) below exists.
        int numPackageItemFiles = createPackageDetails.getPackageItems().size();
        // Item paths are stored as the repo root, a separator and the given file name.
        // isPackageItemInRepo checks this same concatenation.
        String repoDirectoryPath = packageRepositoryDao.getRepoDirRoot() + File.separator;
        // The one GUID shared by every row of this package links the rows into a group. Deletes
        // and group validation both work by this GUID.
        String guid = UUID.randomUUID().toString();
        // The same timestamp goes into created, modified and validated on every row, so all rows
        // of the package agree.
        Date currentDateTime = new Date();
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "numPackageItemFiles: " + numPackageItemFiles +
                    "; repoDirectoryPath: [" + repoDirectoryPath + "]");

        // The package items for the package must each be persisted as a separate PackageMetadata
        //     object, all with the same GUID and package fields, but it's package item number,
        //     package item size and package item file path fields varying.
        List<PackageMetadata> newPackageMetadataList = 
                new ArrayList<PackageMetadata>(numPackageItemFiles);
        int pkgItemNum = 0;
        for (PackageItemDto pkgItem : createPackageDetails.getPackageItems()) {
            // A new builder is made for each item, so item-specific fields from the previous item
            // cannot carry over.
            PackageMetadata.Builder builder = new PackageMetadata.Builder()
                    .setGuid(guid)
                    .setPackageName(createPackageDetails.getPackageName())
                    .setReleaseVersion(createPackageDetails.getVersion())
                    .setOperatingSystem(createPackageDetails.getOs())
                    .setPackageType(createPackageDetails.getPackageType())
                    .setPackageSize(createPackageDetails.getTotalPackageSizeInBytes())
                    .setPackageFileName(createPackageDetails.getPackageFileName())
                    .setPackageItemCount(numPackageItemFiles)
                    .setCreatedDateTime(currentDateTime)
                    .setLastModifiedDateTime(currentDateTime)
                    // We'll set lastValidatedDateTime to current time, because the package was just
                    //     created
                    .setLastValidatedDateTime(currentDateTime);

            PackageMetadata pkgMetadata = builder
                    .setPackageItemNumber(++pkgItemNum)
                    .setPackageItemSize(pkgItem.getFileSize())
                    .setPackageItemFilePath(repoDirectoryPath + pkgItem.getFileName())
                    .build();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "Adding metadata for pkgItem: " + pkgItem +
                        "; Package Metadata: " + pkgMetadata);
                LOGGER.debug(who + "Adding package item path to returnPkgItemFilePaths: [" +
                        pkgMetadata.getPackageItemFilePath() + "]");
            }
            newPackageMetadataList.add(pkgMetadata);
            // The paths are appended in the same order as the rows, so the returned list lines up
            // with item numbers.
            returnPkgItemFilePaths.add(pkgMetadata.getPackageItemFilePath());
        }

        try {
            LOGGER.debug("Persisting newPackageMetadataList.");
            // Save all of the new PackageMetadata objects to the database
            newPackageMetadataList = packageMetadataDao.createPackageMetadata(newPackageMetadataList);
            LOGGER.debug("Refreshing first metadata object.");
            // Refresh the first PackageMetadata object from the list just saved and return it, so
            //     that it can be used in the returned PackageInfoDto object
            return packageMetadataDao.refreshPackageMetadata(newPackageMetadataList.get(0));
        } catch (PackageMetadataDaoException pmde) {
            // The DAO's own error details are kept, and a service-level message is appended to
            // them.
            List<CyviRaMessage> errorDetails = pmde.getErrorDetails();
            errorDetails.add(new LocalizableMessage("deployment.error.package.metadata.persistence.exception"));
            throw new PackagesServiceException(errorDetails, pmde.getMessage(), pmde);
        }
    }

    @Override
    public Object validateAllPackages() {
        return null;
    }

    @Override
    @Transactional
    public PackageInfoDto getSinglePackage(String packageIdentifier)
            throws InvalidParameterException, PackageNotFoundException, PackagesServiceException {
        String who = "PackagesServiceImpl.getSinglePackage - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "packageIdentifier: [" + packageIdentifier + "]");

        // Convert the package identifier string to a Long and throw an InvalidParameterException
        //     if it is invalid
        Long packageId = convertPackageIdStringToLong(packageIdentifier);

        // Reads take the repository lock so that a concurrent create or delete cannot change the
        // rows or files while they are being checked.
        synchronized (modifyRepositoryLock) {
            return getSinglePackageInfo(packageId);
        }
    }

    /**
     * Gets metadata for the package with the given package ID, verifies each of the package item
     *     files for the package exists and returns a PackageInfoDto for the package having the
     *     given package ID.
     * 
     * @param packageId - the ID of the package being retrieved
     * @return the PackageInfoDto for the package with the given ID
     * @throws PackageNotFoundException if there is no metadata in the package repo for the given
     *     package ID or if one or more package item files for the package is missing
     */
    private PackageInfoDto getSinglePackageInfo(final Long packageId)
            throws PackageNotFoundException, PackagesServiceException {
        String who = "PackagesServiceImpl.getSinglePackageInfo - ";
        // Call getPackageMetadataByPackageId() to retrieve the metadata for the package with this
        //     package ID
        List<PackageMetadata> pkgMetadataList = getPackageMetadataByPackageId(packageId);

        // Call validatePackageMetadata() to verify that each package item file in the package
        //     exists in the repo, and retrieve the complete file paths names of the package items
        //     if successful.
        List<String> packageItemFilePaths = new ArrayList<String>(pkgMetadataList.size());
        // A package with any missing item file is reported as not found, the same as one with no
        // rows. Its rows are left in place here.
        if (!validatePackageMetadata(pkgMetadataList, 0, packageItemFilePaths)) {
            LOGGER.error(who + "No valid metadata for package ID: " + packageId);
            // One or more package item files in this package is missing, which is reported as a
            //     package not found
            throw new PackageNotFoundException(new LocalizableMessage("deployment.error.package.not.found",
                    new String[] { Long.toString(packageId) }));
        }

        // Create and return the PackageInfoDto
        return new PackageInfoDto(pkgMetadataList.get(0), packageItemFilePaths);
    }

    /**
     * Converts the given package identifier String to a Long and returns it, or throws an
     *     InvalidParameterException if it can't be converted.
     */
    Long convertPackageIdStringToLong(final String packageIdStr)
            throws InvalidParameterException {
        String who = "PackagesServiceImpl.convertPackageIdStringToLong - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "packageIdStr: [" + packageIdStr + "]");

        try {
            // A null or non-numeric string makes Long.valueOf throw NumberFormatException, and
            // both cases become InvalidParameterException. A leading sign is accepted, so "-3"
            // converts.
            return Long.valueOf(packageIdStr);
        } catch (NumberFormatException nfe) {
            // Couldn't convert the package ID to a number
            throw new InvalidParameterException(new LocalizableMessage(
                    "deployment.error.package.id.string.invalid",
                    new String[] { packageIdStr }));
        }
    }

    @Override
    @Transactional
    public PackageInfoDto updatePackage(String packageId, String newPackageFilePath)
            throws NBDeploymentException {
        String who = "PackagesServiceImpl.updatePackage - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "packageIdentifier: [" + packageId + "]; newPackageFilePath: [" +
                    newPackageFilePath + "]");

        // Convert the package identifier string to a Long and throw an InvalidParameterException
        //     if it is invalid
        Long pkgId = convertPackageIdStringToLong(packageId);
        // The new package file must exist
        validateFilePathExists(newPackageFilePath);

        synchronized (modifyRepositoryLock) {
            // A missing package, or one with missing package item files, is reported as not found
            getSinglePackageInfo(pkgId);
            // Every metadata item of the package names the new package file
            Date currentDateTime = new Date();
            for (PackageMetadata pkgMetadata : getPackageMetadataByPackageId(pkgId)) {
                pkgMetadata.setPackageFileName(FilenameUtils.getName(newPackageFilePath));
                pkgMetadata.setLastModifiedDateTime(currentDateTime);
            }
            return getSinglePackageInfo(pkgId);
        }
    }

    @Override
    @Transactional(rollbackFor = { NBDeploymentException.class},
            noRollbackFor = { PackageNotFoundException.class })
    public void deletePackage(final String packageIdentifier)
            throws InvalidParameterException, PackageNotFoundException, PackagesServiceException {
        String who = "PackagesServiceImpl.deletePackage - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "packageIdentifier: [" + packageIdentifier + "]");

        // Convert the package identifier string to a Long and throw an InvalidParameterException
        //     if it is invalid
        Long packageId = convertPackageIdStringToLong(packageIdentifier);

        synchronized (modifyRepositoryLock) {
            // Get the package metadata objects for the package
            List<PackageMetadata> packageMetadata = getPackageMetadataByPackageId(packageId);

            // Call validatePackageMetadata() to verify that each package item file in the package
            //     exists in the repo
            boolean validMetadata = validatePackageMetadata(packageMetadata, 0, null);
            if (!validMetadata)
                LOGGER.error(who + "No valid metadata for package ID: " + packageId);

            // Delete the package metadata items in the database for this package
            try {
                // Even if any of the package item files was missing, we still need to clean up the
                //     database, so we'll delete the metadata items (based on their common GUID)
                deletePackageMetadataByGuid(packageMetadata.get(0).getGuid());
            } finally {
                // Throw an exception if the package was not found
                if (!validMetadata) {
                    // A package with missing package item files is reported as a package not
                    //     found
                    throw new PackageNotFoundException(new LocalizableMessage(
                            "deployment.error.package.not.found",
                            new String[] { Long.toString(packageId) }));
                }
            }
        }
    }

    /**
     * Gets all of the package metadata items for the package with the given package ID.
     * 
     * @param packageId - the generated ID of an existing package for which to get its metadata
     * @return non-empty list of package metadata objects
     * @throws PackageNotFoundException if no metadata files were found for the given package ID
     * @throws PackagesServiceException on a database error
     */
    List<PackageMetadata> getPackageMetadataByPackageId(final Long packageId)
            throws PackageNotFoundException, PackagesServiceException {
        String who = "PackagesServiceImpl.getPackageMetadataByPackageId - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "packageId: " + packageId);

        try {
            // Call the PackageMetadataDao to get all of the metadata objects for the package with
            //     this packageID
            List<PackageMetadata> packageMetadata = packageMetadataDao.getPackageMetadataById(packageId);
            // This exception is not a PackageMetadataDaoException, so it passes through the catch
            // below unchanged.
            if (packageMetadata.isEmpty()) {
                LOGGER.debug("No package metadata found for packageId.");
                throw new PackageNotFoundException(new LocalizableMessage(
                        "deployment.error.package.not.found",
                        new String[] { Long.toString(packageId) }));
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "Query result - packageMetadata list size: " + 
                        packageMetadata.size() + "; packageMetadata list items: " +
                        LogUtils.formatPackageMetadataListAbbreviated(packageMetadata));
            }
            return packageMetadata;
        } catch (PackageMetadataDaoException pmde) {
            // Database error occurred
            List<CyviRaMessage> errorDetails = pmde.getErrorDetails();
            // The DAO's own error details are kept, and a service-level message naming the package
            // ID is appended.
            errorDetails.add(new LocalizableMessage(
                    "deployment.error.metadata.get.exception",
                    new String[] { Long.toString(packageId) }));
            throw new PackagesServiceException(errorDetails, pmde.getMessage(), pmde);
        }
    }

    /**
     * Deletes the given package metadata item from the database.
     * 
     * @param packageMetadata - Metadata for the item to be deleted.
     * @throws PackagesServiceException on a database error
     */
    void deletePackageMetadata(final PackageMetadata packageMetadata)
            throws PackagesServiceException {
        String who = "PackagesServiceImpl.deletePackageMetadata - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "packageMetadata: " + packageMetadata.toStringAbbreviated());

        try {
            // Delete this metadata item in the database
            packageMetadataDao.deletePackageMetadata(packageMetadata);
        } catch (PackageMetadataDaoException pmde) {
            // Database error occurred
            List<CyviRaMessage> errorDetails = pmde.getErrorDetails();
            errorDetails.add(new LocalizableMessage(
                    "deployment.error.package.metadata.delete.package.exception",
                    new String[] { Long.toString(packageMetadata.getPackageId()) }));
            throw new PackagesServiceException(errorDetails, pmde.getMessage(), pmde);
        }
    }

    /**
     * Deletes all of the package metadata items from the database with the given GUID value.
     * 
     * @param packageMetadataGuid - GUID of the metadata items to be deleted.  If null then nothing
     *     is deleted.
     * @throws PackagesServiceException on a database error
     */
    void deletePackageMetadataByGuid(final String packageMetadataGuid)
            throws PackagesServiceException {
        String who = "PackagesServiceImpl.deletePackageMetadataByGuid - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "packageMetadataGuid: [" + packageMetadataGuid + "]");

        // A null GUID is a no-op here, whereas the set overload passes its argument straight to
        // the DAO.
        if (packageMetadataGuid == null)
            return;

        // Call deletePackageMetadataByGuid() to delete the package metadata for the package
        Set<String> packageMetadataGuids =
                new HashSet<String>(Arrays.asList(packageMetadataGuid));
        deletePackageMetadataByGuid(packageMetadataGuids);
    }

    /**
     * Deletes all of the package metadata items from the database with the given GUIDs values.
     * 
     * @param packageMetadataGuids - set of GUIDs corresponding to a package for which to delete
     *     the metadata
     * @throws PackagesServiceException on a database error
     */
    void deletePackageMetadataByGuid(final Set<String> packageMetadataGuids)
            throws PackagesServiceException {
        String who = "PackagesServiceImpl.deletePackageMetadataByGuid - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "packageMetadataGuids: " + LogUtils.formatList(packageMetadataGuids));

        try {
            // Call the PackageMetadataDao to delete all of the metadata objects with the given GUIDs
            packageMetadataDao.deletePackageMetadataByGuidList(packageMetadataGuids);
        } catch (PackageMetadataDaoException pmde) {
            // Database error occurred
            List<CyviRaMessage> errorDetails = pmde.getErrorDetails();
            errorDetails.add(new LocalizableMessage("deployment.error.metadata.delete.database"));
            throw new PackagesServiceException(errorDetails, pmde.getMessage(), pmde);
        }
    }

    @Override
    public PackageInfoDto validatePackage(String packageIdentifier) {
        return null;
    }

    /**
     * Validates the inputs to the createPackage() method.  Throws an InvalidParameterException if
     *     there are any invalid parameters.
     */
    void validateCreatePackageInputs(final CreatePackageDetailsDto createPackageDetails)
            throws InvalidParameterException {
        String who = "PackagesServiceImpl.validateCreatePackageInputs - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "createPackageDetails: " + createPackageDetails);

        // Verify that the packageName is non-blank
        if (createPackageDetails.getPackageName() == null ||
                createPackageDetails.getPackageName().trim().isEmpty()) {
            throw new InvalidParameterException(new LocalizableMessage(
                    "deployment.error.parameter.is.required",
                    new String[] { "packageName" }));
        }

        // Verify that the packageFileName is non-blank
        if (createPackageDetails.getPackageFileName() == null ||
                createPackageDetails.getPackageFileName().trim().isEmpty()) {
            throw new InvalidParameterException(new LocalizableMessage(
                    "deployment.error.parameter.is.required",
                    new String[] { "packageFileName" }));
        }

        // Verify that the package type has a valid value
        if (!InstallPackageType.isValidInstallPackageType(createPackageDetails.getPackageType())) {
            throw new InvalidParameterException(new LocalizableMessage(
                    "deployment.error.parameter.value.invalid",
                    new String[] { "packageType", createPackageDetails.getPackageType() }),
                    InvalidParameterException.Parameter.PACKAGE_TYPE);
        }

        // Verify that the OS has a valid value
        if (!OperatingSystem.isValidOperatingSystem(createPackageDetails.getOs())) {
            throw new InvalidParameterException(new LocalizableMessage(
                    "deployment.error.parameter.value.invalid",
                    new String[] { "os", createPackageDetails.getOs() }),
                    InvalidParameterException.Parameter.OS);
        }

        // Verify that the version has a valid value
        if (!ReleaseVersion.isValidReleaseVersion(createPackageDetails.getVersion())) {
            throw new InvalidParameterException(new LocalizableMessage(
                    "deployment.error.parameter.value.invalid",
                    new String[] { "version", createPackageDetails.getVersion() }),
                    InvalidParameterException.Parameter.RELEASE_VERSION);
        }

        // Verify that the package items are present
        if (createPackageDetails.getPackageItems() == null ||
                createPackageDetails.getPackageItems().isEmpty()) {
            throw new InvalidParameterException(new LocalizableMessage(
                    "deployment.error.package.items.required"));
        }

        // Verify that each package item file resolves to a location inside the package repo
        for (PackageItemDto pkgItem : createPackageDetails.getPackageItems()) {
            // Null items and items with a null file name are not checked against the repo here.
            if (pkgItem != null && pkgItem.getFileName() != null &&
                    !isPackageItemInRepo(pkgItem.getFileName())) {
                throw new InvalidParameterException(new LocalizableMessage(
                        "deployment.error.parameter.value.invalid",
                        new String[] { "fileName", pkgItem.getFileName() }));
            }
        }
    }

    /**
     * Returns true if the given package item file name, appended to the repo root, resolves to a
     *     path inside the repo root directory.
     */
    private boolean isPackageItemInRepo(final String fileName) {
        // A null repo root becomes the string "null" rather than throwing.
        String repoRoot = String.valueOf(packageRepositoryDao.getRepoDirRoot());
        try {
            // Normalizing both paths resolves "." and ".." segments before they are compared. For
            // example, with root /repo, "../etc/x" resolves to /etc/x and is rejected, while
            // "sub/../a.bin" resolves to /repo/a.bin and is accepted.
            Path base = Paths.get(repoRoot).toAbsolutePath().normalize();
            Path resolved = Paths.get(repoRoot + File.separator + fileName)
                    .toAbsolutePath().normalize();
            // Path.startsWith compares whole name elements, so /repo2/a does not count as inside
            // /repo. A name that resolves to the root itself, such as ".", is rejected by the
            // equals test.
            return !resolved.equals(base) && resolved.startsWith(base);
        } catch (InvalidPathException ipe) {
            return false;
        }
    }

    /**
     * Gets the packages from the repository (database) having the given name-value pair and checks
     *     that the package item files with complete paths listed in the package metadata items are
     *     valid, that is, the files exist in the package repo. 
     * 
     * @param packageAttributeName - name of a PackageMetadata field
     * @param packageAttributeValue - the value of the field
     * @param returnStaleMetadataGuids - output parameter that if not null will have added to it the
     *     GUIDs of metadata items for packages that were missing one or more of their package item
     *     files in the repo.  Stale package metadata items should be deleted from the database.
     * @return true if a package having the given name-value pair has all of its package item
     *     files stored in the repo
     * @throws PackagesServiceException on a query error
     */
    boolean packageExistsInRepo(final String packageAttributeName,
            final String packageAttributeValue, final Set<String> returnStaleMetadataGuids)
            throws PackagesServiceException {
        String who = "PackagesServiceImpl.packageExistsInRepo - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "packageAttributeName: [" + packageAttributeName +
                    "]; packageAttributeValue: [" + packageAttributeValue +
                    "]; returnStaleMetadataGuids: " +
                    LogUtils.formatList(returnStaleMetadataGuids));
        }

        boolean packageExistsInRepo = false;

        List<PackageMetadata> pkgMetadataResultList = null;
        try {
            // Get all of the stored package metadata objects that match the given name-value pair,
            //     ordering by GUID, then package item number
            List<String> orderByList =
                    Arrays.asList(new String[] { "guid", 
                            "packageItemNumber" });
            pkgMetadataResultList = packageMetadataDao.getPackageMetadataByPackageAttribute(
                    packageAttributeName, packageAttributeValue, orderByList);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "pkgMetadataResultList: " +
                        LogUtils.formatPackageMetadataListAbbreviated(pkgMetadataResultList));
            }
        } catch (PackageMetadataDaoException pmde) {
            // Database error occurred
            List<CyviRaMessage> errorDetails = pmde.getErrorDetails();
            errorDetails.add(new LocalizableMessage("deployment.error.package.metadata.query.exception"));
            throw new PackagesServiceException(errorDetails, pmde.getMessage(), pmde);
        }

        if (pkgMetadataResultList != null && !pkgMetadataResultList.isEmpty()) {
            // Verify that the package metadata in the query result list matches files in the repo.
            //     The complete file paths specified in the package metadata items must each exist
            //     for each of its package item files.
            packageExistsInRepo = verifyPackageMetadataInRepo(pkgMetadataResultList,
                    returnStaleMetadataGuids);
        }
        else
            // No matching package items found in repo
            LOGGER.debug("package not found in repo.");

        return packageExistsInRepo;
    }

    /**
     * Validates the whole list of package metadata items retrieved from the database.  Each group
     *     of metadata items holds a group of package items making up a package.  Verifies that
     *     each package item file contained in the package metadata exists in the package repo.
     *     If a package fails validation because it has one or more missing package item files
     *     then its GUID is set aside for possible deletion of its metadata items from the
     *     database.
     * 
     * @param pkgMetadataResultList - list of complete package metadata items, ordered by GUID,
     *     then package item number
     * @param returnStaleMetadataGuids - output parameter that if not null will have added to it the
     *     GUIDs of metadata items for packages that were missing one or more of their package item
     *     files in the repo.  Stale package metadata items should be deleted from the database.
     * @return true if at least one package in the result list has all of its package item files
     *     stored in the repo
     */
    boolean verifyPackageMetadataInRepo(final List<PackageMetadata> pkgMetadataResultList,
            final Set<String> returnStaleMetadataGuids) {
        String who = "PackagesServiceImpl.verifyPackageMetadataInRepo - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "pkgMetadataResultList: " +
                    LogUtils.formatPackageMetadataListAbbreviated(pkgMetadataResultList) +
                    "; returnStaleMetadataGuids: " +
                    LogUtils.formatList(returnStaleMetadataGuids));
        }

        if (pkgMetadataResultList == null || pkgMetadataResultList.isEmpty())
            // No items to process
            return false;

        // Process each metadata item in the given list
        boolean packageValidInRepo = false;
        List<String> pkgItemFilePathNames = new ArrayList<String>();
        // Every group is visited, even after a valid package has been found, so that all stale
        // GUIDs are collected.
        int currentIndex = 0;
        while (currentIndex < pkgMetadataResultList.size()) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug(who + "Calling validatePackageMetadata for currentIndex: " + currentIndex);
            // Call validatePackageMetadata() passing this package metadata list, the current index
            //     and a list that it will fill with the complete path names of package item files
            //     that are valid
            if (!validatePackageMetadata(pkgMetadataResultList, currentIndex, pkgItemFilePathNames)) {
                String currentPkgGuid = pkgMetadataResultList.get(currentIndex).getGuid();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "Package metadata NOT valid for currentindex: " +
                            currentIndex + "; currentPkgGuid: " + currentPkgGuid);
                }
                if (returnStaleMetadataGuids != null) {
                    LOGGER.debug("Adding GUID to returnStaleMetadataGuids.");
                    returnStaleMetadataGuids.add(currentPkgGuid);
                }
                // One or more package item files in this package is missing
                // Skip this package group, find next GUID
                while (++currentIndex < pkgMetadataResultList.size()) {
                    if (!currentPkgGuid.equals(pkgMetadataResultList.get(currentIndex).getGuid())) {
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug(who + "Found next GUID; currentIndex: " + currentIndex);
                        // Found start of next package metadata group
                        break;
                    }
                }
            }
            else {
                // Found all package item files in this package
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug(who + "Package metadata valid for currentIndex: " + currentIndex);
                // The package is valid
                packageValidInRepo = true;
                // Bump the index to skip the package metadata items for this package, then
                //     continue to the next loop iteration
                currentIndex += pkgItemFilePathNames.size();
            }
            // Clear the package item file path list because it will be changing after the next
            //     GUID in the list is found
            pkgItemFilePathNames.clear();
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Return packageValidInRepo: " + packageValidInRepo +
                    "; returnStaleMetadataGuids: " +
                    LogUtils.formatList(returnStaleMetadataGuids));
        }
        return packageValidInRepo;
    }

    /**
     * Verifies that the package items for the given GUID, which is the package metadata item at the
     *     given position in the list of package metadata items, all exist in the package repo.
     *     All of the metadata items of the package group are checked and each of their package
     *     item files must exist in the repo for the package to be valid.
     *     
     * @param pkgMetadataResultList - list of package metadata objects retrieved from the database,
     *     ordered by GUID, packageItemNumber
     * @param guidChunkIndex - index position in the list for the first package metadata item in the
     *     group of items having a common GUID.
     * @param returnPackageItemFilePathNames - output parameter, if not null filled with the
     *     complete file paths of the package item files that were found
     * @return true if all of the package items in the package located at guidChunkIndex exist in 
     *     the package repository.
     */
    boolean validatePackageMetadata(final List<PackageMetadata> pkgMetadataResultList,
            final int guidChunkIndex, final List<String> returnPackageItemFilePathNames) {
        String who = "PackagesServiceImpl.validatePackageMetadata - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "pkgMetadataResultList: " +
                    LogUtils.formatPackageMetadataListAbbreviated(pkgMetadataResultList) +
                    "; guidChunkIndex: " + guidChunkIndex +
                    "; returnPackageItemFilePathNames: " + LogUtils.formatList(returnPackageItemFilePathNames));
        }

        // A missing list or an index past the end counts as invalid rather than throwing.
        if (pkgMetadataResultList == null || pkgMetadataResultList.isEmpty() ||
                guidChunkIndex >= pkgMetadataResultList.size())
            // No package items to process
            return false;

        boolean validPackageMetadata = false;

        // Get the number of package items in this package group
        PackageMetadata pkgMetadata = pkgMetadataResultList.get(guidChunkIndex);
        // Find the last index of the group
        int lastIndexForChunk = guidChunkIndex + pkgMetadata.getPackageItemCount() - 1;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "pkgMetadata at guidChunkIndex: " +
                    pkgMetadata.toStringAbbreviated() +
                    "; lastIndexForChunk: " + lastIndexForChunk);
        }
        // The last row in that range must carry the same GUID. This catches groups with fewer rows
        // than their count, which would otherwise run into the next package or past the end of the
        // list.
        if (lastIndexForChunk < pkgMetadataResultList.size() &&
                pkgMetadata.getGuid().equals(pkgMetadataResultList.get(lastIndexForChunk).getGuid())) {
            validPackageMetadata = true;
            // Check that the package item file exists in the repository
            //     If it does, then add the complete file path to the output list
            for (PackageMetadata currentPkgMetadata : pkgMetadataResultList.subList(guidChunkIndex,
                    lastIndexForChunk + 1)) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug(who + "currentPkgMetadata: " + currentPkgMetadata.toStringAbbreviated());
                String pkgRepoFilePath = currentPkgMetadata.getPackageItemFilePath();
                if (!fileUtils.filePathExistsNoException(pkgRepoFilePath)) {
                    // Didn't find the package item file
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug(who + "Didn't find package item file: [" + pkgRepoFilePath + "]");
                    // On failure, the paths already added for earlier items of this group stay in
                    // the output list. Callers must clear it.
                    validPackageMetadata = false;
                    // No need to continue the verification for this package group
                    break;
                }
                else if (returnPackageItemFilePathNames != null) {
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug(who + "Found package item file: [" + pkgRepoFilePath + "]");
                    returnPackageItemFilePathNames.add(pkgRepoFilePath);
                }
            }
        }

        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "Returning validPackageMetadata: " + validPackageMetadata +
                    "; returnPackageItemFilePathNames: " +
                    LogUtils.formatList(returnPackageItemFilePathNames));

        return validPackageMetadata;
    }

    /**
     * Checks whether the specified filePath string is a valid complete file path, and if so,
     *     checks whether the file actually exists.  If all checks are valid then the method simply
     *     returns, otherwise an InvalidParameterException is thrown.
     *
     * @param filePath - the complete file path to check
     *
     * @throws InvalidParameterException if filePath doesn't exist or is invalid
     */
    void validateFilePathExists(final String filePath) throws InvalidParameterException {
        String who = "PackagesServiceImpl.validateFilePathExists - ";
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(who + "filePath: [" + filePath + "]");

        try {
            // filePathExists throws for a malformed path, unlike the NoException variant used in
            // validation. That lets a bad path and a missing file be reported as different errors.
            if (!fileUtils.filePathExists(filePath)) {
                // Throw an exception because the file doesn't exist
                throw new InvalidParameterException(new LocalizableMessage(
                        "deployment.error.package.file.does.not.exist",
                        new String[] { filePath }));
            }
        } catch (InvalidFilePathException ifpe) {
            // Throw an exception because the filePath is invalid
            throw new InvalidParameterException(new LocalizableMessage(
                    "deployment.error.package.file.path.invalid"), ifpe);
        }
    }

    /**
     * Gets the complete absolute file path corresponding to the given file type that was defined
     *     during package creation.
     */
    @Override
    public String getPackageItemFilePathForDownload(String packageIdentifier, String fileType)
            throws InvalidParameterException, PackageNotFoundException,
            PackageFileNotFoundException, PackagesServiceException,
            PackageFileDownloadNotSupportedException {

        // Only the NBRT and MONGOTC display values can be downloaded. Any other type, including
        // null, is rejected before the ID is parsed.
        if (!InstallPackageType.NBRT.getDisplayValue().equals(fileType) &&
                !InstallPackageType.MONGOTC.getDisplayValue().equals(fileType)) {
            throw new PackageFileDownloadNotSupportedException(new LocalizableMessage(
                    "deployment.error.file.type.not.supported",
                    new String[] { fileType }));
        }

        final String pkgFileType = fileType;

        // Convert the package identifier string to a Long and throw an InvalidParameterException
        //     if it is invalid
        Long packageId = convertPackageIdStringToLong(packageIdentifier);

        synchronized (modifyRepositoryLock) {
            // Call getSinglePackageInfo() to retrieve the PackageInfo for the package having the
            //     given package ID
            PackageInfoDto packageInfo = getSinglePackageInfo(packageId);

            // Search the list of package item file paths for the complete file path that matches
            //     the given file type string.
            return packageInfo.getPackageItemFilePaths().stream()
                    .filter(p -> FilenameUtils.getBaseName(p).startsWith(pkgFileType))
                    .findFirst()
                    .orElseThrow(() -> new PackageFileNotFoundException(
                            new LocalizableMessage("deployment.error.file.type.not.found",
                                    new String[] { pkgFileType })));
        }
    }
}
