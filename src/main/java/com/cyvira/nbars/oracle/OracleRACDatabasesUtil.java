/*
 * Sends RAC database create, delete, modify and validate commands to the DARS management server,
 * and runs metadata queries that return datafiles, tablespaces, PDBs, dump areas and copy areas
 * for a RAC key. Each command method builds a string map, turns it into an OracleCommand with
 * setupIDL and a command URI, and sends it with sendCorbaRequest to the server handle from
 * getNbarsServer, then parses the result. Each query method fills a SelectionCriteriaExImpl with a
 * filter string, projected columns, a URI and a token, fetches an iterator with
 * getApplicationMetaData and hands it to a converter. Passwords are encrypted through the same
 * server handle that later receives the command, and those maps then carry the "Data" entry
 * "UseWebServiceDecryption". Filters that embed a PDB name first pass isQuotableFilterValue, and
 * the only fields defined here are the static logger and key set.
 */
package com.cyvira.nbars.oracle;

import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;
import Symantec.NetBackup.NBARS.DARSMgmt;
import Symantec.NetBackup.NBARS.Oracle.OracleCommand;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.common.ssi.SecureString;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.SelectionCriteriaExImpl;
import com.cyvira.nbars.valuetypes.SortOrderImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

@Component
public class OracleRACDatabasesUtil extends OracleUtil implements OracleRACDatabases {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleRACDatabasesUtil.class);
    /**
     * Keys that createRacDatabase makes sure exist in its command map, with an empty string for
     * any the caller left out. The set is built once in the static block and wrapped as
     * unmodifiable, so no caller can change the defaults.
     */
    private static final Set<String> DEFAULT_CREATE_RACDB_PARAM_KEYS;

    static {
        // Capacity 5 matches the five keys added below.
        Set<String> tmpKeys = new HashSet<>(5);
        tmpKeys.add("DatabaseID");
        tmpKeys.add("RACType");
        tmpKeys.add("ServiceName");
        tmpKeys.add("Port");
        tmpKeys.add("LoadBalanceNumber");
        DEFAULT_CREATE_RACDB_PARAM_KEYS = Collections.unmodifiableSet(tmpKeys);
    }

    /**
     * create a RAC Database
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, String> createRacDatabase(Map<String, String> params)
                throws NBException, ActionFailedException, ConflictingRequestException {
        // The copy lets default filling leave the caller's map untouched, and the debug log shows
        // both versions. For example, params {DatabaseID=7} becomes {DatabaseID=7, RACType="",
        // ServiceName="", Port="", LoadBalanceNumber=""}.
        Map<String, String> paramsCopy = new HashMap<>(params);
        setDefaultParamValues(paramsCopy, DEFAULT_CREATE_RACDB_PARAM_KEYS);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("createRacDatabase() params: " + params);
            LOGGER.debug("createRacDatabase() params w/ defaults: " + paramsCopy);
        }
        OracleCommand racCmd = setupIDL(paramsCopy, "/Symantec/NetBackup/Oracle/ADD_RAC_COMMAND");
        DARSMgmt nbarsServer = getNbarsServer();
        AbstractCommandResult result = sendCorbaRequest(nbarsServer, racCmd);
        int resultStatus = result.resultStatus;
        // 226: the RAC database already exists
        if (226 == resultStatus) {
            throw new ConflictingRequestException();
        } else if (0 != resultStatus) {
            throw new CyviRaLocalizableRuntimeException(resultStatus);
        }
        return parseResults(result);
    }

    /**
     * A PDB name is written into a DARS filter as a quoted literal; names holding the quote or
     * escape character cannot name a PDB and are not placed in a filter.
     */
    private static boolean isQuotableFilterValue(String value) {
        // Returns true for null or empty input, because containsAny finds nothing there. For
        // example, "SALES" passes and "O'BRIEN" fails.
        return !StringUtils.containsAny(value, '\'', '\\');
    }

    /**
     * putIfAbsent keeps any value the caller set. A key mapped to null is treated as absent and
     * also receives the empty string.
     */
    private void setDefaultParamValues(Map<String, String> params, Set<String> defaultKeys) {
        for (String aDefaultKey : defaultKeys) {
            params.putIfAbsent(aDefaultKey, "");
        }
    }

    /**
     * DARS database query: query for datafiles by filter criteria given.
     * Currently only attribute is filtered on is: "OCDatabaseKey"
     */
    @Override
    public List<OracleDataFilesProperties> darsOracleRACDBQueryDataFiles(Integer racKey)
                throws ActionFailedException, NBException {
        String filter = "";
        // racKey must be non-null because it is unboxed for this comparison. A negative key leaves
        // the criteria string empty, while racKey 12 gives "(OCDatabaseKey == 12)".
        if (racKey >= 0) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleRACDBQueryDataFiles() : Filter on instance key : " + racKey);
            }
            filter = "(OCDatabaseKey == " + racKey + ")";
        }
        return darsOracleCommonQueryDataFiles(filter, "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DATAFILES");
    }

    /**
     * DARS database query: query for tablespaces by filter criteria given.
     * Currently only attribute is filtered on is: "OCDatabaseKey"
     */
    @Override
    public List<OracleTablespacesProperties> darsOracleRACDBQueryTableSpaces(Integer racKey)
                throws ActionFailedException, NBException {
        String filter = "";
        // Same rule as the datafile query: a negative key sends an empty criteria string, and a
        // null key cannot be unboxed.
        if (racKey >= 0) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleRACDBQueryTableSpaces() : Filter on rac key : " + racKey);
            }
            filter = "(OCDatabaseKey == " + racKey + ")";
        }
        return darsOracleCommonQueryTablespaces(filter,
                "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DB_TABLESPACES");
    }

    /**
     * Shared by the RAC-level and PDB-level datafile queries. It projects six columns, sets no
     * sort attributes, and passes the caller's filter and URI through unchanged.
     */
    private List<OracleDataFilesProperties> darsOracleCommonQueryDataFiles(String filter, String uri)
                throws ActionFailedException, NBException {
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<>();
        ArrayList<String> sortAttributes = new ArrayList<>();
        // Fixed one-byte auth token, set the same way on every criteria object in this class.
        byte[] token = {32};

        criteriaColumns.add("DatafileName");
        criteriaColumns.add("DATAFILESTATUS");
        criteriaColumns.add("DatafileSize");
        criteriaColumns.add("DatafileNumber");
        criteriaColumns.add("NAME");
        criteriaColumns.add("TablespaceName");

        // toArray fills and returns the array passed in when it is large enough, as this one is.
        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        criteria.uri = uri;
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;
        // Nothing is ever added to sortAttributes, so sortOrder always carries a zero-length
        // attribute array.
        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;
        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);
        return OracleDataFilesProperties.convertOracleIteratorToObjectList(applIterator);
    }

    /**
     * Tablespace counterpart of darsOracleCommonQueryDataFiles. It projects four columns, sets no
     * sort attributes, and uses the caller's filter and URI as given.
     */
    private List<OracleTablespacesProperties> darsOracleCommonQueryTablespaces(String filter, String uri)
                throws ActionFailedException, NBException {
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<>();
        ArrayList<String> sortAttributes = new ArrayList<>();
        byte[] token = {32};

        criteriaColumns.add("TablespaceName");
        criteriaColumns.add("TablespaceSize");
        criteriaColumns.add("TABLESPACESTATUS");
        criteriaColumns.add("NAME");

        // Convert the column names from ArrayList to array
        String[] columns = new String[criteriaColumns.size()];
        // The array is sized to the list, so toArray fills it in place.
        columns = criteriaColumns.toArray(columns);

        criteria.uri = uri;
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;
        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;
        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);
        return OracleTablespacesProperties.convertOracleIteratorToObjectList(applIterator);
    }

    /**
     * return a list of Pluggable Databases for a given RAC Database.
     */
    @Override
    public List<OraclePDBSProperties> darsOracleRACQueryPDBS(Integer racKey) throws ActionFailedException, NBException {
        // Builds its own criteria rather than using the shared helpers, because it projects PDB
        // columns against the databases URI.
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<>();
        ArrayList<String> sortAttributes = new ArrayList<>();
        byte[] token = {32};

        LOGGER.debug("darsOracleQueryPDBS() : Filter on rac key : " + racKey);

        // The key goes into the filter with no negative check, unlike the datafile and tablespace
        // queries. For example, racKey 3 gives "(OCDatabaseKey == 3)".
        String filter = "(OCDatabaseKey == " + racKey + ")";
        criteriaColumns.add("NAME");
        criteriaColumns.add("SIZE");
        criteriaColumns.add("DatabaseType");
        criteriaColumns.add("OpenMode");

        // Convert the column names from ArrayList to array
        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        criteria.uri = "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DATABASES";
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;
        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;
        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);
        return OraclePDBSProperties.convertOracleIteratorToObjectList(applIterator);
    }

    /**
     * delete a rac database
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, String> deleteRacDatabase(Map<String, String> params)
                throws NBException, ActionFailedException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("deleteRacDatabase(): params: " + params);
        }
        // No default keys are added to the map. The result status is not inspected here, so
        // parseResults gets the result whatever the server returned.
        OracleCommand cmd = setupIDL(params, "/Symantec/NetBackup/Oracle/DELETE_RAC_COMMAND");
        DARSMgmt nbarsServer = getNbarsServer();
        AbstractCommandResult result = sendCorbaRequest(nbarsServer, cmd);
        return parseResults(result);
    }

    /**
     * DARS RAC DB PDBs query: query for datafiles by PDB and by filter criteria given.
     * Filtered on "OCDatabaseKey" and "PDBName"
     */
    @Override
    public List<OracleDataFilesProperties> darsOracleRACDBQueryPdbDataFiles(Integer rackKey, String pdbName)
            throws ActionFailedException, NBException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsOracleDBQueryDataFiles() : Filter on rac database id : " + rackKey);
        }
        // A name holding a quote or backslash yields an empty list, and the server is not
        // contacted.
        if (!isQuotableFilterValue(pdbName)) {
            return Collections.emptyList();
        }
        // Trace: rackKey 5 and pdbName "SALES" produce "(OCDatabaseKey == 5) (PDBName ==
        // 'SALES')".
        String filter = "(OCDatabaseKey == " + rackKey + ")";
        filter += " (PDBName == '"
                + pdbName + "')";
        // This uses the DB datafiles URI, not the RAC one used by darsOracleRACDBQueryDataFiles.
        return darsOracleCommonQueryDataFiles(filter, "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DB_DATAFILES");
    }

    /**
     * DARS RAC DB PDBs query: query for tablespace by PDB name.
     * Filtered on "OCDatabaseKey" and "PDBName"
     */
    @Override
    public List<OracleTablespacesProperties> darsOraclePdbsRACDBQueryTableSpaces(int databaseId, String pdbName)
                throws ActionFailedException, NBException {
        LOGGER.debug("darsOraclePdbsRACDBQueryTableSpaces() : DataBase_ID : " + databaseId + "DataBase_Name : "
                + pdbName);
        // A rejected PDB name returns an empty list before any filter is built.
        if (!isQuotableFilterValue(pdbName)) {
            return Collections.emptyList();
        }
        // databaseId is a primitive int, so the key cannot be null here. For example, 8 and "HR"
        // give "(OCDatabaseKey == 8) (PDBName == 'HR')".
        String filter = "(OCDatabaseKey == " + databaseId + ")";
        filter += " (PDBName == '"
                + pdbName + "')";
        return darsOracleCommonQueryTablespaces(filter,
                "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DB_TABLESPACES");
    }

    /**
     * modify a rac database
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, String> modifyRacDatabase(Map<String, String> params)
                throws NBException, ActionFailedException {

        // The server handle is fetched first because encryptPasswords needs it, and the same
        // handle then receives the command. encryptPasswords rewrites the caller's map in place.
        DARSMgmt nbarsServer = getNbarsServer();
        encryptPasswords(params, nbarsServer);
        OracleCommand racCmd = setupIDL(params, "/Veritas/NetBackup/Oracle/MODIFY_RAC_COMMAND");
        AbstractCommandResult result = sendCorbaRequest(nbarsServer, racCmd);
        Map<String, String> processedMap = parseResults(result);
        // No status code is thrown here. Instead the numeric status is added under "statusCode",
        // for example "0" when the server reports success.
        processedMap.put("statusCode", String.valueOf(result.resultStatus));
        return processedMap;
    }

    /**
     * Each password key that is present is replaced with the value encryptPassword returns for it,
     * with the plain text wrapped in a SecureString. Absent keys stay absent. "Data" is written
     * even when neither password is present.
     */
    private void encryptPasswords(Map<String, String> params, DARSMgmt nbarsInst) throws NBException {
        String rmanPass = params.get("RmanPass");
        String oraPass = params.get("OraPass");

        if (rmanPass != null) {
            params.put("RmanPass", encryptPassword(nbarsInst, new SecureString(rmanPass)));
        }
        if (oraPass != null) {
            params.put("OraPass", encryptPassword(nbarsInst, new SecureString(oraPass)));
        }
        params.put("Data", "UseWebServiceDecryption");
    }

    @Override
    public MultiValueMap<String, String> darsOracleValidateRACDatabase(
                OracleRACDatabaseProperties oracleRACDatabaseProperties) throws NBException, ActionFailedException {
        // The map is built from the properties object, not supplied by the caller. The result goes
        // through parseResultSet, which returns a multi-value map.
        DARSMgmt nbarsInst = getNbarsServer();
        Map<String, String> map = setUpOracleRACdb(nbarsInst, oracleRACDatabaseProperties);
        OracleCommand oc = setupIDL(map, "/Symantec/NetBackup/Oracle/VALIDATE_RAC_COMMAND");
        AbstractCommandResult result = sendCorbaRequest(nbarsInst, oc);
        return parseResultSet(result);
    }

    /**
     * Null values leave the key out of the map entirely. Non-null values are stored through
     * toString, so an Integer port of 42 becomes "42".
     */
    private void setNonNullStringCommandParams(Map<String, String> map, String key, Object value){
        if (null != value){
            map.put(key, value.toString());
        }
    }

    private Map<String, String> setUpOracleRACdb(
                DARSMgmt nbarsInst, OracleRACDatabaseProperties oracleRACDatabaseProperties) throws NBException {
        Map<String, String> map = new HashMap<>();
        // Returns "true" or "false" depending on whether the key is in the map at the moment it is
        // applied. It must therefore run after the credential entries below are written.
        BiFunction<String, Map<String, String>, String> checkKeyExistAndPutBooleanInMap = (inputString, checkMap) ->
                checkMap.containsKey(inputString) ? "true" : "false";

        // The properties are copied one by one, so any getter that returns null adds no key for
        // it.
        setNonNullStringCommandParams(map, "UpdateVerifier", oracleRACDatabaseProperties.getVerifier());
        setNonNullStringCommandParams(map, "DatabaseID", oracleRACDatabaseProperties.getDbID());
        setNonNullStringCommandParams(map, "OCDatabaseKey", oracleRACDatabaseProperties.getRACKey());
        setNonNullStringCommandParams(map, "RACType", oracleRACDatabaseProperties.getRacType());
        setNonNullStringCommandParams(map, "ScanName", oracleRACDatabaseProperties.getScanName());
        setNonNullStringCommandParams(map, "ServiceName", oracleRACDatabaseProperties.getServiceName());
        setNonNullStringCommandParams(map, "Inactive", oracleRACDatabaseProperties.getInactive());
        setNonNullStringCommandParams(map, "Port", oracleRACDatabaseProperties.getPort());
        setNonNullStringCommandParams(map, "OSType", oracleRACDatabaseProperties.getOsType());
        setNonNullStringCommandParams(map, "LoadBalanceNumber", oracleRACDatabaseProperties.getLoadBalanceNodeCount());
        // Oracle password and TNS are only considered when a non-empty username is present. An
        // empty password or TNS leaves OraPass or OraTns out of the map.
        if (oracleRACDatabaseProperties.getOracleCredentials() != null &&
            StringUtils.isNotEmpty(oracleRACDatabaseProperties.getOracleCredentials().getOracleUsername())) {
            map.put("OraUser", oracleRACDatabaseProperties.getOracleCredentials().getOracleUsername());
            if (StringUtils.isNotEmpty(oracleRACDatabaseProperties.getOracleCredentials().getOraclePassword())) {
                // Encrypt password
                map.put("OraPass", encryptPassword(nbarsInst, oracleRACDatabaseProperties
                            .getOracleCredentials().getOraclePassword()));
            }
            if (StringUtils.isNotEmpty(oracleRACDatabaseProperties.getOracleCredentials().getOracleTNS())) {
                map.put("OraTns", oracleRACDatabaseProperties.getOracleCredentials().getOracleTNS());
            }
        }

        if (oracleRACDatabaseProperties.getRmanCredentials() != null) {
            // The RMAN user is checked only for null, so an empty-string user is still written.
            // RmanTns is added on its own, whether or not a user was given.
            if (oracleRACDatabaseProperties.getRmanCredentials().getRmanUsername() != null) {
                map.put("RmanUser", oracleRACDatabaseProperties.getRmanCredentials().getRmanUsername());
                if (StringUtils.isNotEmpty(oracleRACDatabaseProperties.getRmanCredentials().getRmanPassword())) {
                    // Encrypt password
                    map.put("RmanPass", encryptPassword(nbarsInst, oracleRACDatabaseProperties
                                .getRmanCredentials().getRmanPassword()));
                }
            }
            if (oracleRACDatabaseProperties.getRmanCredentials().getRmanTNS() != null) {
                map.put("RmanTns", oracleRACDatabaseProperties.getRmanCredentials().getRmanTNS());
            }
        }
        // Set for every validation map, whether or not any password was encrypted.
        map.put("Data", "UseWebServiceDecryption");

        // An empty or null wallet path adds no WalletPath key.
        if (StringUtils.isNotEmpty(oracleRACDatabaseProperties.getOracleWalletPath())) {
            map.put("WalletPath", oracleRACDatabaseProperties.getOracleWalletPath());
        }

        // The Use* flags are written only when at least one of the three credential sources is
        // supplied. Otherwise none of those keys appear. For example, a wallet path alone gives
        // UseOracleCredentials=false, UseRmanCatalog=false and UseWalletCredentials=true.
        if (oracleRACDatabaseProperties.getOracleCredentials() != null
                || oracleRACDatabaseProperties.getRmanCredentials() != null
                || StringUtils.isNotEmpty(oracleRACDatabaseProperties.getOracleWalletPath())) {
            // Evaluates to true only when OraUser was written above, which needs Oracle
            // credentials with a non-empty username.
            map.put("UseOracleCredentials", checkKeyExistAndPutBooleanInMap.apply("OraUser", map));
            // Trace: RMAN user "" with null TNS writes RmanUser="" above, but both isEmpty checks
            // hold, so UseRmanCatalog becomes false. With user "rman" it becomes true.
            if (oracleRACDatabaseProperties.getRmanCredentials() != null
                && (!StringUtils.isEmpty(oracleRACDatabaseProperties.getRmanCredentials().getRmanUsername())
                || !StringUtils.isEmpty(oracleRACDatabaseProperties.getRmanCredentials().getRmanTNS()))) {
                if (map.containsKey("RmanUser") || map.containsKey("RmanTns")) {
                    map.put("UseRmanCatalog", "true");
                } else {
                    map.put("UseRmanCatalog", "false");
                }
            } else {
                map.put("UseRmanCatalog", "false");
            }
            // Reflects whether WalletPath was written, so a non-empty wallet path yields "true".
            map.put("UseWalletCredentials", checkKeyExistAndPutBooleanInMap.apply("WalletPath", map));

            LOGGER.debug("USE_FLAGS :UseOracleCredentials= "
                        + map.get("UseOracleCredentials") + ","
                        + "UseRmanCatalog" + "=" + map.get("UseRmanCatalog") + ","
                        + "UseWalletCredentials" + "=" + map.get("UseWalletCredentials")
                        + ", Wallet Path:" + oracleRACDatabaseProperties.getOracleWalletPath());

        }
        return map;
    }

    @Override
    public List<OracleDumpAreaProperties> darsOracleRACQueryDumpAreas(Integer racKey, String filterQuery)
            throws ActionFailedException, NBException {
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<>();
        ArrayList<String> sortAttributes = new ArrayList<>();
        byte[] token = {32};

        LOGGER.debug("darsOracleRACQueryDumpAreas() : Filter on rac key : " + racKey);

        // The key is always part of the filter, even when it is negative.
        String filter = "(OCDatabaseKey == " + racKey + ")";
        // filterQuery must be non-null because isEmpty is called on it. An empty string means no
        // PDB restriction. For example, racKey 4 with "HR" gives "(OCDatabaseKey == 4) and
        // (PDBName == 'HR')".
        if (!filterQuery.isEmpty()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleQueryDumpAreas() : Filter on database name : " + filterQuery);
            }
            // A rejected name returns an empty list before the query is sent.
            if (!isQuotableFilterValue(filterQuery)) {
                return Collections.emptyList();
            }
            filter += " and ";
            filter += "(PDBName == '"
                    + filterQuery + "')";
        }

        // Specify which attributes to be projected from the returned result.
        criteriaColumns.add("DumpAreaName");
        criteriaColumns.add("NAME");
        criteriaColumns.add("DatabaseType");
        criteriaColumns.add("DevicePath");
        criteriaColumns.add("MountPoint");

        // Convert the column names from ArrayList to array
        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        criteria.uri = "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DB_DUMP_AREAS";
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;
        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;
        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);
        // The converter receives racKey as well as the iterator.
        return OracleNbarsDumpAreasPropConverter.convertOracleIteratorToObjectList(applIterator, racKey);
    }

    @Override
    public List<OracleCopyAreasProperties> darsOracleRACQueryCopyAreas(Integer racKey)
            throws ActionFailedException, NBException {
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<>();
        ArrayList<String> sortAttributes = new ArrayList<>();
        byte[] token = {32};

        LOGGER.debug("darsOracleRACQueryCopyAreas() : Filter on rac key : " + racKey);

        // Copy areas are filtered by key alone, with no PDB clause and no negative check.
        String filter = "(OCDatabaseKey == " + racKey + ")";

        // Specify which attributes to be projected from the returned result.
        criteriaColumns.add("DFCopyAreaName");
        criteriaColumns.add("DevicePath");
        // Convert the column names from ArrayList to array
        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        criteria.uri = "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DF_COPY_AREAS";
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;
        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;
        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);
        // As with dump areas, racKey is passed to the converter along with the iterator.
        return  OracleNbarsCopyAreasPropConverter.convertOracleIteratorToObjectList(applIterator, racKey);
    }
}
