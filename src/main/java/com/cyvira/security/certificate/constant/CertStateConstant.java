/*
 * Integer codes for certificate state; DefaultCRLFactory queries by REVOKED.
 */
package com.cyvira.security.certificate.constant;

/**
 * Certificate state
 */
public class CertStateConstant {
    public static final int DEFAULT = 0;
	public static final int ACTIVE = 1;
	public static final int REVOKED = 2;
}
