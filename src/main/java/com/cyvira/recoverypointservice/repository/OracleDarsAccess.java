package com.cyvira.recoverypointservice.repository;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.model.DarsOracleDatafileForRecovery;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * Class to access the data using stored procedures for Oracle database.
 */
@Repository
public class OracleDarsAccess {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleDarsAccess.class);

    @PersistenceContext
    private EntityManager entityManager;
    
    /**
     * Queries the MAX change number from controlfile and arachivelog tables.
     * This number must be used to query for the set of needed archivelogs.
     * @param parameters recovery point id and archive mode
     * @return MAX change number
     * @throws NonUniqueResultException 
     * @throws NoResultException 
     */
	public BigInteger getArchivelogMaxSCN(List<String> parameters) throws NoResultException, NonUniqueResultException {
		
		String who = ":getMaxSCN() - ";
		
        // The result is one below the next change number of the newest archive log backup ending
        // no later than the control file backup; a next number of 1000 returns 999.
        String query = "SELECT a.MaxNextChangeNum-1 FROM DARS_MAIN.DARS_Oracle_ControlFile_RecoveryPoints as c, "
				+ "DARS_MAIN.DARS_Oracle_ArchiveLog_Backups as a "
				+ "WHERE c.RecoveryPointId = ? "
				+ "AND c.ResetlogChangeNum = a.ResetlogChangeNum "
				+ "AND c.ArchiveMode = ? "
				+ "AND c.ParentDatabaseAssetId = a.AssetId "
				+ "AND a.BackupEndTime = "
				+ " ( "
				+ " select max(a1.BackupEndTime) "
				+ " from DARS_MAIN.DARS_Oracle_ArchiveLog_Backups as a1 "
				+ " WHERE c.BackupEndTime >= a1.BackupEndTime AND a1.AssetId = c.ParentDatabaseAssetId)\r\n"; 
        
        LOGGER.debug(who + "Query for max SCN: " + query);

        Query querySelect = this.entityManager.createNativeQuery(query);
		int x = 1;
		// Parameters bind in order: recovery point id first, then archive mode.
		for (String obj : parameters) {
			LOGGER.debug(who + " setParameter " + x + " " + obj);
			querySelect.setParameter(x, obj);
			x++;
		}
		// Throws NoResultException when nothing matches and NonUniqueResultException when several
		// rows match, since getSingleResult is used.
		BigDecimal maxSCN= (BigDecimal)querySelect.getSingleResult();
       
	    return maxSCN.toBigInteger();
		
	}
	
    /**
     * Runs the defined stored procedure for a control file recovery point and database asset
     * @param recoveryPointId control file recovery point id
     * @param assetId database asset id
     * @return Full list of datafiles and their backupSets
     */
	@SuppressWarnings("unchecked")
	public List<DarsOracleDatafileForRecovery> getDataFileRecoverySetMaxChkPt(String recoveryPointId,
			String assetId) {
		
		String who = ":getDataFileRecoverySetMaxChkPt() - ";
		
        // Takes the control file recovery point id and the database asset id in that order.
        String query = "EXEC DARS_MAIN.DARS_GetOracleDFRecoverySetMaxChkPt_Proc ?, ?\r\n"; 
        
        LOGGER.debug(who + "Query stored procedure to collect the list of backed up datafiles "
        		+ "with max checkpoint number: " + query);

        Query queryProcedure = this.entityManager.createNativeQuery(query, DarsOracleDatafileForRecovery.class);
        LOGGER.debug(who+" setParameter "+"control file recovery point id: "+recoveryPointId);
        queryProcedure.setParameter(1, recoveryPointId);
	   	LOGGER.debug(who+" setParameter "+"database asset id: "+assetId);
        queryProcedure.setParameter(2, assetId);
        
        List<DarsOracleDatafileForRecovery> datafiles ;
		try {
			datafiles = queryProcedure.getResultList();
				
		} catch (PersistenceException e) {
			this.entityManager.close();
			// Assumes two nested causes; a shallower exception throws a NullPointerException here.
			LOGGER.error( e.getCause().getCause());
			return Collections.emptyList();
		} catch (RuntimeException e) {
			this.entityManager.close();
			LOGGER.error( e);
			return Collections.emptyList();
		}
        return datafiles;
	}

}
