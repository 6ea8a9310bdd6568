/*
 * Spring Data repository for ExternalCertInfo rows. Every method runs in a READ_COMMITTED
 * transaction that joins an existing one or starts one (REQUIRED), and any Exception, checked ones
 * included, rolls it back. Lookups go by host id or subject name, and updateECAData overwrites six
 * metadata columns of the AUTH_MAIN.TPCA_CERT_Details row with the given CertificateKey.
 */
package com.cyvira.security.certificate.dao.repository;

import com.cyvira.security.certificate.dao.table.ExternalCertInfo;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(isolation = Isolation.READ_COMMITTED,
        rollbackFor = Exception.class,
        propagation = Propagation.REQUIRED 
        )
public interface ExternalCertRepository extends CrudRepository<ExternalCertInfo, String> {

    public List<ExternalCertInfo> findByHostId(String hostId);

    /**Find especific ECA certificate using subject Name.
     * @param subjectName
     * @return matching ECA certificates
     */
    public List<ExternalCertInfo> findBySubjectName(String subjectName);
    
    /**
     * This is redeclared to return a List instead of CrudRepository's Iterable, so callers can
     * size and index the result directly.
     */
    @Override
    public List<ExternalCertInfo> findAll();
    
    @Override
    public void delete(ExternalCertInfo externalCert);

    /**Update ExternalCA certificate data for the given certificate key.
     */
    @Modifying
    @Query(value = "UPDATE AUTH_MAIN.TPCA_CERT_Details" 
          + " ecaCertData SET ecaCertData.SubjectName = :subjectName,"
          + " ecaCertData.IssuerName = :issuerName,"
          + " ecaCertData.SerialNumber = :serialNumber,"
          + " ecaCertData.Fingerprint = :fingerprint,"  
          + " ecaCertData.NotBefore = :notBefore,"
          + " ecaCertData.NotAfter = :notAfter"
          + " WHERE ecaCertData.CertificateKey = :certificateKey",
           nativeQuery = true)
    void updateECAData(
             @Param("subjectName") String subjectName,
             @Param("issuerName") String issuerName,
             @Param("serialNumber") String serialNumber,
             @Param("fingerprint") String fingerprint,
             @Param("notBefore") Date notBefore,
             @Param("notAfter") Date notAfter,
             @Param("certificateKey") Long certificateKey) ;


    /**
     * This derived delete loads every row with this subject name and removes each one inside the
     * interface-wide writable transaction. When nothing matches, nothing is deleted.
     */
    public void deleteBySubjectName(String subjectName);
}
