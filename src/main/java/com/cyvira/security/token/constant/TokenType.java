/*
 * Integer token-kind codes matching the values CertificateToken stores in its type column.
 */
package com.cyvira.security.token.constant;

public class TokenType {
    public static final int INVALID_TOKEN = -1;
    public static final int STANDARD_TOKEN = 0;
    public static final int REISSUE_TOKEN = 1;
    public static final int MASTER_INSTALL_TOKEN = 3;

}
