/*
 * Restricts access to an existing file, choosing the mechanism by PathUtil.isWindows. On Windows,
 * setPermissions builds one cmd /c line that resets the file's ACL with ICACLS, removes
 * inheritance, and grants full control to a fixed list of SIDs plus the owner SID from
 * UserNameUtil. runProcess runs that line with a 30-second limit. On other platforms it sets POSIX
 * mode rw------- directly.
 */
package com.cyvira.common.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

/**
 *
 * Utility class to set file permissions in Windows and Unix platforms.
 *
 */
public class FilePermissionsUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(FilePermissionsUtil.class);
    private static final TimeUnit DEFAULT_TIMEOUT_UNIT = TimeUnit.SECONDS;
    private static final long ICACLS_CMD_TIMEOUT = 30; //secs

    /**
     *
     * Set permissions on a file.
     * @param file, the file to set the permissions to.
     * @throws IOException if error encountered while setting file permissions.
     */
    public static void setPermissions(File file) throws IOException {
        // A null argument gets IllegalArgumentException. A missing file gets
        // FileNotFoundException, which is an IOException, so callers can handle it with other I/O
        // failures.
        if(file == null) {
            throw new IllegalArgumentException("Null file object passed.");
        }

        if (!file.exists()) {
            LOGGER.error("File " + file.toPath() + " does not exist.");
            throw new FileNotFoundException("File " + file.toPath() + " does not exist.");
        }
        if (PathUtil.isWindows()) {

            LOGGER.debug("Windows OS detected, setting file permissions using icacls.");
            String ownerSid = UserNameUtil.getOwnerSID();
            StringBuilder permissionCmd = new StringBuilder();

            // The whole chain sits inside one pair of outer quotes after cmd /c, with the closing
            // quote appended last. /reset and the grants therefore run as one && sequence, and the
            // grant step is skipped if /reset fails.
            permissionCmd.append("cmd /c \"ICACLS \"" + file.toPath() + "\" /reset");
            permissionCmd.append(new StringBuilder().append(" && ICACLS \"").append(file.toPath()).append("\"").append(" /inheritance:r").
            append(" /grant \"*S-1-5-80-956008885-3418522649-1831038044-1853292631-2271478464\":F").
            append(" /grant \"*S-1-5-80-956008885-3418522649-1831038044-1853292631-2271478464\":(CI)(IO)F").
            append(" /grant \"*S-1-5-18\":F").
            append(" /grant \"*S-1-5-18\":(OI)(CI)(IO)F").
            append(" /grant \"*S-1-5-32-544\":F").
            append(" /grant \"*S-1-5-32-544\":(OI)(CI)(IO)F").
            append(" /grant \"*S-1-3-0\":F").
            append(" /grant \"*S-1-3-0\":(OI)(CI)(IO)F").
            append(" /grant \"*").append(ownerSid).append("\":F").
            append("\""));

            //Execute the icacls command to set permissions
            String cmdStr = permissionCmd.toString();
            runProcess(cmdStr);

        } else { // Unix permissions
            // Equal to octal 600: the owner can read and write, and group and others have no
            // access. On a file system without POSIX attributes, setPosixFilePermissions throws
            // UnsupportedOperationException.
            String permStr = "rw-------";

            LOGGER.debug("Unix machine detected, setting file permissions to [" + permStr + "]");

            Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString(permStr));
        }
    }

    private static void runProcess(String cmdStr) throws IOException {

        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Command being executed :" + cmdStr);
        }
        Process proc = null;

        try {
            String startTime = getTime();
            proc = Runtime.getRuntime().exec(cmdStr);

            // waitFor returns false if the command is still running after 30 seconds. The start
            // and end times go into the message to show how long it ran.
            if (!proc.waitFor(ICACLS_CMD_TIMEOUT, DEFAULT_TIMEOUT_UNIT)) {
                String message = new StringBuilder().append("Command ").append(cmdStr).
                        append(" timed out ").
                        append("from [").append(startTime).append("] to [").append(getTime()).append("]").toString();
                LOGGER.error(message);
                throw new IOException(message);
            }

            // On a non-zero exit, stderr is read only after the process has ended and is included
            // in the IOException.
            int exitValue = proc.exitValue();
            if (exitValue != 0) {
                String err = IOUtils.toString(proc.getErrorStream());
                LOGGER.error(err);
                throw new IOException("Failed to excute " + cmdStr + ", code:" + exitValue + ", details: " + err);
            }
            String output = IOUtils.toString(proc.getInputStream());
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug(cmdStr + " : output : " + output);
            }
        } catch (InterruptedException e) {
            // An interrupt during waitFor is logged and the thread's interrupt flag restored, but
            // no exception is thrown, so setPermissions returns normally.
            LOGGER.error("Failed to set file permissions." + e);
            //Restore the interrupted status
            Thread.currentThread().interrupt();
        } finally {
            if(proc != null) {
                // Runs on every path. It kills a timed-out command and has no effect on one that
                // already finished.
                proc.destroyForcibly();
            }
        }

    }

    /**
     * Wall-clock text from Date.toString, used only to stamp timeout messages.
     */
    private static String getTime() {
        return new Date().toString();
    }

}
