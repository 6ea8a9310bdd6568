/*
 * Carries the details of a CA certificate together with the CA's state: two fingerprints, the
 * serial as text, validity dates, the subject name with CN and OU, an NbcaState and the key size.
 * Every field is plain storage with a getter and a setter; nothing is derived, checked or
 * converted here.
 */
package com.cyvira.security.certificateauthorities.dto;

import com.cyvira.security.certificate.util.NbcaState;

import java.util.Date;

/**
 * The details of a CA certificate of the product's own CA: fingerprints, serial (as hex text),
 * validity, subject parts, key size and the state of the CA.
 */
public class NbcaCertDetails {

    private String fingerprint;

    private String sha256Fingerprint;

    /**
     * Held as text, unlike the Long in CACertDetails, so a serial of any length fits; its format
     * is whatever the code filling it writes.
     */
    private String serialNumber;

    private Date notBefore;

    private Date notAfter;

    private String subjectName;

    private String subjectCN;

    private String subjectOU;

    /**
     * Typed as NbcaState, so only values that type defines can be stored, or null.
     */
    private NbcaState state;

    /**
     * A Long object, so it is null until set.
     */
    private Long keySize;

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getSha256Fingerprint() {
        return sha256Fingerprint;
    }

    public void setSha256Fingerprint(String sha256Fingerprint) {
        this.sha256Fingerprint = sha256Fingerprint;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectCN() {
        return subjectCN;
    }

    public void setSubjectCN(String subjectCN) {
        this.subjectCN = subjectCN;
    }

    public String getSubjectOU() {
        return subjectOU;
    }

    public void setSubjectOU(String subjectOU) {
        this.subjectOU = subjectOU;
    }

    public NbcaState getState() {
        return state;
    }

    public void setState(NbcaState state) {
        this.state = state;
    }

    public Long getKeySize() {
        return keySize;
    }

    public void setKeySize(Long keySize) {
        this.keySize = keySize;
    }

    @Override
    public String toString() {
        // Lists every field, including state and key size.
        return "NbcaCertDetails [fingerprint=" + fingerprint + ", sha256Fingerprint=" + sha256Fingerprint
                + ", serialNumber=" + serialNumber + ", notBefore=" + notBefore + ", notAfter=" + notAfter
                + ", subjectName=" + subjectName + ", subjectCN=" + subjectCN + ", subjectOU=" + subjectOU
                + ", state=" + state + ", keySize=" + keySize + "]";
    }
}
