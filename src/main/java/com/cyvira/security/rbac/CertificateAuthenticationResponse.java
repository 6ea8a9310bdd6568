/*
 * Carries the outcome of a certificate authentication: an HTTP status and certificate details
 * fixed at construction, plus a machine type set afterwards through its setter.
 */
package com.cyvira.security.rbac;

import com.cyvira.security.rbac.jwt.MachineType;
import com.cyvira.security.rbac.model.CertificateInfo;

import org.springframework.http.HttpStatus;

public class CertificateAuthenticationResponse {
    private HttpStatus httpStatus;
    private CertificateInfo certInfo;
    private MachineType machineType;

    public static final int CERT_ACTIVE = 1;
    public static final int CERT_REVOKED = 2;

    public CertificateAuthenticationResponse(HttpStatus httpStatus, CertificateInfo certInfo){
        this.httpStatus = httpStatus;
        this.certInfo = certInfo;
    }

    public CertificateInfo getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(CertificateInfo certInfo) {
        this.certInfo = certInfo;
    }

    /**
     * Host name and id fall back to an empty string, not null, when no certificate info is held.
     */
    public String getHostName() {
        if (certInfo == null) {
            return "";
        }
        return certInfo.getHostName();
    }

    public String getHostId() {
        if (certInfo == null) {
            return "";
        }
        return certInfo.getHostId();
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    public MachineType getMachineType() {
        return machineType;
    }

    public void setMachineType(MachineType machineType){
        this.machineType = machineType;
    }

    /**
     * Valid only when the certificate state equals CERT_ACTIVE; a state of 2 (CERT_REVOKED) or any
     * other value counts as invalid.
     */
    public boolean isCertValid() {
        return CERT_ACTIVE == certInfo.getState().intValue();
    }
}
