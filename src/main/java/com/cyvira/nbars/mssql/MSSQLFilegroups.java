/*
 * Declares the two filegroup lookups, one by instance key alone and one narrowed to an
 * availability group, each returning filegroup property objects.
 */
package com.cyvira.nbars.mssql;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.nbars.exception.NBException;

import java.util.List;

public interface MSSQLFilegroups {



    List<MSSQLFilegroupProperties> darsSqlQueryFilegroupsForInstance(long instancekey) throws NBException, ActionFailedException;

    List<MSSQLFilegroupProperties> darsSqlQueryFilegroupsForAG(long instancekey, String agname) throws NBException, ActionFailedException;
}
