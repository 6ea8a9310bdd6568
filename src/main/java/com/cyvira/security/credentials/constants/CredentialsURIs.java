package com.cyvira.security.credentials.constants;

/**
 * The Class CredentialsURIs.
 */
public class CredentialsURIs {

    /** The Credentials resource URI. */
    public static final String CREDENTIALS = "/credentials";

    /** isCredSet URI. */
    public static final String CREDENTIALS_ISSET = "/credentials/{credName}/isset";
}
