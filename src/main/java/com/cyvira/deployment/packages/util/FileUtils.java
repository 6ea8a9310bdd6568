/*
 * Wraps java.nio path handling for package files so that a malformed path string surfaces as
 * InvalidFilePathException, carrying a localizable message with the offending string. Null or
 * blank input is treated as absent rather than invalid: the existence checks return false, path
 * conversion returns null, and the size lookup returns 0 for a null or missing path.
 */
package com.cyvira.deployment.packages.util;

import com.cyvira.deployment.exception.InvalidFilePathException;
import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class FileUtils {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(FileUtils.class);

	/**
	 * True only when the path exists and is not a directory; a string that cannot form a Path
	 * throws instead of returning false.
	 */
	public boolean filePathExists(String filePathString) throws InvalidFilePathException {
		String who = "FileUtils.filePathExists - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "filePathString: [" + filePathString + "]");
		}
		// Because of the trim, whitespace-only input such as "  " also counts as blank.
		if (filePathString == null || filePathString.trim().isEmpty()) {
			return false;
		}

		Path srcFilePath = null;
		try {
			srcFilePath = Paths.get(filePathString);
		} catch (InvalidPathException ipe) {
			throw new InvalidFilePathException(
					new LocalizableMessage("deployment.error.file.path.invalid", new String[]{filePathString}), ipe);
		}

		return srcFilePath.toFile().exists() && !srcFilePath.toFile().isDirectory();
	}

	/**
	 * Only converts the string; it does not check that the file exists.
	 */
	public Path getFilePathFromString(String filePathString) throws InvalidFilePathException {
		String who = "FileUtils.getFilePathFromString - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "filePathString: [" + filePathString + "]");
		}
		if (filePathString == null || filePathString.trim().isEmpty()) {
			return null;
		}

		try {
			return Paths.get(filePathString);
		} catch (InvalidPathException ipe) {
			throw new InvalidFilePathException(
					new LocalizableMessage("deployment.error.file.path.invalid", new String[]{filePathString}), ipe);
		}
	

	}

	public long getPackageSize(Path packageFilePath) throws NBDeploymentException {
		String who = "FileUtils.getPackageSize - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "packageFilePath: [" + packageFilePath + "]");
		}
		// A missing file yields 0 instead of an IOException from Files.size.
		if (packageFilePath == null || !packageFilePath.toFile().exists()) {
			return 0;
		}

		try {
			return Files.size(packageFilePath);
		} catch (IOException ioe) {
			throw new NBDeploymentException(new LocalizableMessage("deployemnt.error.file.size", new String[]{packageFilePath.toString()}),
					ioe);
		}

	}
	
	/**
	 * Applies the same test as filePathExists, but a malformed path string yields false instead of
	 * an exception.
	 */
	public boolean filePathExistsNoException(String filePathString) {
		String who = "FileUtils.filePathExistsNoException - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "filePathString: [" + filePathString + "]");
		}
		if (filePathString == null || filePathString.trim().isEmpty()) {
			return false;
		}

		Path srcFilePath = null;
		boolean filePathExists;
		try {
			srcFilePath = Paths.get(filePathString);
			filePathExists = srcFilePath.toFile().exists() && !srcFilePath.toFile().isDirectory();
		} catch (InvalidPathException ipe) {
			filePathExists = false;
		}
		return filePathExists;
	}
}
