/*
 * Static helpers for copying single files and whole directory trees, collecting files whose path
 * matches a regex (optionally narrowed by a list of names read from a file), deleting a directory
 * tree, and checking whether a directory path exists. copyDirectory recurses through the source
 * tree and hands each non-directory entry to copyFile. getFileList first reads the name filter
 * through getContents and then walks the tree with getFileList2, appending to the caller's list.
 * Only copyFile and copyDirectory pass IOExceptions on to the caller; the other methods log
 * failures and carry on or return a default.
 */
package com.cyvira.common.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileUtils {

    private static final String LOG_PREFIX = FileUtils.class.getSimpleName() + " ";

    private static final ILogger LOGGER = LoggerFactory.getLogger(FileUtils.class);

    private static final String FILE_NOT_FOUND_EXCEPTION = " File not found exception";
    private static final String IO_EXCEPTION = " IOException";

    /**
     * Throwing here as well as making the constructor private also blocks instantiation through
     * reflection.
     */
    private FileUtils() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Copies character by character through UTF-8 readers and writers, so input that is not valid
     * UTF-8 may reach the output changed; use copyFileInBinaryMode for exact bytes. Open and read
     * failures are logged and then rethrown as the declared IOException.
     */
    public static void copyFile(final File inputFile, final File output) throws IOException {
        LOGGER.debug(LOG_PREFIX + " copyFile called");
        try (
                InputStreamReader in = new InputStreamReader(new FileInputStream(inputFile), StandardCharsets.UTF_8);
                OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(output), StandardCharsets.UTF_8);
            ) {
            int c;

            while ((c = in.read()) != -1) {
               out.write(c);
            }

        } catch (FileNotFoundException e) {
            LOGGER.error(LOG_PREFIX + FILE_NOT_FOUND_EXCEPTION, e);
            throw e;
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX + IO_EXCEPTION, e);
            throw e;
        }
        LOGGER.debug(LOG_PREFIX + " copyFile exiting");

    }

    /**
     * A null list file becomes an empty set in getContents, so every file whose path matches the
     * regex is kept.
     */
    public static void getFileList(final List<String> fileList, final File dirName, final String regexFilePattern) {
        getFileList(fileList, dirName, regexFilePattern, null);
    }

    /**
     * Results are appended to the caller's list, which is never cleared, so calling twice with the
     * same list accumulates entries.
     */
    public static void getFileList(final List<String> fileList, final File dirName, final String regexFilePattern, final String includeFileListFile) {
        Set<String> set = getContents(includeFileListFile);
        getFileList2(fileList, dirName, regexFilePattern, set);
    }

    private static void getFileList2(final List<String> fileList, final File dirName, final String regexFilePattern, final Set<String> set) {

        // listFiles returns null when dirName is not a readable directory; the walk then adds
        // nothing and has no subdirectories to visit.
        File[] directory = dirName.listFiles();
        List<File> subDirectories = new ArrayList<>();

        if (directory != null) {

            for (File file : directory) {
                if (file.isDirectory()) {
                    // Subdirectories are only collected here and visited after the loop, so the
                    // matches directly in a directory are added before any from its
                    // subdirectories.
                    subDirectories.add(file);
                } else {
                    try {
                        // The regex must match the whole canonical path, because String.matches
                        // anchors both ends. For example, ".*\\.xml" matches "/data/a.xml", but
                        // "xml" alone matches nothing.
                        String name = file.getCanonicalPath();
                        if (name.matches(regexFilePattern)) {
                            boolean selected = true;
                            // The filter compares the bare file name, not the path, so {"a.xml"}
                            // keeps both /x/a.xml and /y/a.xml. An empty set disables the filter.
                            if (!set.isEmpty() && !set.contains(file.getName())) {
                                selected = false;
                            }

                            if (selected) {
                                fileList.add(name);
                            }
                        }
                    } catch (IOException e) {
                        // A file whose canonical path cannot be resolved is skipped, and the walk
                        // continues with the rest.
                        LOGGER.error(LOG_PREFIX + IO_EXCEPTION, e);
                    }
                }
            }
        }
        for (File subDirectory : subDirectories) {
            getFileList2(fileList, subDirectory, regexFilePattern, set);
        }

    }

    /**
     * Returns the trimmed lines of the file, with duplicates collapsed by the set. A null or blank
     * name gives an empty set without touching the disk. A missing or unreadable file is logged,
     * and the method returns whatever was read before the failure.
     */
    public static Set<String> getContents(final String fileName) {
        Set<String> set = new HashSet<>();

        if (fileName == null || fileName.trim().length() == 0) {
            return set;
        }

        try (FileInputStream inputStream = new FileInputStream(fileName);
             BufferedReader buff = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line = buff.readLine();

            // Reading stops at the first empty or whitespace-only line, so for the content "a",
            // "", "b" the result is {a}.
            while (line != null && line.trim().length() > 0) {
                set.add(line.trim());
                line = buff.readLine();
            }

        } catch (FileNotFoundException e) {
            LOGGER.error(LOG_PREFIX + FILE_NOT_FOUND_EXCEPTION, e);
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX + IO_EXCEPTION, e);
        }
        return set;
    }

    /**
     * Deletes bottom-up: children go first because File.delete fails on a non-empty directory.
     */
    public static void deleteDirectory(final File path) {

        if (!path.exists()) {
            LOGGER.info(LOG_PREFIX + "path does not exist: " + path.getAbsolutePath());
            return;
        }

        File[] files = path.listFiles();

        if (files != null && files.length > 0) {
            for (File file : files) {
                // A symbolic link to a directory is removed as a link rather than followed, so
                // content outside the tree is left alone.
                if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
                    deleteDirectory(file);
                } else {
                    // A failed delete is logged and the loop goes on. The parent directory is then
                    // still non-empty, so its own delete below fails and is logged too.
                    if (!file.delete()) {
                        LOGGER.error(LOG_PREFIX + "file delete failed: " + file.getAbsoluteFile());
                    }
                }
            }
        }

        if (!path.delete()) {
            LOGGER.error(LOG_PREFIX + "path delete failed: " + path.getAbsolutePath());
        }

    }

    /**
     * A null source does nothing. A directory source is mirrored into targetLocation, and any
     * other source is copied as a file through copyFile. Existing target files are overwritten,
     * because FileOutputStream truncates them.
     */
    public static void copyDirectory(final File sourceLocation, final File targetLocation) throws IOException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOG_PREFIX + "copyDirectory");
        }

        if (sourceLocation != null) {
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    // The result of mkdirs is not checked. If the directory was not made, the
                    // later FileOutputStream in copyFile throws FileNotFoundException, which
                    // propagates.
                    targetLocation.mkdirs();
                }

                // list() returns null if the directory cannot be read; like a file that cannot be
                // read, that fails the copy with an IOException.
                String[] children = sourceLocation.list();
                if (children == null) {
                    throw new IOException("cannot list directory: " + sourceLocation.getAbsolutePath());
                }
                for (int i = 0; i < children.length; i++) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(LOG_PREFIX + "copying directory:: Source:: " + sourceLocation.getAbsolutePath()
                                + " Dest ::" + targetLocation.getAbsolutePath());
                    }
                    // Each child name is resolved under both the source and the target directory,
                    // so the relative layout is kept at every depth.
                    copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(LOG_PREFIX + "copying file end");
                    }
                }
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(LOG_PREFIX + "copying file start:: Source:: " + sourceLocation.getAbsolutePath()
                            + " Dest ::" + targetLocation.getAbsolutePath());
                }
                // Leaf files go through copyFile's UTF-8 character copy, not the byte copy.
                copyFile(sourceLocation, targetLocation);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(LOG_PREFIX + "copying file end");
                }
            }
        }
    }

    /**
     * Errors are logged and not thrown, so the caller cannot tell whether the copy succeeded. The
     * output stream is opened first, so the output file is created or truncated even when the
     * input file is missing.
     */
    public static void copyFileInBinaryMode(final File filelocation, final File outPutLocation) {
        try (FileOutputStream fileOutPutStream = new FileOutputStream(outPutLocation);
             FileInputStream fileInputStream = new FileInputStream(filelocation);) {
            int len = 512;
            int noOfBytesRead = 0;
            int off = 0;
            byte[] b = new byte[512];
            while (fileInputStream.available() != 0) {
                noOfBytesRead = fileInputStream.read(b, off, len);
                fileOutPutStream.write(b, 0, noOfBytesRead);
            }
        } catch (FileNotFoundException e) {
            LOGGER.error(LOG_PREFIX + FILE_NOT_FOUND_EXCEPTION, e);
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX + IO_EXCEPTION, e);
        }
    }

    /**
     * Will not throw any exception.
     *
     * @param directoryPathString Directory name.
     * @return True if the given directory path is for an existing directory; false otherwise.
     */
    public static boolean directoryPathExistsNoException(final String directoryPathString) {
        final String who = "common.util.FileUtils.directoryPathExistsNoException - ";

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "directoryPathString: [" + directoryPathString + "]");
        }

        if (directoryPathString == null || directoryPathString.trim().isEmpty()) {
            return false;
        }

        boolean directoryPathExists;

        try {
            // Paths.get throws InvalidPathException for strings the file system cannot parse, such
            // as one containing a NUL character; that case is reported as false.
            final Path srcDirectoryPath = Paths.get(directoryPathString);

            directoryPathExists = srcDirectoryPath.toFile().exists() && srcDirectoryPath.toFile().isDirectory();
        } catch (InvalidPathException ipe) {
            directoryPathExists = false;
        }

        return directoryPathExists;
    }
}
