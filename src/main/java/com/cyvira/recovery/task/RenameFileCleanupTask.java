/*
 * Deletes files in the rename-file directory whose names end in .tmp.chg or .prog and whose
 * last-modified time is older than a cutoff. The run method sets the cutoff to the current time
 * minus an expiry day count, which comes from a system property and defaults to 10. It then passes
 * the cutoff to cleanupRenameFiles, which checks each matching file through deleteIfExpired.
 * Delete failures are logged per file and do not stop the scan.
 */
package com.cyvira.recovery.task;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.utils.FileOperations;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * A task which cleans rename files (tmp.chg and prog) older than
 * recoveryapi.renameFileCleanupTask.fileExpiryDays days.
 */
@Component
public class RenameFileCleanupTask implements INbuTask {
    
    private static ILogger logger = LoggerFactory.getLogger(RenameFileCleanupTask.class);

    @Override
    public void run() {
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        int expiryDays = getRenameFileExpiryDaysThreshold();
        logger.info("Cleaning rename files older than " + expiryDays + " days");
        
        Calendar cal = Calendar.getInstance();
        // With the default of 10, a run at noon on the 20th gives a cutoff of noon on the 10th.
        cal.add(Calendar.DAY_OF_MONTH, -expiryDays);
        cleanupRenameFiles(cal.getTime());

        logger.info("Cleaned up expired rename files");
    }

    @Override
    public String getLoggingName() {
        return RenameFileCleanupTask.class.getSimpleName();
    }
    
    /**
     * Cleans up the rename files older than the provided threshold date
     * 
     * @param thresholdDate
     */
    public void cleanupRenameFiles(Date thresholdDate) {
        final String[] extensions = new String[] {"tmp.chg", "prog"};
        File renameFileDirPath = new File(FileOperations.getRenameFilePath());
        logger.info("Rename file directory path : "+ renameFileDirPath.getAbsolutePath());
        // If the path is missing or is not a directory, nothing is deleted and no error is raised.
        if (renameFileDirPath.isDirectory()) {
          // Subdirectories are not searched, because the recursive flag is false.
          Iterator<File> fileIterator = FileUtils.iterateFiles(renameFileDirPath, extensions, false);
            fileIterator.forEachRemaining(file -> deleteIfExpired(file, thresholdDate));
        }
    }
    
    /**
     * Deletes a file if the last modified time is less than threshold date
     * 
     * @param file
     * @param thresholdDate
     */
    private void deleteIfExpired(File file, Date thresholdDate) {
        // The check is strictly less-than, so a file modified exactly at the cutoff is kept. A
        // file whose lastModified returns 0 counts as expired.
        if ( file.lastModified() < thresholdDate.getTime())
        try {
            FileUtils.forceDelete(file);
            logger.debug("Successfully deleted the rename file " + file.getName());
          } catch (AccessControlException aclException) {
              logger.error("Not enough permissions to delete file " + file.getName(), aclException);
          } catch (FileNotFoundException fileNotFoundException) {
              logger.error("File " + file.getName() + " not present ", fileNotFoundException);
          } catch (IOException e) {
            logger.error("Unable to delete the rename file " + file.getName(), e);
          }
    }

    private int getRenameFileExpiryDaysThreshold() {
        // A non-numeric property value throws NumberFormatException out of run before any file is
        // touched.
        return Integer.parseInt(System.getProperty("recoveryapi.renameFileCleanupTask.fileExpiryDays",
                String.valueOf(10)));
    }
}
