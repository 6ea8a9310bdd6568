/*
 * Defines the two-segment namespace SECURITY then CREDENTIALS, built once from the two string
 * constants and shared by the access-control configuration.
 */
package com.cyvira.security.credentials.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class NamespaceConstants {
    public static final String SECURITY = "SECURITY";
    public static final String CREDENTIALS = "CREDENTIALS";
    public static final Namespace SECURITY_CREDENTIALS_NAMESPACE = new Namespace(new String[]{SECURITY, CREDENTIALS});
}
