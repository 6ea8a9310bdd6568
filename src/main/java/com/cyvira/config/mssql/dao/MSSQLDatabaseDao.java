/*
 * Wraps the injected MSSQLDatabases component to list the databases of an instance, either all of
 * them or only those of one availability group. An NBConnectionException becomes an
 * InstanceNotReachableException carrying the databases-failed message key. ActionFailedException
 * and NBException pass through to the caller unchanged.
 */
package com.cyvira.config.mssql.dao;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbars.exception.NBConnectionException;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.mssql.MSSQLDatabaseProperties;
import com.cyvira.nbars.mssql.MSSQLDatabases;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MSSQLDatabaseDao {

	@Autowired
	private MSSQLDatabases mssqlDatabases;

	public List<MSSQLDatabaseProperties> fetchMssqlDatabases(long instanceId) throws ActionFailedException, NBException, InstanceNotReachableException {
		try {
			return mssqlDatabases.darsSqlQueryDatabasesForInstance(instanceId);
		} catch (NBConnectionException e) {
			// A connection failure whose text contains "Unable to impersonate user" is reported
			// with the added code 1965. Any other connection failure gets the message key alone,
			// so only the key and the code reach the caller.
			if (e.getNbarsMessage().contains("Unable to impersonate user")) {
				throw new InstanceNotReachableException(
						1965, new LocalizableMessage("config.error.workloads.mssql.query.databases.failed")
				);
			}else {
				throw new InstanceNotReachableException(
						new LocalizableMessage("config.error.workloads.mssql.query.databases.failed")
					    );
			}
		}
	}

	/**
	 * Unlike the instance-wide overload, this one maps every connection failure to the key without
	 * a code.
	 */
	public List<MSSQLDatabaseProperties> fetchMssqlDatabases(long instanceId, String agName) throws ActionFailedException, NBException, InstanceNotReachableException {
		try {
			return mssqlDatabases.darsSqlQueryDatabasesForAG(instanceId, agName);
		} catch (NBConnectionException e) {
			throw new InstanceNotReachableException(
					new LocalizableMessage("config.error.workloads.mssql.query.databases.failed")
				    );
		}
	}

}
