package com.cyvira.webapp.gateway.service.common;

/**
 * OSUtils - utility class for OS related information
 *
 */
public class OSUtils {
    /**
     * OSType - enum defining the OSs that have supported domain types to display to the user
     *
     */
    public enum OSType {DEFAULT_UNIX_DOMAIN_TYPE, DEFAULT_WIN_DOMAIN_TYPE};

    /**
     * getOS - function that gets the users OS
     *
     * @return a OSType to indicate windows or the default
     *
     */
    public static OSType getOS() {
        // Only Windows is told apart. Every other OS, for example Linux or macOS, maps to the Unix
        // default.
        if (isWindows(System.getProperty("os.name"))) {
            return OSType.DEFAULT_WIN_DOMAIN_TYPE;
        } else {
            return OSType.DEFAULT_UNIX_DOMAIN_TYPE;
        }
    }

    /**
     * getDefaultDomainTypeString - function to return the correct enum string given a os
     * @return the string value for the domain type
     *
     */
    public static String getDefaultDomainTypeString() {
        // Returns "nt" on Windows and "unixpwd" on every other OS.
        if (isWindows(System.getProperty("os.name"))) {
            return IdentityTypeUtils.IdentityDomainType.NT.toString();
        }
        return IdentityTypeUtils.IdentityDomainType.UNIXPWD.toString();
    }

    /**
     * isWindows - Check whether the current OS is windows.
     *
     * @return true, if current app is running on Windows, false if not
     *
     */
    public static boolean isWindows() {
        // Reads os.name on every call, so a change to the property is seen immediately.
        if (isWindows(System.getProperty("os.name"))) {
            return true;
        }
        return false;
    }

    /**
     * isWindows - Check whether the provided OS is windows.
     *
     * @param osName
     *            name of the operating system
     * @return True, if string starts with Windows, false as default
     *
     */
    private static boolean isWindows(final String osName) {
        // Case-sensitive prefix match on "Windows". A null os.name throws NullPointerException.
        return osName.startsWith("Windows");
    }
}
