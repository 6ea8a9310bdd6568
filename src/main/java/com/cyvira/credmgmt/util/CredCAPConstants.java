/*
 * Shared API path, map keys and default values for credential and proxy handling.
 */
package com.cyvira.credmgmt.util;

public final class CredCAPConstants {
        public static final String CAP_CRED_API_V1 = "api/v1/credentials/";
        public static final String DEFAULT_NONE = "NONE";
        public static final String CREDENTIALS = "Credentials";
        public static final String ACCESS_KEYID = "AccessKeyId";
        public static final String SECRET_ACCESSKEY = "SecretAccessKey";
        public static final String SESSION_TOKEN = "SessionToken";
        /**
         * Starting and reset value of the AuthMethod expiry.
         */
        public static final int DEFAULT_CREDS_TIMEOUT = 3600;
        public static final int DEFAULT_PROXY_TUNNEL_INVALID = 2;

        /**
         * Package-private, so code outside this package cannot create an instance.
         */
        CredCAPConstants() {

        }
    }
