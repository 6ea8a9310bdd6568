/*
 * Manages package files in a repository directory named "repo" under the global var path. It
 * reports the root, checks whether the root and individual package files exist, and deletes files.
 * After a file is placed, it restricts the file's permissions through the file's ACL view on
 * Windows or its POSIX view elsewhere. Failures are wrapped in repository exceptions that carry
 * localizable messages naming the path involved.
 */
package com.cyvira.deployment.packages.dao;

import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.common.util.UserNameUtil;
import com.cyvira.deployment.packages.exception.NoRepositoryRootDirectoryException;
import com.cyvira.deployment.packages.exception.PackageRepositoryDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.springframework.stereotype.Component;

/**
 * Data Access Object component for Unix and Windows package repository file transactions. This class is
 * responsible for managing the package file storage repository.
 * 
 */
@Component
public class PackageRepositoryDao {
	/**
	* The class name.
	*/
	private static final String CLASSNAME = PackageRepositoryDao.class.getSimpleName();
	
	/**
	 * Logger instance for this class.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(PackageRepositoryDao.class);
		
	/**
	 * Root directory for the package repository. We use the Initialization-on-demand holder idiom
	 * to cache this dependency.
	 */
	private static class RepoDirRootHolder {
		/**
		 * Evaluated once, when getRepoDirRoot first touches this nested class, because the JVM
		 * initializes a nested class only on first access. A later change to the global var path
		 * is not picked up.
		 */
		static final String REPO_DIR_ROOT = NBSystemProperties.getVarGlobalPath() + File.separator + "repo";		
	}
	
	/**
	 * @return the package repository root directory
	 */
	public String getRepoDirRoot() {
		return RepoDirRootHolder.REPO_DIR_ROOT;	
	}
	
	/**
	 * Delete a single package file in local CyviRa storage.
	 * 
	 * @param packageFilePath the full zip file system path
	 * 
	 * @throws PackageRepositoryDaoException  if the file cannot be deleted.
	 */
	public void deletePackage(Path packageFilePath) throws PackageRepositoryDaoException {
		Validate.notNull(packageFilePath, "packageFilePath is required.");
		
		try {
			// A missing file is not an error here, because deleteIfExists just returns false. A
			// non-empty directory or an I/O failure throws and is wrapped.
			Files.deleteIfExists(packageFilePath);
		} catch (Exception exc) {
			throw new PackageRepositoryDaoException(new LocalizableMessage("deployment.error.delete.package.file.exception", new String[]{packageFilePath.toString()}), exc);
		}		
	}
	
	/**
	 * Convenience method that determine whether a package file exists in the repository.
	 * 
	 * @param packageFilePath the package file full path
	 * 
	 * @return true if the referenced package file already exists in the repository directory; false otherwise.
	 * @throws PackageRepositoryDaoException 
	 */
	public boolean packageExistsInRepository(Path packageFilePath) throws PackageRepositoryDaoException {
		Validate.notNull(packageFilePath, "packageFilePath is required.");
		
		boolean packageExistsInRepo = false;
		
        try {
            // File.exists also returns false when existence cannot be determined, for example when
            // access is denied, so that case reads as not present rather than throwing.
            if (packageFilePath.toFile().exists()) {
                if (LOGGER.isDebugEnabled()) {                  
                    StringBuilder logStr = new StringBuilder(CLASSNAME).append(".packageExistsInRepository: "); //NOSONAR - Length of a StringBuilder should be larger than the string it is initialized with.
                    logStr.append("Package file exists in repository for package path [");                    
                    logStr.append(packageFilePath.toString());
                    logStr.append("]");
                    LOGGER.debug(logStr);
                }
                
                packageExistsInRepo = true;
            }
        } catch (Exception exc) {
            // Also covers Path.toFile throwing UnsupportedOperationException for a path that does
            // not belong to the default file system.
            throw new PackageRepositoryDaoException(new LocalizableMessage("deployment.error.check.package.exists.exception", new String[]{packageFilePath.toString()}), exc);
        }
		  
		return packageExistsInRepo;
	}
	
	void validateRepositoryRootDirectoryExists() throws NoRepositoryRootDirectoryException {
		// Checked on every call rather than cached, so a root directory removed after startup is
		// detected.
		if (!Paths.get(getRepoDirRoot()).toFile().exists()) {
		    throw new NoRepositoryRootDirectoryException((new LocalizableMessage("deployment.error.directory.not.found", new String[]{getRepoDirRoot()})));
		}
	}

	void setPackageFilePermissions(Path destinationFilePath) throws PackageRepositoryDaoException{
		final String operatingSystem = System.getProperty("os.name").toLowerCase();
		
		final FileSystem fileSystem = FileSystems.getDefault();
		final Set<String> fileSystemViews = fileSystem.supportedFileAttributeViews();
		// Both conditions are needed: a Windows host without ACL support falls through to the
		// POSIX check, and if that is missing too, to the unsupported-view error.
		if ((operatingSystem.indexOf("win") >= 0) && (fileSystemViews.contains("acl"))) {
			final String webSvcUserName = UserNameUtil.getOwnerNameOfTheProcess();
			UserPrincipal nbwebsvcUser;
			AclFileAttributeView aclView ; //NOSONAR
			List<AclEntry> acl; //NOSONAR
			try {
				final InetAddress localMachine = InetAddress.getLocalHost();
				final String domain = localMachine.getHostName();
		        // The account is looked up as host name, a backslash, then the process owner, i.e.
		        // a local account on this machine. A failed lookup, a failed host-name resolution
		        // or an ACL read failure all map to the same ACL error.
		        nbwebsvcUser = destinationFilePath.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(domain+"\\"+webSvcUserName);
		        aclView = Files.getFileAttributeView(destinationFilePath, AclFileAttributeView.class);
				acl = aclView.getAcl();
			}catch(Exception exc){
					throw new PackageRepositoryDaoException(new LocalizableMessage("deployment.error.windows.acl.exception", new String[]{destinationFilePath.toString()}), exc);
			}
			// Only the first entry whose principal matches is rewritten, then the loop stops. Both
			// helpers run on that entry, but each acts only on its own entry type, so at most one
			// changes it.
			for (int i=0; i < acl.size(); i++) {
				AclEntry aclEntry = acl.get(i);
				if(aclEntry.principal().equals(nbwebsvcUser)){
					setPermissionsForAllowedEntry(acl, i, aclEntry);
					setPermissionsForDeniedEntry(acl, i, aclEntry);
					break;
				}		
			}
			try{
				// The edited list exists only in memory until it is written back here as a whole.
				aclView.setAcl(acl);
			}catch(Exception exc){
				throw new PackageRepositoryDaoException(new LocalizableMessage("deployment.error.windows.file.permissions", new String[]{destinationFilePath.toString()}), exc);
			}
		
		} else if ((fileSystemViews.contains("posix"))){
			final PosixFileAttributeView posixView = Files.getFileAttributeView(destinationFilePath, PosixFileAttributeView.class);

			// "r--------" leaves the owner read-only and removes every permission for group and
			// others.
			final Set<PosixFilePermission> permissions = PosixFilePermissions.fromString("r--------");
			
			try {
			   	posixView.setPermissions(permissions);
			}catch(Exception exc){
					throw new PackageRepositoryDaoException(new LocalizableMessage("deployment.error.unix.file.permissions", new String[]{destinationFilePath.toString()}), exc);
			}

		}else {
			// The message lists the views the file system does support, to show why neither branch
			// applied.
			throw new PackageRepositoryDaoException(new LocalizableMessage("deployment.error.file.system.view.not.supported", new String[] { fileSystemViews.toString() }));
		}
	}

	
	private void  setPermissionsForAllowedEntry(List<AclEntry> acl, int index, AclEntry aclEntry){
		if (aclEntry.type().equals(AclEntryType.ALLOW)) {
			Set<AclEntryPermission> permissions = aclEntry.permissions();
			// AclEntry.permissions() returns a copy, so the edited set must be passed back to the
			// builder, and the rebuilt entry must replace the original in the list; otherwise the
			// change is lost.
			AclEntry.Builder builder = AclEntry.newBuilder(aclEntry);
			removeWritePermissionsForAllowedEntry(permissions);
			builder.setPermissions(permissions);
			AclEntry newEntry = builder.build();
			acl.set(index, newEntry);
		  }
	}
	
	private void removeWritePermissionsForAllowedEntry(Set<AclEntryPermission> permissions){
		// The five write rights are dropped and all other rights stay. For example, {READ_DATA,
		// WRITE_DATA, DELETE} becomes {READ_DATA, DELETE}.
		permissions.remove(AclEntryPermission.WRITE_ACL );   //removing write permissions for setPermissionsForAllowedEntry
		permissions.remove(AclEntryPermission.WRITE_ATTRIBUTES );
		permissions.remove(AclEntryPermission.WRITE_DATA );
		permissions.remove(AclEntryPermission.WRITE_NAMED_ATTRS );
		permissions.remove(AclEntryPermission.WRITE_OWNER );
	}
	
	private void setPermissionsForDeniedEntry(List<AclEntry> acl, int index, AclEntry aclEntry){
		// For a DENY entry the same five rights are added to the denied set, so writing is
		// explicitly refused rather than just not granted.
		if (aclEntry.type().equals(AclEntryType.DENY)) {
			Set<AclEntryPermission> permissions = aclEntry.permissions();
			AclEntry.Builder builder = AclEntry.newBuilder(aclEntry);		
			addWritePermissionsForDeniedEntry(permissions);
			builder.setPermissions(permissions);
			AclEntry newEntry = builder.build();
			acl.set(index, newEntry);
		}
	}

	private void addWritePermissionsForDeniedEntry(Set<AclEntryPermission> permissions){
		// Adding a right that is already denied leaves the set unchanged, so repeated calls are
		// harmless.
		permissions.add(AclEntryPermission.WRITE_ACL ); //adding write permissions again for setPermissionsForDeniedEntry.
		permissions.add(AclEntryPermission.WRITE_ATTRIBUTES );
		permissions.add(AclEntryPermission.WRITE_DATA );
		permissions.add(AclEntryPermission.WRITE_NAMED_ATTRS );
		permissions.add(AclEntryPermission.WRITE_OWNER );
	}
}
