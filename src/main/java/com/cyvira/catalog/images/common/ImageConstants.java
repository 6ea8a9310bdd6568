/*
 * Holds the string segments and namespace paths that name the images object and its three
 * operations. The access-control registration and the controllers' authorization annotations both
 * use them.
 */
package com.cyvira.catalog.images.common;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class ImageConstants {

    /**
     * The constructor is private, so the class cannot be instantiated and serves only for its
     * static members.
     */
    private ImageConstants() {
    }

    /**
     * The plain strings exist because annotation values must be compile-time constants, and
     * Namespace objects are not.
     */
    public static final String IMAGES = "IMAGES";
    public static final String CHANGE_EXPIRATION = "CHANGE-EXPIRATION";
    public static final String MANAGE_COPIES = "MANAGE-COPIES";
    public static final String VIEW_CONTENTS = "VIEW-CONTENTS";
    public static final Namespace MANAGE_IMAGES_NAMESPACE = new Namespace(new String[]{"MANAGE", IMAGES});
    public static final Namespace OPERATION_IMAGES_CHANGE_EXPIRATION_NAMESPACE = new Namespace(new String[]{"OPERATIONS", "MANAGE", IMAGES, CHANGE_EXPIRATION});
    public static final Namespace OPERATION_IMAGES_MANAGE_COPIES_NAMESPACE = new Namespace(new String[]{"OPERATIONS", "MANAGE", IMAGES, MANAGE_COPIES});
    public static final Namespace OPERATION_IMAGES_VIEW_CONTENTS_NAMESPACE = new Namespace(new String[]{"OPERATIONS", "MANAGE", IMAGES, VIEW_CONTENTS});
}
