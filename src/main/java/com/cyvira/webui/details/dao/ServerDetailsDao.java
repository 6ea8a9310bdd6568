package com.cyvira.webui.details.dao;

import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;
import com.cyvira.paths.PathUtil;
import com.cyvira.webui.details.model.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Repository;

/**
 * Reads release and build numbers from the product's version file on local disk.
 */
@Repository
public class ServerDetailsDao
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(ServerDetailsDao.class);
    /**
     * The file carries a .txt suffix only on Windows; on other systems it has no extension.
     */
    private static final String VERSION_FILE_PATH = PathConfig.BP_DIR + PathUtil.FS +
            "version" + (PathUtil.isWindows()? ".txt" : "");

    /**
     * Reads the version file and gets the version info.
     *
     * @return VersionInfo object
     * @throws NBDaoException exception if the version info could not be obtained.
     */
    public VersionInfo getVersionInfo() throws NBDaoException
    {
        return scanFile(new File(VERSION_FILE_PATH));
    }

    /**
     * Gets the contents of the version file
     *
     * @param file file object for the version file.
     * @return file contents.
     * @throws NBDaoException exception if the reading version file is unsuccessful
     */
    protected VersionInfo scanFile(File file) throws NBDaoException
    {
        VersionInfo versionInfo = new VersionInfo();
        // Anchored patterns, so the whole line must match. The group takes everything after the
        // prefix, e.g. "VERSION CyviRa 9.1" gives "9.1".
        Pattern versionPattern = Pattern.compile("^VERSION CyviRa (.+)$");
        Pattern buildPattern = Pattern.compile("^BUILDNUMBER (.+)$");

        try (Scanner scanner = new Scanner(file))
        {
            while (scanner.hasNext())
            {
                String line = scanner.nextLine();
                Matcher versionMatcher = versionPattern.matcher(line);
                Matcher buildMatcher = buildPattern.matcher(line);

                // If a key appears twice, the later line wins. If it is absent, the field stays
                // unset and no error is raised.
                if (versionMatcher.matches())
                {
                    versionInfo.setReleaseVersion(versionMatcher.group(1));
                    // Skips the build check, since a version line cannot also be a build line.
                    continue; // Don't process the below.
                }
                if (buildMatcher.matches())
                {
                    versionInfo.setBuildNumber(buildMatcher.group(1));
                }
            }
            return versionInfo;
        }
        catch (IOException e)
        {
            String errorMsg = "Unable to read version file";
            LOGGER.error(errorMsg, e);
            throw new NBDaoException(13, errorMsg, e);
        }
    }
}
