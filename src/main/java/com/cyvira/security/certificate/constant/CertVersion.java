/*
 * Integer certificate version codes; CURRENT aliases NBU_81, which has the value 2.
 */
package com.cyvira.security.certificate.constant;

/**
 * Certificate version constants
 */
public class CertVersion {
	public final static Integer NBU_80 = 1;
	public final static Integer NBU_81 = 2;
	public final static Integer CURRENT = NBU_81;
}
