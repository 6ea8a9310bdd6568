/*
 * Static file-name helpers: one splits a "file@host" string into its parts, and the other reduces
 * a path to a non-empty bare name.
 */
package com.cyvira.config.common;

import com.cyvira.common.util.Pair;

import org.apache.commons.fileupload.InvalidFileNameException;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class StorageHelper {

    public static Pair<String, String> getFileAndHostNames(String fileName) {
        String separator = "@";
        String[] list = fileName.split(separator, 2);
        if (list.length == 0 || StringUtils.isBlank(list[0])) {
            throw new IllegalArgumentException("Invalid File Name!");
        } else if (list.length == 2) {
            return new Pair<>(list[0], list[1]);
        } else if (list.length == 1) {
            return new Pair<>(list[0], "");
        } else {
            throw new IllegalArgumentException("Invalid File Name!");
        }
    }

    public static String sanitize(String fileName) {
        String original = fileName;
        // normalize returns null when ".." climbs above the start, as in "../x". Otherwise
        // "a/b/../c.txt" becomes "a/c.txt" and then "c.txt".
        fileName = FilenameUtils.normalize(fileName);

        if(fileName == null) {
            throw new SecurityException("Illegal filename! : " + original);
        }
        // Only use the last part of the name: "..../gfh.xyz" --> "gfh.xyz"
        fileName = FilenameUtils.getName(fileName);

        // Verify file name is not EMPTY
        if("".equals(fileName))
            throw new InvalidFileNameException(original,"File Name Empty");

        return fileName;
    }
}
