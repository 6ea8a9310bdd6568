/*
 * Pairs numeric status codes with status strings, which Jackson writes out. Both lookups scan
 * values() in declaration order and fall back to UNKNOWN rather than throwing, so an unlisted code
 * and an unlisted string end the same way. Codes 0 to 2 give the general outcome, specific failure
 * codes follow in increasing order, and UNKNOWN comes last.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum GenericStatusEnum {

    SUCCESS(0, "SUCCESS"),
    FAILED(1, "FAILED"),
    RUNNING(2, "RUNNING"),

    SYSCALL_FAILED(11, "SYSCALL_FAILED"),
    CANNOT_CONNECT(25, "CANNOT_CONNECT"),
    MALLOC_FAILED(36, "MALLOC_FAILED"),
    AUTHENTICATION_FAILED(160, "AUTHENTICATION_FAILED"),
    SY_EXCEPTION(600, "SY_EXCEPTION"),
    SY_INVALIDARGUMENT(638,"SY_INVALIDARGUMENT"),
    NOT_SUPPORTED(4221, "NOT_SUPPORTED"),
    OBTAIN_SERVER_VERSION_FAILURE(4755, "OBTAIN_SERVER_VERSION_FAILURE"),
    ERR_UNKNOWN(5022, "ERR_UNKNOWN"),
    CRL_UNAVAILABLE(5982, "CRL_UNAVAILABLE"),
    CERT_REVOKED(5983, "CERT_REVOKED"),
    SSL_INIT_FAILED(7627, "SSL_INIT_FAILED"),
    CA_NOT_TRUSTED(8504, "CA_NOT_TRUSTED"),
    CERT_NOT_YET_VALID(8505, "CERT_NOT_YET_VALID"),
    CERT_HAS_EXPIRED(8506, "CERT_HAS_EXPIRED"),
    CERT_VERIFY_FAILED(8507, "CERT_VERIFY_FAILED"),
    CURL_CA_CERT_LOAD_FAILED(8508, "CURL_CA_CERT_LOAD_FAILED"),
    CERT_LOAD_FAILED(8511, "CERT_LOAD_FAILED"),
    CERT_INFO_FAILED(8512, "CERT_INFO_FAILED"),
    INTERNAL_ERROR(8514, "INTERNAL_ERROR"),
    SSL_HANDSHAKE_FAILURE(8516, "SSL_HANDSHAKE_FAILURE"),
    SSL_CIPHER_ERROR(8517, "SSL_CIPHER_ERROR"),
    CERT_MGMT_VALIDATE(8604, "CERT_MGMT_VALIDATE"),
    SERVER_INVALID_CRED(8815, "SERVER_INVALID_CRED"),

    UNKNOWN(-1, "UNKNOWN");

    private int statusCode;
    private String statusString;

    GenericStatusEnum(int statusCode, String statusString) {
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @JsonValue
    public String getStatusString() {
        return statusString;
    }

    /**
     * fromStatusCode(25) returns CANNOT_CONNECT and fromStatusCode(3) falls through to UNKNOWN; -1
     * also reaches UNKNOWN, by its own code.
     */
    public static GenericStatusEnum fromStatusCode(int statusCode){
        for( GenericStatusEnum genericStatus : GenericStatusEnum.values() ){
            if ( genericStatus.getStatusCode() == statusCode ){
                return genericStatus;
            }
        }
        return GenericStatusEnum.UNKNOWN;
    }

    public static GenericStatusEnum fromStatusString(String statusString){
        for( GenericStatusEnum genericStatus : GenericStatusEnum.values() ){
            // Calling equals on the stored string means a null argument matches nothing and yields
            // UNKNOWN; the match is case-sensitive, so "success" also gives UNKNOWN.
            if ( genericStatus.getStatusString().equals(statusString) ) {
                return genericStatus;
            }
        }
        return GenericStatusEnum.UNKNOWN;
    }

}
