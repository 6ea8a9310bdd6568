package com.cyvira.security.certificateauthorities.service;

import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificate.util.NbcaMigrationOperation;
import com.cyvira.security.certificateauthorities.exception.NbcaSyncMigrationDBException;

/**
 * Keeps the NBCA details and trust version tables in step with the trust held by VxAT.
 */
public interface NbcaDBUpdate {
	/**
	 * Compares the trust in VxAT with the ACTIVE CAs in the database.
	 * 
	 * @return false if VxAT holds a CA that is not ACTIVE in the database,
	 *         true otherwise
	 */
    public boolean isMigrationDBConsistent();

    /**
	 * Updates detailed trust migration information in the database
	 * 
	 * @param operationId : NbcaMigrationOperation which caused
	 *                      the setupTrust to be generated
	 */
    public void setupTrustDBUpdate(NbcaMigrationOperation operationId);

    /**
	 * Decommissions and Updates detailed information in the database
	 *
	 * @param decommissionCA : Nbca Details of the CA which need to be decommissioned.
	 */
    public void decommissionDBUpdate(NbcaDetails decommissionCA);

    /**
     * Updates DB if required and Renews certificate
     * @param auditReasonHeader reason for migration
     * @throws NbcaSyncMigrationDBException Exception while syncing DB
     */
    public void syncMigrationDB(String auditReasonHeader) throws NbcaSyncMigrationDBException;

    /**
     * Updates DB if required; when the trust was out of sync, also renews
     * the nbwebsvc, nbca and tomcat certificates
     */
    public void updateMigrationDB();
    
    /**
     * method is used for migrating existing CAs to save their SHA256 fingerprints to DB.
     */
    public  void saveFingerprintSHA256();
    
}
