/*
 * Declares an instance lookup by server key, node name and instance name that returns a list of
 * instance property objects.
 */
package com.cyvira.nbars.mssql;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.nbars.exception.NBException;

import java.util.List;

public interface MSSQLInstances {

    List<MSSQLInstanceProperties> darsSqlQueryInstances( Integer serverKey, String nodeName, String instanceName ) throws NBException, ActionFailedException;

}
