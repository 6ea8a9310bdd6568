/*
 * Read-only Spring Data repository over CertificateInfo rows keyed by Long, mixing derived finders
 * and counts with native SQL on AUTH_MAIN.CERT_Details. The native queries use TOP, so they are
 * written for a SQL Server style dialect. A host can own many certificate rows, and the latest
 * queries pick one per host by the highest CertificateKey or the newest CreatedDateTime.
 */
package com.cyvira.security.certificate.dao.repository;

import com.cyvira.security.certificate.dao.table.CertificateInfo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public interface CertificateRepository extends CrudRepository<CertificateInfo, Long> {

	public List<CertificateInfo> findByHostNameIgnoreCase(String hostName);

	public CertificateInfo findBySerialNumber(long serialNumber);

	/**
	 * UPPER on both sides makes the host-name match case-insensitive, and ordering by
	 * CertificateKey descending makes the highest key win. When no row matches, the result is
	 * null.
	 */
	@Query(value = "SELECT TOP 1 * FROM AUTH_MAIN.CERT_Details WHERE UPPER(HostName) = UPPER(:hostName) "
			+ " ORDER BY CertificateKey DESC", nativeQuery = true)
	public CertificateInfo findLatestByHostNameIgnoreCase(@Param("hostName") String hostName);

	@Query(value = "SELECT TOP 1 * FROM AUTH_MAIN.CERT_Details WHERE HostUUID = :hostUUID "
			+ " ORDER BY CertificateKey DESC", nativeQuery = true)
	public CertificateInfo findLatestByHostId(@Param("hostUUID") String hostUUID);

	public List<CertificateInfo> findByHostIdAndStateAndNotAfterGreaterThan(String hostId, int state,
			Long nextTimePeriod);

	public List<CertificateInfo> findByHostIdIgnoreCase(String hostId);

	public Optional<CertificateInfo> findFirstByHostIdIgnoreCase(String hostId);

	public List<CertificateInfo> findByState(int state);

    /**
     * Per HostUUID, this keeps the rows whose CreatedDateTime equals that host's maximum and
     * returns them oldest first. Two rows for one host that share the maximum timestamp are both
     * returned.
     */
    @Query(value = "SELECT Cert1.* FROM AUTH_MAIN.CERT_Details Cert1 " +
            "INNER JOIN (SELECT hostUUID, MAX(CreatedDateTime) AS MAXDATESTAMP FROM AUTH_MAIN.CERT_Details GROUP BY hostUUID) AS Cert2 " +
            "ON Cert1.hostUUID = Cert2.hostUUID AND Cert1.CreatedDateTime = Cert2.MAXDATESTAMP " +
            "ORDER BY Cert1.CreatedDateTime",
            nativeQuery = true)
	public List<CertificateInfo> findAllLatestUniqueHostIDByQuery();

    public Long countByState(int state);

    public Long countByTokenType(int tokenType);

    public Long countByRevocationReason(int revocationReason);

    public Long countByTokenValueIsNotNull();

    @Query("Select count(distinct cert.hostId) FROM CertificateInfo cert")
    public Long countUniqueHostsInCertDB();

    /**
     * The first branch returns expired rows (NotAfter < t1) of hosts that still have a row valid
     * at t2. The second branch takes hosts with no row valid at t4 and returns their expired rows
     * except the newest-created one. Example with one instant passed for all four: host A has two
     * expired rows and one valid row, so both expired rows come back; host B has only expired rows
     * created at 1, 2 and 3, so rows 1 and 2 come back and row 3 is kept. UNION drops duplicate
     * rows.
     */
    @Query(value = "SELECT * FROM AUTH_MAIN.CERT_Details " +
            "WHERE NotAfter < :timeInMillisOne " +
            "AND HostUUID IN ( " +
            "    SELECT HostUUID FROM AUTH_MAIN.CERT_Details " +
            "    WHERE NotAfter >= :timeInMillisTwo " +
            "    GROUP BY HostUUID " +
            ") " +
            "UNION " +
            "SELECT Cert1.* FROM AUTH_MAIN.CERT_Details Cert1 " +
            "INNER JOIN ( " +
            "    SELECT HostUUID, MAX(CreatedDateTime) AS MaxCreate " +
            "    FROM AUTH_MAIN.CERT_Details " +
            "    WHERE NotAfter < :timeInMillisThree " +
            "    GROUP BY HostUUID" +
            ") AS Cert2 " +
            "ON Cert1.HostUUID = Cert2.HostUUID " +
            "WHERE Cert1.HostUUID NOT IN ( " +
            "    SELECT HostUUID FROM AUTH_MAIN.CERT_Details " +
            "    WHERE NotAfter >= :timeInMillisFour " +
            "    GROUP BY HostUUID " +
            ") AND Cert1.CreatedDateTime != Cert2.MaxCreate",
            nativeQuery = true)
    public List<CertificateInfo> findAllExpiredCertificates(
            @Param("timeInMillisOne") Long timeInMillisOne,
            @Param("timeInMillisTwo") Long timeInMillisTwo,
            @Param("timeInMillisThree") Long timeInMillisThree,
            @Param("timeInMillisFour") Long timeInMillisFour);

    public List<CertificateInfo> findByStateAndNotAfterGreaterThan(int state, Long timeInMillis);
}
