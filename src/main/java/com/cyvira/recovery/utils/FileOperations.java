package com.cyvira.recovery.utils;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.lang3.SystemUtils;

/**
 * Utility class for performing file operations like creating a new file, setting up proper
 * permissions etc.
 */
public class FileOperations {

  private static final ILogger LOGGER = LoggerFactory.getLogger(FileOperations.class);

  /**
   * Private constructor to avoid instantiation of the Utility class
   */
  private FileOperations() {
  }

  /**
   * Let us attempt to create a new file at the provided path and than populate it with the
   * provided contents. The API ensures to setup the file with "File" type and sets file permissions
   * as follows:
   * 1. File Owner: Read and Write permissions.
   * 2. Regular System User/Group (Users): No Read permission.
   * 3. Admin Group: Read permission. (In case of Windows)
   *
   * @param filename path to the file and parent directories (and not just filename)
   * @param contents file contents
   * @return true if the file and its contents were written successfully, false o/w.
   */
  public static boolean writeNewFile(String filename, String contents) {
    /*
      On posix systems, we follow the traditional Owner, Group and Others model. Each of these
      3 entities gets its own Read, Write and Execute permission set:
      1. The first triple sets the permissions for the owner of the file.
      2. The second triple sets the permissions for the group.
      3. The third triple sets the permissions for all other users.
      4. r - read permission, w - write permission, x - execute permission
      5. Example: "rw-------" means the owner has r+w permissions, the group and others have no
         privileges.

      On systems with ACL support, the file permissions are cleared and ACL entries are added
      instead.
     */

    /*
      There are two possible modes for creating a new file:
      1. Non-Existent: The parentDir path does not exists on the system. Since we wish to create a
      new file, this path must be created to avoid file creation exceptions. All such intermediate
      directories will inherit the default permission policy from their parent directory.
      2. Existent: The parentDir already exist on the system, than we should only proceed with
      file creation.
     */

    File contentsFile = new File(filename);
    // getParentFile returns null for a bare file name with no directory part, so filename must
    // include at least one parent directory.
    File parentDir = contentsFile.getParentFile();

    // Intermediate directories created here keep the default permissions; only the file itself is
    // restricted below.
    if (!parentDir.exists()) {
      if (!parentDir.mkdirs()) {
        LOGGER.error("Unable to create directories: " + filename);
        return false;
      }
    }

    /*
      Unix (posix) and Windows (acl) systems use different privilege attribute APIs, so the
      supported file attribute views decide how the file is created and protected.
     */

    Path path = Paths.get(filename);
    // This is the default file system, which the path obtained from Paths.get belongs to.
    FileSystem fs = path.getFileSystem();
    Set<String> supportedAttrViews = fs.supportedFileAttributeViews();

    try {
      // A system offering both views takes the posix branch; if it offers neither, no file is
      // created here and the file is only opened for writing further down.
      if (supportedAttrViews.contains("posix")) {
        /*
            Define the access privileges of owner of the file as follow:
            Owner: read-write, Group: none, Others: none
         */
        Set<PosixFilePermission> privileges = PosixFilePermissions.fromString("rw-------");
        FileAttribute<Set<PosixFilePermission>> fileAttributes
            = PosixFilePermissions.asFileAttribute(privileges);

        try {
          // The permissions are applied at creation time, so the file never exists with wider
          // access. This fails if the file already exists.
          Files.createFile(path, fileAttributes);
          LOGGER.info("Created file: " + filename);
        } catch (IOException | SecurityException | UnsupportedOperationException e) {
          LOGGER.error("Failed to create file : " + filename, e);
          return false;
        }
      } else if (supportedAttrViews.contains("acl")) {
        /*
            Permissions on an ACL file system are set up as follows:
            1. Clear the read, write and execute permissions of the file.
            2. Make the file writable for the owner.
            3. Deny read to the built-in Users group.
            4. Allow read to the built-in Administrators group.
         */

        FileSystem fileSystem = null;

        try {
          // Create the file
          if (!contentsFile.createNewFile()) {
            LOGGER.error("Failed to create file: " + filename);
            return false;
          }

          LOGGER.info("Created file: " + filename);
          // Failures while clearing are only logged, so the ACL steps below still run when some
          // bits could not be cleared.
          clearFilePermissions(contentsFile);

          // Make the file writable for its owner only
          if (!contentsFile.setWritable(true, true)) {
            LOGGER.error("Failed to set permissions for file: " + filename);
            return false;
          }
          // This is needed to deny read to all USERS of the system
          String usersGroup = getUsersAdminsName("S-1-5-32-545");
          // This is needed to give read permission to the Admin for the file
          String adminsGroup = getUsersAdminsName("S-1-5-32-544");

          // Retrieve the AclFileAttributeView view for a file
          AclFileAttributeView view =
              Files.getFileAttributeView(path, AclFileAttributeView.class);

          // The entries are prepended to the existing ACL rather than replacing it, so entries
          // already on the file remain after them.
          List<AclEntry> permissionList = view.getAcl();
          fileSystem = path.getFileSystem();
          UserPrincipal group = fileSystem
              .getUserPrincipalLookupService().lookupPrincipalByGroupName(usersGroup);

          AclEntry aclEntryUsersDenial = AclEntry.newBuilder()
              .setPrincipal(group)
              .setType(AclEntryType.DENY)
              .setPermissions(AclEntryPermission.READ_DATA).build();

          // The deny for Users goes to the front first; the admin allow inserted next at index 0
          // ends up ahead of it.
          permissionList.add(0, aclEntryUsersDenial);

          group = fileSystem
              .getUserPrincipalLookupService().lookupPrincipalByGroupName(adminsGroup);

          AclEntry aclEntryOwner = AclEntry.newBuilder().setPermissions(AclEntryPermission.READ_DATA)
              .setType(AclEntryType.ALLOW)
              .setPrincipal(group)
              .build();

          // Resulting order is Administrators allow read, then Users deny read, then the previous
          // entries.
          permissionList.add(0, aclEntryOwner);

          view.setAcl(permissionList);
        } catch (IOException | SecurityException e) {
          LOGGER.error("Failed to create file: " + filename, e);
          return false;
        } finally {
          // This refers to the same default file system as fs, which the outer finally also tries
          // to close.
          if (fileSystem != null) {
            try {
              fileSystem.close();
            } catch (IOException | UnsupportedOperationException e) {
              LOGGER.error("Failed to close FileSystem: " + e);
            }
          }
        }
      }
    } finally {
      try {
        // Closing the default file system throws UnsupportedOperationException, which is caught
        // and logged here.
        fs.close();
      } catch (IOException | UnsupportedOperationException e) {
        LOGGER.error("Failed to close FileSystem: " + e);
      }
    }

    // The writer opens the existing file and truncates it, so the permissions set above stay in
    // place.
    File newFile = new File(contentsFile.getParentFile(), contentsFile.getName());
    try (Writer writer = new BufferedWriter(
        new OutputStreamWriter(new FileOutputStream(newFile), "UTF-8"))) {
      writer.write(contents);
    } catch (IOException e) {
      LOGGER.error("Failed to write contents to the file: " + e);
      return false;
    }

    return true;
  }

  /**
   * Gets the system group name for the given SID through PowerShell.
   *
   * @param id SID of the group
   * @return the group name, or an empty string if it could not be resolved.
   */
  private static String getUsersAdminsName(String id) {
    InputStream in = null;
    Scanner sc = null;
    Process powerShellProcess = null;
    // Stays empty if the process fails or prints nothing, and the empty string is then passed on
    // as the group name.
    String group = "";

    // The id is placed straight into a PowerShell expression, so callers must pass only fixed SID
    // strings.
    String[] commands = {"powershell.exe", "((New-Object System.Security.Principal.SecurityIdentifier('" + id + "')).Translate( [System.Security.Principal.NTAccount])).value"};
    try {
      powerShellProcess = Runtime.getRuntime().exec(commands);
      // We dont want any input to get in during the PowerShell helper run
      powerShellProcess.getOutputStream().close();
      in = powerShellProcess.getInputStream();
      // Only the first line of output is read; trim removes the trailing carriage return and
      // spaces.
      sc = new Scanner(in, "UTF-8").useDelimiter("\n");
      if (sc.hasNext()) {
        group = sc.next().trim();
      }
    } catch (IOException e) {
      LOGGER.error("Failed to fetch group names for renamefile permissions" + e);
    } finally {
      if (powerShellProcess != null) {
        // The process is killed right after its first line is read; its exit code is never
        // checked.
        powerShellProcess.destroyForcibly();
      }
      if (sc != null) {
        sc.close();
      }
    }
    return (!group.isEmpty()) ? group : "";

  }

  /**
   * Clears the executable, writable and readable permissions of the file for all users using
   * {@code setExecutable}, {@code setWritable} and {@code setReadable}. Failures are only logged.
   *
   * @param file file operated on
   */
  private static void clearFilePermissions(File file) {
    // Make sure File is non-executable
    if (!file.setExecutable(false, false)) {
      LOGGER.debug("Failed to clear executable permissions");
    }

    // Make sure File is non-writable
    if (!file.setWritable(false, false)) {
      LOGGER.debug("Failed to clear writable permissions");
    }

    // Make sure File is non-readable
    if (!file.setReadable(false, false)) {
      LOGGER.debug("Failed to clear readable permissions");
    }
  }

  /**
   * Converts a given path delimited by backslashes to the equivalent path delimited by forward
   * slashes on a Windows System. For example C:\dir\sub will be converted to /C/dir/sub, with the
   * spaces in the path parts replaced. On UNIX like systems no conversion is performed.
   *
   * @param originalPath original path
   * @return equivalent path for the system in which this method is executed.
   */
  public static String systemPathToBprdPath(String originalPath) {
    // Null input gives null output on every platform.
    if (originalPath == null) {
      return null;
    }

    StringBuilder systemStyledPathSb = new StringBuilder();
    String systemStyledPath = originalPath;

    if (SystemUtils.IS_OS_WINDOWS) {
      // An empty input string still splits into one empty part, so charAt(0) then throws
      // StringIndexOutOfBoundsException.
      String[] windowsFileNameParts = systemStyledPath.split("\\\\");
      if (windowsFileNameParts.length > 0) {
        // Here the first path parts identify the physical drive. We use it to convert to a mount path.
        systemStyledPathSb.append("/");
        // Only the drive letter is kept. For example "C:\dir\sub" starts as "/C".
        systemStyledPathSb.append(windowsFileNameParts[0].charAt(0));

        for (int i = 1; i < windowsFileNameParts.length; ++i) {
          systemStyledPathSb.append("/");
          // Spaces are replaced with the two characters U+00C0 U+00A0, not with a single escape.
          systemStyledPathSb.append(windowsFileNameParts[i].replaceAll(" ", "\u00c0\u00a0"));
        }
      }

      systemStyledPath = systemStyledPathSb.toString();
    }

    return systemStyledPath;
  }

  /**
   * utility function to construct the rename file path
   *
   * @return the path of the rename file
   */
  public static String getRenameFilePath() {
    String renameFilePath;

    if (SystemUtils.IS_OS_WINDOWS) {
      // The path always ends with a separator, so callers can append a file name directly.
      renameFilePath = Constants.NBU_VAR_GLOBAL + "\\wmc\\tmp\\";

    } else {
      renameFilePath = Constants.NBU_VAR_GLOBAL + "/wmc/tmp/";
    }

    return renameFilePath;
  }

}
