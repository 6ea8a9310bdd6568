package com.cyvira.nss.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * The class consists of all the static fields or display names of the resources and operations
 *
 */
public class NssAccesscontrolConstants {
	
	//namespace constants. Follow convention - <functionality> <resource>
    public static final String MANAGE     			= "MANAGE";
    public static final String HOSTS     			= "HOSTS";
    public static final String NSS  	            = "NSS";
	/**
	 * Paired with UPDATE as the operation required by both save endpoints.
	 */
	public static final String OPERATION		    = "OPERATIONS";
    
    public static final String UPDATE     		    = "UPDATE";
	
	/**
	 * Order of the parts matters; it must stay MANAGE, HOSTS, NSS to match the controller's
	 * objectNamespace.
	 */
	public static final Namespace NSS_NAMESPACE     = new Namespace(new String[]{MANAGE, HOSTS, NSS});

}
