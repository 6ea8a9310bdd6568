/*
 * Single nbsl key for the error when credentials are not configured.
 */
package com.cyvira.i18n.message.key.constant;

public final class NBSLMessageKeys {
    public static final String VSPHERE_CREDENTIALS_NOT_CONFIGURED = "nbsl.error.vsphereCredentialsNotConfigured";

    private NBSLMessageKeys() { }
}
