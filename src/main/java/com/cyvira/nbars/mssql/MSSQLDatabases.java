package com.cyvira.nbars.mssql;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.nbars.exception.NBException;

import java.util.List;

/**
 * Both queries may return null instead of a list when the query yields no iterator.
 */
public interface MSSQLDatabases {

    /**
     * DARS Query for MSSQL databases
     *
     * @return The list of the MSSQL databases
     * @throws NBException on connection errors
     */
    List<MSSQLDatabaseProperties> darsSqlQueryDatabasesForInstance(long scInstanceKey)
										throws NBException, ActionFailedException;
    
	/**
	 * DARS Query for MSSQL databases of an availability group
	 *
	 * @param instanceKey key of the SQL Server instance
	 * @param agName name of the availability group
	 * @return The list of the MSSQL databases
	 * @throws NBException on query errors
	 */
    List<MSSQLDatabaseProperties> darsSqlQueryDatabasesForAG(long instanceKey, String agName)
											throws NBException, ActionFailedException;
}
