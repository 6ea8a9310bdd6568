/*
 * The three revocation outcomes an OCSP check can report for a certificate.
 */
package com.cyvira.webapp.gateway.service.ocsp;

public enum OcspStatus {
    GOOD, REVOKED, UNKNOWN;
}
