package com.cyvira.security.certificate.dao.repository;

import com.cyvira.security.certificate.dao.table.TrustVersionDetails;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public interface TrustVersionDetailsRepository extends NBRepository<TrustVersionDetails, Long> {

    /**
     * Find the latest entry from trust version table
     * @return TrustVersionDetails
     */
    public TrustVersionDetails findTopByOrderByCreatedDateTimeDesc();

    /**
     * This query returns List string containing trust version from latest to last initiated operation.
     */
    @Query(
            value = "SELECT AUTH_MAIN.TrustVersion_Details.trustVersion from AUTH_MAIN.TrustVersion_Details " + 
                    "WHERE AUTH_MAIN.TrustVersion_Details.TrustVersionDetailsId >= " +
                    "(SELECT TOP 1 AUTH_MAIN.TrustVersion_Details.TrustVersionDetailsId FROM " + 
                    "AUTH_MAIN.TrustVersion_Details WHERE AUTH_MAIN.TrustVersion_Details.Operation " +
                    "in (1, 2, 6) " + 
                    "ORDER BY CreatedDateTime DESC)", nativeQuery = true)
    public List<String> findAllLatestTrustVersionFromLastInitiatedVersion();

    /**
     * Count no of trust versions with specific operation
     * @param operation
     *            type of operation
     * @return count
     */
    public int countByOperation(int operation);


    /**
     * Determines if trust version is already available on database. 
     * @param trustVersion
     */
    public TrustVersionDetails findByTrustVersion(String trustVersion);
}
