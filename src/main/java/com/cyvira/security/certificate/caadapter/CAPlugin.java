package com.cyvira.security.certificate.caadapter;

import com.cyvira.security.certificate.beans.CertificateSigningDTO;
import com.cyvira.security.certificate.beans.UserCertificateSigningDto;
import com.cyvira.security.certificate.crl.CrlData;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.exception.GenericCAException;

import java.util.List;

import vrts.vss.sdk.at.comm.struct.AtUserInfo;

/**
 * Interface for certificate authorities integration plugins.
 */
public interface CAPlugin {
    /**
     * Load credentials for intermediate ca server. The format of the return array is as follows:
     * [signed_certificate_chain][ca_key_file_name][ca_key_passphrase]
     *
     * @return String[3] value
     * @throws GenericCAException
     */
    public String[] getRootCreds() throws GenericCAException;

    /**
     * Issue certificate signed by internal or external CA. The string returned
     * is signed PEM
     * 
     * @param userInfo         User identifier for which the certificate is generated
     * @param csr              Certificate signing request
     * @param subjectAltNames  Subject alternative names
     * @return                 Signed certificate in PEM format
     * @throws GenericCAException
     */
    String signCertificate(AtUserInfo userInfo, String csr, String subjectAltNames) throws GenericCAException;

    /**
     * Issue certificate signed by internal or external CA. The string returned
     * is signed PEM
     * 
     * @param userCertSignDto    in user certificate signing request DTO
     * @return                   Signed certificate in PEM format
     * @throws GenericCAException
     */
    String signUserCertificate(UserCertificateSigningDto userCertSignDto) throws GenericCAException;

    /**
     * Same contract as the other signCertificate, taking all request data in one DTO.
     */
    String signCertificate(CertificateSigningDTO certSignDto) throws GenericCAException;

    /**
     * Get Certificate Revocation List from internal or external CA.
     * 
     * @param revokedCertificates Collection of certificates that needs to be revoked
     *
     * @return CrlData containing PEM and DER value of CRL
     * @throws GenericCAException
     */
    CrlData getCRL(List<CertificateInfo> revokedCertificates) throws GenericCAException;
}
