package com.cyvira.licensing.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Namespace names and paths used when registering licensing access control.
 */
public class LicensingNamespaceConstants
{
    /**
     * Constant for the base namespace element.
     */
    public static final String BASE = "MANAGE";

    /**
     * Constant for licensing.
     */
    public static final String LICENSING = "LICENSING";

   	/**
     * Constant for view-features.
     */
    public static final String VIEW_FEATURES = "VIEW-FEATURES";

    /**
     * Namespace for Licensing.
     */
    public static final Namespace MANAGE_LICENSING_NAMESPACE = new Namespace(new String[]
    {
	BASE, LICENSING
    });

    /**
     * Namespace for view-features.
     */
    public static final Namespace VIEW_FEATURES_OPERATION = new Namespace(new String[]
    {
	"OPERATIONS", BASE, LICENSING, VIEW_FEATURES
    });
}
