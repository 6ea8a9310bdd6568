/*
 * Holds the string segments and the Namespace paths built from them, shared by the access-control
 * configuration and the controller's authorization annotations. A Namespace is an ordered array of
 * segments: PACKAGES_NAMESPACE is [DEPLOYMENTS, PACKAGES], and each operation namespace is
 * OPERATIONS followed by that path and an action, e.g. [OPERATIONS, DEPLOYMENTS, PACKAGES,
 * INSTALL].
 */
package com.cyvira.deployment.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class NamespaceConstants {

    //Namespace elements
    public static final String BASE             = "DEPLOYMENTS";
    public static final String PACKAGES         = "PACKAGES";
    public static final String OPERATIONS       = "OPERATIONS";

    // Operations
    public static final String CREATE           = "CREATE";
    /**
     * The controller pairs VIEW, UPDATE and DELETE directly with OPERATIONS, giving two-segment
     * operation paths unlike the four-segment install and validate namespaces.
     */
    public static final String VIEW             = "VIEW";
    public static final String UPDATE           = "UPDATE";
    public static final String DELETE           = "DELETE";
    public static final String INSTALL          = "INSTALL";
    public static final String VALIDATE         = "VALIDATE";


    //Namespace combinations
    public static final Namespace BASE_NAMESPACE            = new Namespace(new String[]{BASE});
    public static final Namespace PACKAGES_NAMESPACE        = new Namespace(new String[]{BASE, PACKAGES});

    //Operation namespaces
    public static final Namespace OPERATION_INSTALL           = new Namespace(new String[]{NamespaceConstants.OPERATIONS, BASE, PACKAGES, INSTALL});
    public static final Namespace OPERATION_VALIDATE          = new Namespace(new String[]{NamespaceConstants.OPERATIONS, BASE, PACKAGES, VALIDATE});
}
