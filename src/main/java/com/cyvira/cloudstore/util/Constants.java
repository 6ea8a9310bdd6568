/*
 * Holds the store version string and default cipher list as shared constants.
 */
package com.cyvira.cloudstore.util;

public final class Constants {
    public static  final String CLOUDS_STORE_VERSION = "2.8.1";
    public static  final String CSSC_DEFAULT_CIPHER_LIST = "AES:!aNULL:@STRENGTH";
}
