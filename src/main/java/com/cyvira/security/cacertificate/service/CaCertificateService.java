package com.cyvira.security.cacertificate.service;

import com.cyvira.security.cacertificate.beans.CaCertData;
import com.cyvira.security.cacertificate.exception.CaCertGenericException;
import com.cyvira.security.cacertificate.exception.CaCertNotFoundException;
import com.cyvira.security.cacertificate.exception.InvalidCaCertException;

import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Provides methods to add, delete and list CA certificates to the existing truststore
 **/
public interface CaCertificateService {
    /**
     * get list of ca certificates present in the truststore
     *
     * @return List of CaCertData
     * @throws CaCertGenericException catch all exception
     */
    List<CaCertData> getCaCertFromTrustStore() throws CaCertGenericException;

    /**
     * get ca certificate details based on the alias
     *
     * @param alias is the sha256Fingerprint value of the Ca certificate
     * @return CaCertData
     * @throws CaCertGenericException catch all exception
     * @throws CaCertNotFoundException certificate doesn't exist exception
     */
    CaCertData getCaCertFromTrustStoreByAlias(String alias) throws CaCertGenericException, CaCertNotFoundException;

    /**
     * add ca certificate to the existing truststore
     *
     * @param caCertFiles the certificate files
     * @throws CaCertGenericException catch all exception
     * @throws InvalidCaCertException certificate is invalid
     */
    void addCaCertToTrustStore(MultipartFile[] caCertFiles) throws CaCertGenericException, InvalidCaCertException;

    /**
     * delete ca certificate based on alias from truststore
     *
     * @param alias is identifier of the ca certificate
     * @throws CaCertGenericException    catch all exception
     * @throws IOException               failed to close near end stream
     * @throws CaCertNotFoundException certificate doesn't exist exception
     */
    void deleteCaCertFromTrustStore(String alias) throws CaCertGenericException, IOException, CaCertNotFoundException;
}
