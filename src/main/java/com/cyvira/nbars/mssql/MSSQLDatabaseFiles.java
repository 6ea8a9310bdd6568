package com.cyvira.nbars.mssql;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.nbars.exception.NBException;

import java.util.List;

/**
 * Both queries may return null instead of a list when the query yields no iterator.
 */
public interface MSSQLDatabaseFiles {

    /**
     * DARS Query for MSSQL database files
     *
     * @return The list of the MSSQL database files
     * @throws NBException on connection errors
     */
    List<MSSQLDatabaseFileProperties> darsSqlQueryDatabaseFilesForInstance(long instanceKey)
										throws NBException, ActionFailedException;
    
	/**
	 * DARS Query for MSSQL database files of an availability group
	 *
	 * @param instanceKey key of the SQL Server instance
	 * @param agName name of the availability group
	 * @return The list of the MSSQL database files
	 * @throws NBException on query errors
	 */
    List<MSSQLDatabaseFileProperties> darsSqlQueryDatabaseFilesForAG(long instanceKey, String agName) 
										throws NBException, ActionFailedException;

}
