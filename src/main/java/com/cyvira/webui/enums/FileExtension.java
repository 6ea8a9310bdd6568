/*
 * Maps a small set of lowercase file extensions to constants and finds one from text regardless of
 * case.
 */
package com.cyvira.webui.enums;

import java.util.Arrays;
import java.util.Optional;

/**
 * Enum class which contains some commonly occurring types. Related with file type.
 */
public enum FileExtension {
	
	TXT("txt"),
	EXE("exe"),
	COM("com"),
	BAT("bat"),
	GIF("gif"),
	ICO("ico"),
	PNG("png"),
	JPG("jpg"),
	JPEG("jpeg"),
	BMP("bmp"),
	HTM("htm");
	
	private String extension;

	FileExtension(String type) {
		this.extension = type;
	}
	
	public String getFileExtension() {
		return extension;
	}
	
	/**
	 * Scans values() in declaration order and returns the first match ignoring case, so "JPG"
	 * gives JPG; unknown or null text gives an empty Optional.
	 */
	public static Optional<FileExtension> fromText(String text) {
		return Arrays.stream(values()).filter(fileExtension -> fileExtension.extension.equalsIgnoreCase(text)).findFirst();
    }
}
