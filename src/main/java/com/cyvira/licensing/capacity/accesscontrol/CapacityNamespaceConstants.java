/*
 * Defines the usage namespace MANAGE/LICENSING/USAGE. Its first two literals must match BASE and
 * LICENSING in LicensingNamespaceConstants to keep it under the licensing path.
 */
package com.cyvira.licensing.capacity.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class CapacityNamespaceConstants
{
    /**
     * Constant for usage.
     */
    public static final String USAGE = "USAGE";

    /**
     * Namespace for usage.
     */
    public static final Namespace MANAGE_LICENSING_USAGE = new Namespace(new String[]
    {
    	"MANAGE",
    	"LICENSING",
    	USAGE
    });
}
