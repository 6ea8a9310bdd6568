/*
 * Reads the platform name and file separator once from system properties and offers small helpers
 * that normalise path text; both make-valid methods strip every double quote and trailing slashes
 * before wrapping the result in quotes.
 */
package com.cyvira.paths;

public class PathUtil
{
    public static final String OS = System.getProperty("os.name");
    public static final String FS = System.getProperty("file.separator");

    private PathUtil()
    {

    }

    public static String makeValidPath(String path)
    {
        // first remove quotes and trailing slashes, then add quotes on Windows
        String retString = PathUtil.removeQuotes(path);
        retString        = PathUtil.removeTrailingSlashes(retString);

        // Case-sensitive, unlike isWindows, which lowercases first; on Windows, "C:\dir\" becomes
        // "C:\dir" with fresh quotes.
        if (OS.indexOf("Windows") != -1) {
            retString = "\"" + retString + "\"";
        }

        return retString;
    }

    public static String makeValidPathForAllOS(String path)
    {
        //Remove quotes and removing trailing slashes and making consistant across all platforms
        String retString = PathUtil.removeQuotes(path);
        retString = removeTrailingSlashes(retString);

        return "\"" + retString + "\"";
    }

    private static String removeTrailingSlashes(String path)
    {
        // Strips a trailing run of backslashes, then one of forward slashes, so a/\ becomes a but
        // a\/ keeps its backslash, and a bare / becomes empty.
        String retString = path.replaceAll("(\\\\)+$", "");
        retString        = retString.replaceAll("(/)+$", "");

        return retString;
    }

    public static String removeQuotes(String path)
    {
        String retString = path.replaceAll("\"", ""); // remove quotes

        return retString;
    }

    public static boolean isWindows()
    {
        if (PathUtil.OS.toLowerCase().contains("windows")) {
            return true;
        }

        return false;
    }

    public static boolean isUnix()
    {
        return !PathUtil.isWindows();
    }
}
