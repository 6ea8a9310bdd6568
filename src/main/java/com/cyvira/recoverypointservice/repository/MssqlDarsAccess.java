/*
 * Runs two native SQL reads against DARS_MAIN through the injected EntityManager. The first is a
 * stored procedure whose rows map to DarsMssqlRecoveryPointsModel; the second is a grouped query
 * mapping recovery point ids to their stripe backup ids. Both bind caller-supplied values as
 * positional parameters in list order. The procedure call reports failure by returning an empty
 * list, while the stripe lookup wraps failures in CouldNotExecuteQueryException.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.model.DarsMssqlBackupIdsModel;
import com.cyvira.recoverypointservice.model.DarsMssqlRecoveryPointsModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/*
 * Class to acess the data using stored procedures
 */
@Repository
public class MssqlDarsAccess {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlDarsAccess.class);

    @PersistenceContext
    private EntityManager entityManager;
    
    /**
     * Runs the defined stored procedure with a given list of parameters
     * @param parameters positional parameters of the stored procedure
     * @return Full list of full and diff backups for each scbackupkey 
     */
	@SuppressWarnings("unchecked")
	public List<DarsMssqlRecoveryPointsModel> getStoredProcedureResults(List<String> parameters) {

		String who = ":getStoredProcedureResults() - ";
        // The procedure has five placeholders, and the list is bound position by position, so its
        // order must match the procedure's parameter order.
        String query = "EXEC DARS_MAIN.DARS_GetRestoreImageSet_Proc ?,?,?,?,?\r\n"; 
        
        LOGGER.debug(who + "Query stored procedure to collect the full chain of recovery points: " + query);

        Query queryProcedure = this.entityManager.createNativeQuery(query, DarsMssqlRecoveryPointsModel.class);
        // Positional parameters are 1-based, so the counter starts at 1.
        int x = 1;
        for (String obj : parameters) {
        	LOGGER.debug(who + " setParameter "+x+" "+obj);
        	queryProcedure.setParameter(x, obj);
        	x++;
        }
        List<DarsMssqlRecoveryPointsModel> backups ;
		// Both catch branches return an empty list, so a caller cannot tell a failed call from a
		// procedure that found nothing.
		try {
			backups = queryProcedure.getResultList();
		} catch (PersistenceException e) {
			this.entityManager.close();
			LOGGER.error( e.getCause().getCause());
			return Collections.emptyList();
		} catch (RuntimeException e) {
			this.entityManager.close();
			LOGGER.error( e);
			return Collections.emptyList();
		}
        return backups;
	}
	
    /**
     * Runs a given query for getting the stripe backup ids of the given SC backup keys
     * @param scBackupKeys SC backup keys to look up
     * @return backup ids per recovery point id
     * @throws CouldNotExecuteQueryException 
     */	
	public Map<String, String> getStripeBackupIds(List<Long> scBackupKeys) throws CouldNotExecuteQueryException {
		
		String who = ":getStripeBackupIds() - ";
		Map<String, String> resultMap = new HashMap<>();

		StringBuilder parameterBuilder = new StringBuilder();
		// List(BackupID) aggregates the backup ids of each RecoveryPointId into one value per
		// group, which is read as a String below.
		String queryString = "SELECT RecoveryPointId, List(BackupID) as BackupIds FROM DARS_MAIN.DARS_SC_Backup_XBSA_Stripes WHERE SCBackupKey IN (";
		parameterBuilder.append(queryString);
		
		// Writes one placeholder per key; for three keys the clause becomes IN (?,?,?). An empty
		// key list leaves the parentheses empty.
		for(int i=0; i<scBackupKeys.size(); i++) {
			parameterBuilder.append("?");
			// A comma follows every placeholder except the last: with size 3, i = 0 and i = 1 add
			// commas, and i = 2 does not.
			if(scBackupKeys.size() > i+1) {
				parameterBuilder.append(",");
			}
		}
		parameterBuilder.append(") GROUP BY RecoveryPointId");

		LOGGER.debug(who + "Query to gather backupIDs: " + parameterBuilder.toString());

		Query queryProcedure = this.entityManager.createNativeQuery(parameterBuilder.toString(), DarsMssqlBackupIdsModel.class);
		int x = 1;
		// Keys are bound in the same order the placeholders were written, starting at position 1.
		for (Long obj : scBackupKeys) {
	    	LOGGER.debug(who + " setParameter "+x+" "+obj);
			queryProcedure.setParameter(x, obj);
			x++;
		}
		List<DarsMssqlBackupIdsModel> resultList;
	    try {
			resultList = queryProcedure.getResultList();
		} catch (PersistenceException e) {
			LOGGER.error( e.getCause().getCause());
			throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
		} catch (RuntimeException e) {
			LOGGER.error( e);
			throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
		} 
		// put backupIds into hashMap.
	    for (DarsMssqlBackupIdsModel obj : resultList) {
			resultMap.put(obj.getRecoveryPointId(), obj.getBackupIds());
		}
	    return resultMap;
	}

}
