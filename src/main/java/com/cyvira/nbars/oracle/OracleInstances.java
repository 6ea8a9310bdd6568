/*
 * Declares the operations on database instances: lookups that return lists of
 * OracleDataFilesProperties, OraclePDBSProperties, OracleTablespacesProperties,
 * OracleCopyAreasProperties and OracleDumpAreaProperties for an instance key or id, and calls that
 * start discovery or registration or that add, validate, modify, delete or remove instances. Every
 * one of those calls returns a Map<String, String> except darsAutoInstanceRegistration, which
 * returns an AutoInstanceRegistrationProperties. Every method declares both ActionFailedException
 * and NBException, so callers must handle both checked exceptions.
 */
package com.cyvira.nbars.oracle;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.nbars.AutoInstanceRegistrationProperties;
import com.cyvira.nbars.exception.NBException;

import java.util.List;
import java.util.Map;

public interface OracleInstances {

    List<OracleDataFilesProperties> darsOracleQueryDataFiles(Integer instanceId)
            throws ActionFailedException, NBException;

    /**
     * Returns the same element type as darsOracleQueryDataFiles but takes dbName in addition to
     * the instance id.
     */
    List<OracleDataFilesProperties> darsOracleDBQueryDataFiles(Integer instanceId, String dbName)
            throws ActionFailedException, NBException;

    List<OraclePDBSProperties> darsOracleQueryPDBS(Integer instanceId)
            throws ActionFailedException, NBException;

    List<OracleTablespacesProperties> darsOracleQueryTableSpaces(Integer instanceId)
            throws NBException, ActionFailedException;

    List<OracleTablespacesProperties> darsOracleQueryTableSpacesForDatabase(Integer instanceId, String dbName)
            throws NBException, ActionFailedException;

    Map<String, String> darsStartOracleInstancesDiscovery() throws NBException, ActionFailedException;

    /**
     * Unlike darsStartOracleInstancesDiscovery, which takes no arguments, this call is given a
     * hostname, a username and a password.
     */
    Map<String, String> darsStartOracleAutoInstanceRegistration(String hostname,
            String username, String password) throws NBException, ActionFailedException;

    List<OracleCopyAreasProperties> darsOracleCopyAreas(Integer instanceKey)
            throws NBException, ActionFailedException;

    List<OracleDumpAreaProperties> darsOracleQueryDumpAreas(Integer instanceKey, String dbName)
            throws NBException, ActionFailedException;

    Map<String, String> darsOracleAddInstance(OracleInstanceProperties instanceProps)
            throws ActionFailedException, NBException;

    Map<String, String> darsOracleAddRACInstance(OracleRACInstanceProperties instanceProps)
            throws NBException, ActionFailedException;

    /**
     * Takes the same OracleInstanceProperties as darsOracleAddInstance, plus an Integer
     * wildcardNode.
     */
    Map<String, String> darsOracleValidateInstance(OracleInstanceProperties instanceProps,
            Integer wildcardNode) throws NBException, ActionFailedException;

    /**
     * Delete takes the instance key together with tag3, tag4 and tag5, while
     * darsRemoveOracleInstance takes only the key and tag3.
     */
    Map<String, String> darsDeleteOracleInstance(Integer instanceKey, String tag3, String tag4,
            String tag5) throws NBException, ActionFailedException;

    Map<String, String> darsRemoveOracleInstance(Integer instanceKey, String tag3)
            throws NBException, ActionFailedException;

    AutoInstanceRegistrationProperties darsAutoInstanceRegistration()
            throws ActionFailedException, NBException;

    Map<String, String> darsOracleModifyInstance(OracleInstanceProperties instanceProps,
            String hostName, Integer instanceKey) throws ActionFailedException, NBException;

    Map<String, String> darsOracleModifyRACInstance(OracleRACInstanceProperties oracleRacInstanceProperties,
            String hostName, String instanceType, Integer instanceKey)
            throws ActionFailedException, NBException;

}
