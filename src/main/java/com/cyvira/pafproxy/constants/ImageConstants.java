/*
 * Holds the string segments and the Namespace paths built from them for the images, hosts and
 * user-log authorization areas. Each Namespace is an array of segments, most starting with
 * "MANAGE" or "OPERATIONS". The same segment strings appear as literals in the controllers'
 * authorization annotations, and CatalogProxyController reuses IMPORT and VERIFY to build its
 * error messages.
 */
package com.cyvira.pafproxy.constants;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;

/**
 * This class contains all the static constants for Images Namespaces
 */
public class ImageConstants {
    /**
     * The private constructor means the class is only a holder for its static fields and is never
     * instantiated.
     */
    private ImageConstants() {
    }

    // inner namespace
    public static final String  IMAGES                                = "IMAGES";
    public static final String  VERIFY                                = "VERIFY";
    public static final String  MANAGE_COPIES                         = "MANAGE-COPIES";
    public static final String  IMPORT                                = "IMPORT";
    public static final String  HOSTS                                 = "HOSTS";
    public static final String  HOST_PROPERTIES                       = "HOST-PROPERTIES";
    public static final String  USER_LOGS                             = "USER-LOGS";


    /**
     * Segment order matters: {"MANAGE", "IMAGES"} matches the class-level objectNamespace on the
     * catalog, storage and WUI controllers.
     */
    public static final Namespace MANAGE_IMAGES_NAMESPACE                 = new Namespace(new String[]{"MANAGE", IMAGES});
    public static final Namespace OPERATION_MANAGE_IMAGES_VERIFY_NAMESPACE        = new Namespace(new String[]{"OPERATIONS", "MANAGE", IMAGES, VERIFY});
    public static final Namespace OPERATION_IMAGES_MANAGE_COPIES_NAMESPACE        = new Namespace(new String[]{"OPERATIONS", "MANAGE", IMAGES, MANAGE_COPIES});
    public static final Namespace OPERATION_MANAGE_IMAGES_IMPORT_NAMESPACE        = new Namespace(new String[]{"OPERATIONS", "MANAGE", IMAGES, IMPORT});
    public static final Namespace MANAGE_HOSTS_HOST_PROPERTIES_NAMESPACE = new Namespace(new String[]{"MANAGE", HOSTS, HOST_PROPERTIES});
    public static final Namespace MANAGE_USER_LOGS_NAMESPACE = new Namespace(new String[]{"MANAGE", USER_LOGS});
    /**
     * Unlike the other namespaces, this one passes RootNamespaces.OPERATIONS as a separate root
     * argument instead of putting "OPERATIONS" as the first array element.
     */
    public static final Namespace OPERATION_MANAGE_USER_LOGS_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, new String[]{"MANAGE", USER_LOGS});
}
