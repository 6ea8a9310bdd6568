/*
 * Holds three plain string segments for image sharing; its private constructor blocks
 * instantiation.
 */
package com.cyvira.catalog.images.common;

public class ImageshareConstants {

    public static final String IMAGE_SHARE = "IMAGE-SHARE";
    public static final String CLOUD_IMAGES = "CLOUD-IMAGES";
    public static final String IMPORT = "IMPORT";

    private ImageshareConstants() {
    }
}
