/*
 * Wraps the injected MSSQLDatabaseFiles component to list database files for an instance, either
 * all of them or only those of one availability group. An NBConnectionException becomes an
 * InstanceNotReachableException carrying the databasefiles-failed message key.
 * ActionFailedException and NBException pass through to the caller unchanged.
 */
package com.cyvira.config.mssql.dao;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbars.exception.NBConnectionException;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.mssql.MSSQLDatabaseFileProperties;
import com.cyvira.nbars.mssql.MSSQLDatabaseFiles;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MSSQLDatabaseFileDao {

	@Autowired
	private MSSQLDatabaseFiles mssqlDatabaseFiles;

	public List<MSSQLDatabaseFileProperties> fetchMssqlDatabaseFile(long instanceId) throws ActionFailedException, NBException, InstanceNotReachableException {
		try {
			return mssqlDatabaseFiles.darsSqlQueryDatabaseFilesForInstance(instanceId);
		} catch (NBConnectionException e) {
			// A connection failure whose text contains "Unable to impersonate user" is reported
			// with the added code 1965. Any other connection failure gets only the message key, so
			// the caller never sees the original exception's details.
			if (e.getNbarsMessage().contains("Unable to impersonate user")) {
				throw new InstanceNotReachableException(
						1965, new LocalizableMessage("config.error.workloads.mssql.query.databasefiles.failed")
				);
			}else {
				throw new InstanceNotReachableException(
						new LocalizableMessage("config.error.workloads.mssql.query.databasefiles.failed")
					    );
			}
		}
	}

	/**
	 * Unlike the instance-wide overload, this one maps every connection failure to the key without
	 * a code.
	 */
	public List<MSSQLDatabaseFileProperties> fetchMssqlDatabaseFile(long instanceId, String agName) throws ActionFailedException, NBException, InstanceNotReachableException {
		try {
			return mssqlDatabaseFiles.darsSqlQueryDatabaseFilesForAG(instanceId, agName);
		} catch (NBConnectionException e) {
			throw new InstanceNotReachableException(
					new LocalizableMessage("config.error.workloads.mssql.query.databasefiles.failed")
				    );
		}
	}

}
