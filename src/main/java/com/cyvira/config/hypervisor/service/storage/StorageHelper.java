package com.cyvira.config.hypervisor.service.storage;

import com.cyvira.common.util.Pair;

import org.apache.commons.fileupload.InvalidFileNameException;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Provides helper APIs.
 *
 */
public class StorageHelper {


    //A constant with predefined 150MB
    public static final long MAX_ALLOWED_FILE_SIZE = 150*1024*1024;

    public static Pair<String,String> getFileAndHostNames(String fullName){
        String separator = "@";
        // With limit 2 the array always has one or two entries, so the final else branch is never
        // reached.
        String[] list = fullName.split(separator,2);
        if (list.length == 0 || StringUtils.isBlank(list[0])) {
            throw new IllegalArgumentException("Invalid File Name!");
        } else if (list.length == 2) {
            return new Pair<String, String>(list[0], list[1]);
        } else if (list.length == 1) {
            return new Pair<String, String>(list[0], "");
        }  else {
            throw new IllegalArgumentException("Invalid File Name!");
        }
    }

    /**
     * Reduces a client-supplied name to its bare last path segment, e.g. "/tmp/data.txt" becomes
     * "data.txt".
     */
    public static String sanitize(String filename){
        String original = filename;

        //OS specific normalization (Converts unix style paths to windows)
        filename = FilenameUtils.normalize(filename);

        //If the normalization failed. Mark this as bogus file.
        if( filename==null ){
            // normalize returns null when ".." climbs above the root, e.g. "../x".
            throw new SecurityException("Illegal filename! : " + original);
        }

        //Strip of any path that might have followed the filename
        //(Convert "/tmp/data.txt" to "data.txt")
        filename  = FilenameUtils.getName(filename);
        //If the string is empty now, mark this as bogus file.
        if(  "".equals(filename) ){
            // A name ending in a separator, such as "dir/", leaves nothing after getName.
            throw new InvalidFileNameException(original, "File Name Empty");

        }
        return filename;
    }
}
