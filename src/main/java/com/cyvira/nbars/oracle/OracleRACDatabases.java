/*
 * Declares the operations on RAC database entries: create, delete and modify calls that take a
 * string-keyed parameter map, a validation call, and lookups that return data files, tablespaces,
 * OraclePDBSProperties, dump areas and copy areas for an instance key. Every method declares
 * ActionFailedException and NBException.
 */
package com.cyvira.nbars.oracle;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.nbars.exception.NBException;

import java.util.List;
import java.util.Map;

import org.springframework.util.MultiValueMap;

public interface OracleRACDatabases {

    /**
     * The only method here that can also throw ConflictingRequestException.
     */
    Map<String, String> createRacDatabase(Map<String, String> racDatabaseParams) throws NBException,
            ActionFailedException, ConflictingRequestException;

    Map<String, String> deleteRacDatabase(Map<String, String> racDatabaseParams) throws NBException,
            ActionFailedException;

    List<OracleDataFilesProperties> darsOracleRACDBQueryDataFiles(Integer instanceKey)
            throws ActionFailedException, NBException;

    List<OracleTablespacesProperties> darsOracleRACDBQueryTableSpaces(Integer instanceKey)
            throws ActionFailedException, NBException;

    /**
     * Takes a primitive int key, so a caller passing a null Integer gets a NullPointerException
     * from unboxing before the call is made.
     */
    List<OracleTablespacesProperties>
           darsOraclePdbsRACDBQueryTableSpaces(int instanceKey, String pdbName)
            throws ActionFailedException, NBException;

    List<OraclePDBSProperties> darsOracleRACQueryPDBS(Integer instanceKey)
            throws ActionFailedException, NBException;

    List<OracleDataFilesProperties> darsOracleRACDBQueryPdbDataFiles(Integer instanceKey,
            String pdbName) throws ActionFailedException, NBException;

    Map<String, String> modifyRacDatabase(Map<String, String> racDatabaseParams) throws NBException,
            ActionFailedException;

    /**
     * Returns a MultiValueMap, so one key can carry several values, unlike the single-valued maps
     * returned by the create, delete and modify calls.
     */
    MultiValueMap<String, String> darsOracleValidateRACDatabase(OracleRACDatabaseProperties racDatabaseProps)
            throws NBException, ActionFailedException;

    List<OracleDumpAreaProperties> darsOracleRACQueryDumpAreas(Integer instanceKey, String dbName)
            throws ActionFailedException, NBException;

    List<OracleCopyAreasProperties> darsOracleRACQueryCopyAreas(Integer instanceKey)
            throws ActionFailedException, NBException;
}
