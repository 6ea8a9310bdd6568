/*
 * Wraps the injected MSSQLFilegroups component to list filegroups for an instance, either all of
 * them or only those of one availability group. An NBConnectionException becomes an
 * InstanceNotReachableException carrying the filegroups-failed message key. ActionFailedException
 * and NBException pass through to the caller unchanged.
 */
package com.cyvira.config.mssql.dao;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbars.exception.NBConnectionException;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.mssql.MSSQLFilegroupProperties;
import com.cyvira.nbars.mssql.MSSQLFilegroups;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MSSQLFilegroupDao {

	@Autowired
	private MSSQLFilegroups mssqlFilegroups;

	public List<MSSQLFilegroupProperties> fetchMssqlFilegroups(long instanceId) throws ActionFailedException, NBException, InstanceNotReachableException {
		try {
			return mssqlFilegroups.darsSqlQueryFilegroupsForInstance(instanceId);
		} catch (NBConnectionException e) {
			// A connection failure whose text contains "Unable to impersonate user" is reported
			// with the added code 1965. Any other connection failure gets only the message key.
			if (e.getNbarsMessage().contains("Unable to impersonate user")) {
				throw new InstanceNotReachableException(
						1965, new LocalizableMessage("config.error.workloads.mssql.query.filegroups.failed")
				);
			}else {
				throw new InstanceNotReachableException(
						new LocalizableMessage("config.error.workloads.mssql.query.filegroups.failed")
					    );
			}
		}
	}

	/**
	 * Unlike the instance-wide overload, this one maps every connection failure to the key without
	 * a code.
	 */
	public List<MSSQLFilegroupProperties> fetchMssqlFilegroups(long instanceId, String agName) throws ActionFailedException, NBException, InstanceNotReachableException {
		try {
			return mssqlFilegroups.darsSqlQueryFilegroupsForAG(instanceId, agName);
		} catch (NBConnectionException e) {
			throw new InstanceNotReachableException(
					new LocalizableMessage("config.error.workloads.mssql.query.filegroups.failed")
				    );
		}
	}

}
