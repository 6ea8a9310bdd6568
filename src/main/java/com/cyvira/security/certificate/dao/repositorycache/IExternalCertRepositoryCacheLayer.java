/*
 * Contract for reading and writing external certificate records by host, subject or common name,
 * with an optional in-memory common-name index that enableCommonNameCache switches on and off.
 */
package com.cyvira.security.certificate.dao.repositorycache;

import com.cyvira.security.certificate.dao.table.ExternalCertInfo;

import java.util.Date;
import java.util.List;

import javax.naming.InvalidNameException;

public interface IExternalCertRepositoryCacheLayer {

    /**
     * Enabling can fail if stored records conflict.
     */
    void enableCommonNameCache(boolean enableCommonName) throws InvalidNameException;

    List<ExternalCertInfo> findByHostId(String hostId);

    List<ExternalCertInfo> findBySubjectName(String subjectName);

    List<ExternalCertInfo> findAll();

    void delete(ExternalCertInfo tpcaCertInfo) throws InvalidNameException;

    void refreshECADataForHost(String hostId, String subjectName, String issuerName, String serialNumber,
            String fingerprint, Date notBefore, Date notAfter, Long certificateKey) throws InvalidNameException;

    ExternalCertInfo save(ExternalCertInfo extCert) throws InvalidNameException;

    List<ExternalCertInfo> findExternalCertByCommonName(String commonName);

    List<ExternalCertInfo> findAllExternalCertsRecords();

    /**
     * Returns null for an unknown name. The shown implementation throws while the cache is
     * disabled.
     */
    String getHostIdForCommonName(String commonName);

    void updateECACertData(ExternalCertInfo updatedExternalCert, String oldSubjectName) throws InvalidNameException;
}
