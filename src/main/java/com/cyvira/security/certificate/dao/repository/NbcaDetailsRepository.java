/*
 * Read-only repository over NbcaDetails, built on NBRepository, covering CA records and their
 * links to trust versions. Single-row finders look a CA up by fingerprint, SHA-256 fingerprint,
 * certificate text or subject name. The native queries go from AUTH_MAIN.NBCA_Details through the
 * NBCA_TrustVersion link table to TrustVersion_Details to select the CAs tied to one trust
 * version.
 */
package com.cyvira.security.certificate.dao.repository;

import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificate.util.NbcaState;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public interface NbcaDetailsRepository extends NBRepository<NbcaDetails, Long> {

    /**
     * The argument is matched against the fingerprint property, and the result is null when no row
     * matches. If more than one row matches, Spring Data raises an error instead of picking one.
     */
    public NbcaDetails findByFingerprint(String md5Fingerprint);

    public NbcaDetails findBySha256Fingerprint(String sha256Fingerprint);

    /**
     * IgnoreCase upper-cases both sides in SQL, so the whole certificate text must match apart
     * from letter case.
     */
    public NbcaDetails findByCertificateIgnoreCase(String certificate);

    /**
     * This counts CA rows whose Fingerprint256 column is still NULL, and zero means every row has
     * a SHA-256 fingerprint.
     */
    @Query(
            value = "select count(*) from AUTH_MAIN.NBCA_Details where Fingerprint256 is NULL",
            nativeQuery = true)
    public int findCountOfCAsWithNullSHA256();

    public NbcaDetails findBySubjectName(String subjectName);
    
    public List<NbcaDetails> findByState(NbcaState state);

    /**
     * Find all the NBCA with active state for the latest trust version in
     * database.
     * 
     * @return list of active Nbca details.
     */

    @Query(value = "SELECT nbca.* FROM AUTH_MAIN.NBCA_Details nbca " +
            "WHERE nbca.State = 0 and nbca.NBCADetailsId IN ( " +
            "SELECT nbca_tv.NBCADetailsId FROM AUTH_MAIN.NBCA_TrustVersion nbca_tv " +
            "WHERE nbca_tv.TrustVersionDetailsId IN ( " +
            "SELECT TOP(1) tv.TrustVersionDetailsId FROM AUTH_MAIN.TrustVersion_Details tv " +
            "ORDER BY tv.CreatedDateTime DESC " +
            ") " +
            ")", nativeQuery = true)
    public List<NbcaDetails> findActiveCAsForLatestTrustVersion();

    /**
     * Find all the NBCA for the trust version passed.
     * 
     * @param trustVersion
     *            trust version
     * @return List list of NBCA details
     */
    @Query(
            value = "SELECT nbca.* FROM AUTH_MAIN.NBCA_Details nbca WHERE nbca.NBCADetailsID IN " + 
                    "(SELECT nbca_tv.NBCADetailsId FROM AUTH_MAIN.NBCA_TrustVersion nbca_tv WHERE nbca_tv.TrustVersionDetailsId=" +
                    "(SELECT nbca_tv_details.TrustVersionDetailsID FROM  AUTH_MAIN.TrustVersion_Details " +
                    "nbca_tv_details WHERE nbca_tv_details.TrustVersion = :trustVersion))",
            nativeQuery = true)
    public List<NbcaDetails> findCAsForTrustVersionQuery(@Param("trustVersion") String trustVersion); 
}
