package com.cyvira.security.credentials.constants;

/**
 * The Class CredentialsConstant.
 */
public class CredentialsConstant {

    /** DR package key. */
    public static final String DR_PKG_KEY = "DR_PKG_KEY";
}
