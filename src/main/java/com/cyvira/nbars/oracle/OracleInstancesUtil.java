/*
 * Builds Oracle instance queries and management commands and sends them to the DARSMgmt server
 * that getNbarsServer returns. Each query fills a SelectionCriteriaExImpl (URI, filter string,
 * column list, one-byte token) and a SortOrderImpl, fetches an ApplicationMetadataIterator with
 * getApplicationMetaData, and hands it to a converter for the result type. Each write collects
 * name/value pairs in a string map, wraps them in a command object through setNVPValues or
 * setupIDL, sends it with sendCorbaRequest, and returns what parseResults makes of the reply. For
 * single-instance add, modify and validate, setUpOracleInstance builds the shared map, encrypting
 * any passwords through the server handle, and the caller then derives the Use* flags from which
 * keys are present. Apart from its static logger the component keeps no state, so its calls do not
 * depend on each other.
 */
package com.cyvira.nbars.oracle;

import Symantec.NetBackup.NBARS.AbstractBaseCommand;
import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;
import Symantec.NetBackup.NBARS.DARSMgmt;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.AutoInstanceRegistrationProperties;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.AutoRegisterOracleInstanceImpl;
import com.cyvira.nbars.valuetypes.ExecuteAddInstanceImpl;
import com.cyvira.nbars.valuetypes.ExecuteDeleteInstanceImpl;
import com.cyvira.nbars.valuetypes.ExecuteModifyInstanceImpl;
import com.cyvira.nbars.valuetypes.ExecuteRemoveInstancesFromGroupsImpl;
import com.cyvira.nbars.valuetypes.ExecuteValidateInstanceImpl;
import com.cyvira.nbars.valuetypes.OracleCommandImpl;
import com.cyvira.nbars.valuetypes.RefreshOracleDiscoveriesImpl;
import com.cyvira.nbars.valuetypes.SelectionCriteriaExImpl;
import com.cyvira.nbars.valuetypes.SortOrderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * @ClassName : OracleInstancesUtil.java
 * @description : This class performs CRUD operation on Oracle instances.
 * @ClassCategory : Operation Class
 *
 */
@Component
public class OracleInstancesUtil extends OracleUtil implements OracleInstances {

    /**
     * @Field LOGGER : Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleInstancesUtil.class);

    /**
     * Builds an instance-key filter and passes it, with the datafiles URI, to
     * darsOracleCommonQueryDataFiles, which runs the query and converts the rows. For example, key
     * 7 gives the filter "(OCInstanceKey == 7)".
     */
    @Override
    public List<OracleDataFilesProperties> darsOracleQueryDataFiles(Integer instanceKey)
            throws ActionFailedException, NBException {
        // The filter stays empty unless a usable key is given, so the criteria then carry no
        // instance condition.
        String filter = "";

        // Zero counts as a valid key here; a negative value such as -1 skips the block and sends
        // the empty filter.
        if (instanceKey >= 0) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleQueryDataFiles() : Filter on instance key : " + instanceKey);
            }

            filter = "(OCInstanceKey == " + instanceKey + ")";
        }

        return darsOracleCommonQueryDataFiles(filter, "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DATAFILES");

    }

    /**
     * Differs from darsOracleQueryDataFiles only in its URI and in adding a PDB name condition to
     * the key filter.
     */
    @Override
    public List<OracleDataFilesProperties> darsOracleDBQueryDataFiles(Integer instanceKey, String pdbName)
            throws ActionFailedException, NBException {
        String filter = "";

        if (instanceKey >= 0) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleDBQueryDataFiles() : Filter on instance key : " + instanceKey);
            }

            filter = "(OCInstanceKey == " + instanceKey + ")";
            // The PDB clause is appended after one space; key 4 with name "PDB1" gives
            // "(OCInstanceKey == 4) (PDBName == 'PDB1')". The name is used only when the key is
            // non-negative, so with key -1 the name is ignored.
            filter = filter + " (PDBName == '" + pdbName + "')";
        }

        return darsOracleCommonQueryDataFiles(filter, "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DB_DATAFILES");

    }

    /**
     * Builds an optional instance-key filter and delegates to darsOracleCommonQueryTablespaces,
     * which fixes the columns and runs the query against the tablespaces URI.
     */
    @Override
    public List<OracleTablespacesProperties> darsOracleQueryTableSpaces(Integer instanceKey)
            throws NBException, ActionFailedException {
        String filter = "";

        if (instanceKey >= 0) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleQueryTableSpaces() : Filter on instance key : " + instanceKey);
            }

            filter = "(OCInstanceKey == " + instanceKey + ")";
        }

        return darsOracleCommonQueryTablespaces(filter,
                "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DB_TABLESPACES");
    }

    @Override
    public List<OracleTablespacesProperties> darsOracleQueryTableSpacesForDatabase(Integer instanceKey,
            String databaseName) throws NBException, ActionFailedException {
        String filter = "";

        // Both a non-negative key and a non-empty name are needed before any filter is built; key
        // 5 with "" sends an empty filter, while key 5 with "PDB1" sends "(OCInstanceKey == 5)
        // (PDBName == 'PDB1')".
        if (instanceKey >= 0 && !databaseName.isEmpty()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleQueryTableSpacesForDatabase() : Filter on Instance Key : " + instanceKey
                        + " and Database Name : " + databaseName);
            }

            filter = "(OCInstanceKey == " + instanceKey + ")";
            filter = filter + " (PDBName == '" + databaseName + "')";
        }

        // Uses the same URI as darsOracleQueryTableSpaces; only the filter tells the two calls
        // apart.
        return darsOracleCommonQueryTablespaces(filter,
                "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DB_TABLESPACES");
    }

    /**
     * Queries dump areas sorted by DumpAreaName and converts the rows together with the instance
     * key.
     */
    @Override
    public List<OracleDumpAreaProperties> darsOracleQueryDumpAreas(Integer instanceKey, String filterQuery)
            throws NBException, ActionFailedException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsOracleQueryDumpAreas() : Filter on instance key : " + instanceKey);
        }

        // Unlike the other queries, the key condition is always added here, whatever the key's
        // sign.
        String filter = "(OCInstanceKey == " + instanceKey + ")";

        // filterQuery must not be null, since isEmpty is called on it. Key 3 with "PDB1" gives
        // "(OCInstanceKey == 3) and (PDBName == 'PDB1')"; here the clauses are joined with "and".
        if (!filterQuery.isEmpty()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleQueryDumpAreas() : Filter on database name : " + filterQuery);
            }

            filter += " and ";
            filter = filter + "(PDBName == '" + filterQuery + "')";
        }

        // The column names in this list decide which attributes come back in each row of the
        // iterator, so the converter depends on them.
        ArrayList<String> criteriaColumns = new ArrayList<String>();

        criteriaColumns.add("DumpAreaName");
        criteriaColumns.add("NAME");
        criteriaColumns.add("DatabaseType");
        criteriaColumns.add("DevicePath");
        criteriaColumns.add("MountPoint");

        // toArray fills the pre-sized array and returns it, giving a String[] of the five column
        // names in the order they were added.
        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        // The same one-byte token holding a space is set on every selection criteria built in this
        // class.
        final byte[] token = { ' ' };

        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        criteria.uri = "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DB_DUMP_AREAS";
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;

        SortOrderImpl sortOrder = new SortOrderImpl();
        sortOrder.attributes = new String[] { "DumpAreaName"};
        
        // The iterator goes to the converter together with instanceKey, so the key the caller
        // passed is available for each converted entry.
        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);
        return OracleNbarsDumpAreasPropConverter.convertOracleIteratorToObjectList(applIterator, instanceKey);
    }

    /**
     * Starts Oracle instance discovery by sending a RefreshOracleDiscoveriesImpl command and
     * returns the parsed reply as a map.
     */
    @Override
    public Map<String, String> darsStartOracleInstancesDiscovery() throws NBException, ActionFailedException {

        RefreshOracleDiscoveriesImpl refreshOracleDiscoveriesImpl = new RefreshOracleDiscoveriesImpl();
        // An empty map is passed, so the discovery command carries no name/value parameters.
        AbstractBaseCommand abstractBaseCommand = setNVPValues(new HashMap<String, String>(),
                refreshOracleDiscoveriesImpl);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsStartOracleInstancesDiscovery(): Starting oracle instances discovery..");
        }

        AbstractCommandResult results = sendCorbaRequest(getNbarsServer(), abstractBaseCommand);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsStartOracleInstancesDiscovery(): Status: " + results.resultStatus);
            LOGGER.debug("darsStartOracleInstancesDiscovery(): Parsing response from nbars");
        }

        return parseResults(results);

    }

    /**
     * Sends the auto-registration settings as one command; all three inputs go into the map
     * unchanged, and groupName must not be null because isEmpty is called on it.
     */
    @Override
    public Map<String, String> darsStartOracleAutoInstanceRegistration(String groupName, String unixTNSAdmin,
            String winTNSAdmin) throws NBException, ActionFailedException {

        Map<String, String> map = new HashMap<String, String>();

        map.put("InstanceGroupName", groupName);
        map.put("UnixTnsAdmin", unixTNSAdmin);
        map.put("WindowsTnsAdmin", winTNSAdmin);
        // The enable flag is derived from the group name: "OraGroup" gives "true", while "" gives
        // "false" and so turns auto-registration off while the other values are still sent.
        map.put("EnableAutoReg", Boolean.toString(!groupName.isEmpty()));

        AutoRegisterOracleInstanceImpl autoRegisterOracleInstanceImpl = new AutoRegisterOracleInstanceImpl();
        AbstractBaseCommand autoRegisterOracleInstanceImplAbstractBaseCommand = setNVPValues(map,
                autoRegisterOracleInstanceImpl);

        LOGGER.debug("darsStartOracleInstancesAutoRegistration(): Starting oracle instances auto registration..");
        AbstractCommandResult results = sendCorbaRequest(getNbarsServer(),
                autoRegisterOracleInstanceImplAbstractBaseCommand);
        LOGGER.debug("darsStartOracleInstancesAutoRegistration(): Status: " + results.resultStatus);
        LOGGER.debug("darsStartOracleInstancesAutoRegistration(): Parsing response from nbars");

        return parseResults(results);
    }

    /**
     * Queries datafile copy areas with two columns and no sort attributes, converting the rows
     * with the instance key.
     */
    @Override
    public List<OracleCopyAreasProperties> darsOracleCopyAreas(Integer instanceKey)
            throws NBException, ActionFailedException {

        String filter = "";
        // This check is stricter than in the other queries: key 0 produces no filter here, while
        // darsOracleQueryDataFiles would filter on "(OCInstanceKey == 0)".
        if (instanceKey > 0) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleCopyAreas(): Filter on instance key: " + instanceKey);
            }

            filter = "(OCInstanceKey == " + instanceKey + ")";
        }

        ArrayList<String> criteriaColumns = new ArrayList<String>();

        criteriaColumns.add("DFCopyAreaName");
        criteriaColumns.add("DevicePath");

        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        final byte[] token = { ' ' };
        
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        criteria.uri = "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DF_COPY_AREAS";
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;

        SortOrderImpl sortOrder = new SortOrderImpl();
        // An empty attribute array leaves the sort order without any attributes.
        sortOrder.attributes = new String[] {};

        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);
        return OracleNbarsCopyAreasPropConverter.convertOracleIteratorToObjectList(applIterator, instanceKey);

    }

    /**
     * Queries database entries for an instance, optionally filtered by key, and converts them with
     * OraclePDBSProperties.
     */
    @Override
    public List<OraclePDBSProperties> darsOracleQueryPDBS(Integer instanceKey)
            throws ActionFailedException, NBException {

        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<String>();
        ArrayList<String> sortAttributes = new ArrayList<String>();

        String filter = "";
        final byte[] token = { ' ' };

        if (instanceKey >= 0) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("darsOracleQueryPDBS() : Filter on instance key : " + instanceKey);
            }

            filter = "(OCInstanceKey == " + instanceKey + ")";
        }

        criteriaColumns.add("NAME");
        criteriaColumns.add("SIZE");
        criteriaColumns.add("DatabaseType");
        criteriaColumns.add("OpenMode");

        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        criteria.uri = "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DATABASES";
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;

        // sortAttributes is never filled, so this yields a zero-length array and no sort
        // attributes are sent.
        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;

        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);

        return OraclePDBSProperties.convertOracleIteratorToObjectList(applIterator);
    }

    /**
     * Sends an ExecuteRemoveInstancesFromGroupsImpl command for one instance key and returns the
     * parsed reply. The verifier is passed through unchanged for the server to check.
     */
    @Override
    public Map<String, String> darsRemoveOracleInstance(Integer instanceId, String updateVerifier)
            throws NBException, ActionFailedException {

        DARSMgmt nbarsInst = null;
        AbstractBaseCommand abstractBaseCommand = null;
        AbstractCommandResult result = null;
        Map<String, String> nvpMap = new HashMap<String, String>();

        nvpMap.put("UpdateVerifier", updateVerifier);
        nvpMap.put("OCInstanceKey", instanceId.toString());

        // Remove Instance from group, calling Impl of remove instance from group
        ExecuteRemoveInstancesFromGroupsImpl implObj = new ExecuteRemoveInstancesFromGroupsImpl();
        abstractBaseCommand = setNVPValues(nvpMap, implObj);

        // ActionFailedException is rethrown as it is, while any other exception from fetching the
        // server or sending is logged and rethrown as an NBException carrying only the localized
        // message.
        try {
            nbarsInst = getNbarsServer();
            result = sendCorbaRequest(nbarsInst, abstractBaseCommand);
        } catch (ActionFailedException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new NBException(e.getLocalizedMessage());
        }

        // The status is read only after the try block, where result has been assigned because
        // every failure path above throws.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsRemoveOracleInstanceGroup Return Status:" + result.resultStatus);
        }

        return parseResults(result);

    }

    /**
     * Reads the default instance group settings: no filter, the group name and the two TNS admin
     * columns. The converter turns the iterator into a single AutoInstanceRegistrationProperties.
     */
    @Override
    public AutoInstanceRegistrationProperties darsAutoInstanceRegistration()
            throws ActionFailedException, NBException {

        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<String>();
        ArrayList<String> sortAttributes = new ArrayList<String>();

        // An empty filter is sent, so no condition is placed on the rows.
        String filter = "";
        final byte[] token = { ' ' };
        criteriaColumns.add("InstanceGroupName");
        criteriaColumns.add("UnixTnsAdmin");
        criteriaColumns.add("WindowsTnsAdmin");

        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        criteria.uri = "/Symantec/NetBackup/Oracle/DARS_QUERY_ORACLE_REP_DEF_INST_GRP";
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;

        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;

        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);
        return AutoInstanceRegistrationProperties.convertOracleIteratorToObject(applIterator);

    }

    /**
     * Deletes an instance by sending its key, name, host and update verifier in an
     * ExecuteDeleteInstanceImpl command. Errors are handled as in darsRemoveOracleInstance.
     */
    @Override
    public Map<String, String> darsDeleteOracleInstance(Integer instanceKey, String instanceName, String hostName,
            String updateVerifier) throws NBException, ActionFailedException {

        DARSMgmt nbarsInst = null;
        AbstractBaseCommand abstractBaseCommand = null;
        AbstractCommandResult result = null;
        Map<String, String> nvpMap = new HashMap<String, String>();

        // instanceKey must not be null, since toString is called on it to build the value.
        nvpMap.put("OCInstanceKey", instanceKey.toString());
        nvpMap.put("InstanceName", instanceName);
        nvpMap.put("ClientName", hostName);
        nvpMap.put("UpdateVerifier", updateVerifier);

        ExecuteDeleteInstanceImpl implObj = new ExecuteDeleteInstanceImpl();
        abstractBaseCommand = setNVPValues(nvpMap, implObj);

        try {
            nbarsInst = getNbarsServer();
            result = sendCorbaRequest(nbarsInst, abstractBaseCommand);
        } catch (ActionFailedException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new NBException(e.getLocalizedMessage());
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsDeleteOracleInstance Return Status:" + result.resultStatus);
        }

        return parseResults(result);
    }

    /**
     * Adds a standalone instance. The map from setUpOracleInstance is completed with Use* flags
     * and default TNS values derived from which credential keys exist, then sent as an
     * ExecuteAddInstanceImpl command.
     */
    @Override
    public Map<String, String> darsOracleAddInstance(final OracleInstanceProperties oracleInstanceProperties)
            throws ActionFailedException, NBException {

        AbstractBaseCommand abstractBaseCommand = null;
        AbstractCommandResult result;
        // The server handle is fetched once and used both to encrypt passwords inside
        // setUpOracleInstance and to send the final command.
        DARSMgmt nbarsInst = getNbarsServer();
        Map<String, String> map = setUpOracleInstance(nbarsInst, oracleInstanceProperties);
        
        // If username exists, we are indicating it by UseOSCredentials as TRUE
        if (map.containsKey("UserName"))
            map.put("UseOSCredentials", "TRUE");
        
        // If Oracle username exists then UseOracleCredentials is TRUE
        // and a missing Oracle TNS defaults to empty
        if (map.containsKey("OraUser")) {
            map.put("UseOracleCredentials", "TRUE");
            if (!map.containsKey("OraTns")) {
                map.put("OraTns", "");
            }
        }
        
        // if Rman username and Tns are empty then UseRmanCatalog's value is false
        // else if either is present it defaults to true
        if (checkRmanUsernameAndRmanTnsIsEmpty(oracleInstanceProperties)) {
            // checkRmanUsernameAndRmanTnsIsEmpty is true only when credentials exist and both RMAN
            // username and TNS are null or empty; when no credentials were given it returns false,
            // and the map holds no RMAN keys, so UseRmanCatalog is left out.
            map.put("UseRmanCatalog", "false");
        } else if (map.containsKey("RmanUser")
                || map.containsKey("RmanTns")) {
            // Reached when fillUpOracleRMANCredentials added RmanUser or RmanTns; putIfAbsent
            // keeps any value already stored under UseRmanCatalog.
            map.putIfAbsent("UseRmanCatalog", "true");
        }

        // A wallet path turns on wallet credentials, and a missing wallet TNS is sent as an empty
        // string so the key is always present alongside the path.
        if (map.containsKey("WalletPath")) {
            map.put("UseWalletCredentials", "TRUE");
            if (!map.containsKey("WalletTns")) {
                map.put("WalletTns", "");
            }
        }
        
        // Logs every pair at debug level; maskForLog replaces the values of the three password
        // keys, which setUpOracleInstance has already encrypted.
        map.forEach((k, v) -> LOGGER.debug("darsOracleAddInstance:: Key: " + k + ", Value: " + maskForLog(k, v)));

        ExecuteAddInstanceImpl addInstanceImpl = new ExecuteAddInstanceImpl();
        abstractBaseCommand = setNVPValues(map, addInstanceImpl);
        result = sendCorbaRequest(nbarsInst, abstractBaseCommand);
        return parseResults(result);
    }

    /**
     * Modifies a standalone instance. It builds the same base map as the add path, but sets
     * explicit TRUE or FALSE flags, and only when a credentials object is present; it then adds
     * the verifier and instance key.
     */
    @Override
    public Map<String, String> darsOracleModifyInstance(final OracleInstanceProperties oracleInstanceProperties,
            final String verifier, final Integer instanceID) throws ActionFailedException, NBException {
        // Returns the string "TRUE" when the key exists in the map and "FALSE" otherwise; for
        // example, a map without OraUser yields "FALSE" for UseOracleCredentials.
        final BiFunction<String, Map<String, String>, String> checkKeyExistAndPutBooleanInMap = (
                String inputString, Map<String, String> map) -> map.containsKey(inputString) ? "TRUE" : "FALSE";
        AbstractBaseCommand abstractBaseCommand = null;
        AbstractCommandResult result;
        DARSMgmt nbarsInst = getNbarsServer();
        Map<String, String> map = setUpOracleInstance(nbarsInst, oracleInstanceProperties);

        // With a null credentials object none of the Use* flags are sent, so the modify command
        // carries only the base fields, verifier and key.
        if (Optional.ofNullable(oracleInstanceProperties.getOracleInstanceCredentials()).isPresent()) {
            map.put("UseOSCredentials",
                    checkKeyExistAndPutBooleanInMap.apply("UserName", map));
            map.put("UseOracleCredentials",
                    checkKeyExistAndPutBooleanInMap.apply("OraUser", map));
            
            if (checkRmanUsernameAndRmanTnsIsEmpty(oracleInstanceProperties)) {
                map.put("UseRmanCatalog", "false");
            } else if (map.containsKey("RmanUser")
                    || map.containsKey("RmanTns")) {
                map.putIfAbsent("UseRmanCatalog", "true");
            }
            
            map.put("UseWalletCredentials",
                    checkKeyExistAndPutBooleanInMap.apply("WalletPath", map));

            // The TNS defaults are added after the flags and with putIfAbsent, so a TNS value
            // copied from the credentials is kept and only a missing one becomes "".
            if (map.containsKey("OraUser")) {
                map.putIfAbsent("OraTns", "");
            }
            
            if (map.containsKey("WalletPath")) {
                map.putIfAbsent("WalletTns", "");
            }
        }
        // These two keys are written after the credential handling, and setUpOracleInstance never
        // puts them, so they hold the caller's verifier and ID.
        map.put("UpdateVerifier", verifier);
        map.put("OCInstanceKey", instanceID.toString());
        map.forEach((k, v) -> LOGGER.debug("darsOracleModifyInstance:: Key: " + k + ", Value: " + maskForLog(k, v)));

        ExecuteModifyInstanceImpl modifyInstanceImpl = new ExecuteModifyInstanceImpl();
        abstractBaseCommand = setNVPValues(map, modifyInstanceImpl);
        result = sendCorbaRequest(nbarsInst, abstractBaseCommand);
        return parseResults(result);
    }

    /**
     * Sends the instance fields to the server for validation using an ExecuteValidateInstanceImpl
     * command. Unlike add and modify, it derives no Use* flags.
     */
    @Override
    public Map<String, String> darsOracleValidateInstance(final OracleInstanceProperties oracleInstanceProperties,
            final Integer instanceID) throws NBException, ActionFailedException {

        DARSMgmt nbarsInst = getNbarsServer();
        Map<String, String> map = setUpOracleInstance(nbarsInst, oracleInstanceProperties);
        // OCInstanceKey is sent only for a non-null ID; a null ID omits the key.
        if (Objects.nonNull(instanceID))
            map.put("OCInstanceKey", instanceID.toString());

        AbstractBaseCommand abstractBaseCommand = null;
        AbstractCommandResult result;

        ExecuteValidateInstanceImpl validateInstanceImpl = new ExecuteValidateInstanceImpl();
        map.forEach((k, v) -> LOGGER.debug("darsOracleValidateInstance:: Key: " + k + ", Value: " + maskForLog(k, v)));
        abstractBaseCommand = setNVPValues(map, validateInstanceImpl);
        result = sendCorbaRequest(nbarsInst, abstractBaseCommand);
        return parseResults(result);
    }

    /**
     * Adds a RAC instance from the given properties without any credential handling. The map is
     * wrapped by setupIDL with the RAC command URI instead of an Impl command object.
     */
    @Override
    public Map<String, String> darsOracleAddRACInstance(final OracleRACInstanceProperties oracleRACInstanceProperties)
            throws NBException, ActionFailedException {

        Map<String, String> map = new HashMap<>();
        DARSMgmt nbarsInst = getNbarsServer();

        map.put("InstanceName", oracleRACInstanceProperties.getInstanceName());
        map.put("ClientName", oracleRACInstanceProperties.getHostName());
        map.put("HomeDir", oracleRACInstanceProperties.getOracleHome());
        map.put("DatabaseID", oracleRACInstanceProperties.getDbID());
        map.put("DatabaseUniqueName", oracleRACInstanceProperties.getDbUniqueName());
        
        // Priority and backup host are optional; a null value leaves the key out of the request
        // instead of sending it.
        if (oracleRACInstanceProperties.getBackupPriority() != null)
            map.put("Priority", oracleRACInstanceProperties.getBackupPriority().toString());    
        if (oracleRACInstanceProperties.getBackupHost() != null)
            map.put("BackupClientName", oracleRACInstanceProperties.getBackupHost());


        final OracleCommandImpl oc = setupIDL(map, "/Symantec/NetBackup/Oracle/ADD_RAC_INSTANCE_COMMAND");
        AbstractCommandResult result = sendCorbaRequest(nbarsInst, oc);
        return parseResults(result);
    }

    /**
     * Modifies a RAC instance, sending its database key, optional state, priority and backup host
     * along with the verifier and instance key, through the same modify command object used for
     * standalone instances.
     */
    @Override
    public Map<String, String> darsOracleModifyRACInstance(final OracleRACInstanceProperties oracleRACInstanceProperties,
            final String verifier, final String oracleRACId, final Integer instanceID) throws ActionFailedException, NBException {
        AbstractBaseCommand abstractBaseCommand = null;
        Map<String, String> map = new HashMap<>();
        DARSMgmt nbarsInst = getNbarsServer();
        AbstractCommandResult result;
        
        map.put("InstanceName", oracleRACInstanceProperties.getInstanceName());
        map.put("ClientName", oracleRACInstanceProperties.getHostName());
        map.put("HomeDir", oracleRACInstanceProperties.getOracleHome());
        map.put("OCDatabaseKey", oracleRACId);
        
        // The state is sent as the numeric id of the state value under Inactive, for example id 1
        // gives "1"; a null state omits the key.
        if (Objects.nonNull(oracleRACInstanceProperties.getState()))
            map.put("Inactive", Integer.toString(oracleRACInstanceProperties.getState().getId()));
        if (oracleRACInstanceProperties.getBackupPriority() != null)
            map.put("Priority", oracleRACInstanceProperties.getBackupPriority().toString());    
        if (oracleRACInstanceProperties.getBackupHost() != null)
            map.put("BackupClientName", oracleRACInstanceProperties.getBackupHost());

        map.put("UpdateVerifier", verifier);
        map.put("OCInstanceKey", instanceID.toString());
        
        ExecuteModifyInstanceImpl modifyInstanceImpl = new ExecuteModifyInstanceImpl();
        abstractBaseCommand = setNVPValues(map, modifyInstanceImpl);
        result = sendCorbaRequest(nbarsInst, abstractBaseCommand);
        return parseResults(result);
    }

    /**
     * Shared query for datafiles: it asks for the seven listed columns at the given URI with the
     * caller's filter and no sort attributes, and converts the iterator with
     * OracleDataFilesProperties.
     */
    private List<OracleDataFilesProperties> darsOracleCommonQueryDataFiles(String filter, String uri)
            throws ActionFailedException, NBException {

        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<String>();
        ArrayList<String> sortAttributes = new ArrayList<String>();
        final byte[] token = { ' ' };

        criteriaColumns.add("DatafileName");

        criteriaColumns.add("DATAFILESTATUS");
        criteriaColumns.add("DatafileSize");
        criteriaColumns.add("DatafileNumber");
        criteriaColumns.add("NAME");
        criteriaColumns.add("DatabaseType");
        criteriaColumns.add("TablespaceName");

        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        criteria.uri = uri;
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;

        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;

        ApplicationMetadataIterator applIterator = getApplicationMetaData(criteria, sortOrder);

        return OracleDataFilesProperties.convertOracleIteratorToObjectList(applIterator);
    }

    /**
     * Shared query for tablespaces: it asks for five fixed columns at the given URI with the
     * caller's filter and no sort attributes, and converts the rows with
     * OracleTablespacesProperties.
     */
    private List<OracleTablespacesProperties> darsOracleCommonQueryTablespaces(String filter, String uri)
            throws ActionFailedException, NBException {
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<String>();
        ArrayList<String> sortAttributes = new ArrayList<String>();

        final byte[] token = { ' ' };
        criteriaColumns.add("TablespaceName");
        criteriaColumns.add("TablespaceSize");
        criteriaColumns.add("TABLESPACESTATUS");
        criteriaColumns.add("NAME");
        criteriaColumns.add("DatabaseType");

        String[] columns = new String[criteriaColumns.size()];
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
     * Builds the map shared by add, modify and validate. Instance name, host and home are always
     * put, even when null; each optional field is added only when its validator predicate accepts
     * the properties.
     */
    private Map<String, String> setUpOracleInstance(final DARSMgmt nbarsInst,
            final OracleInstanceProperties oracleInstanceProperties) throws NBException {
        Map<String, String> map = new HashMap<>();
        map.put("InstanceName", oracleInstanceProperties.getInstanceName());
        map.put("ClientName", oracleInstanceProperties.getHostName());
        map.put("HomeDir", oracleInstanceProperties.getOracleHome());

        if (OracleInstancePropertiesValidator.isInstanceStateProvided().apply(oracleInstanceProperties))
            map.put("Inactive", Integer.toString(oracleInstanceProperties.getState().getId()));
        if (OracleInstancePropertiesValidator.isValidOverrideTnsAdmin().apply(oracleInstanceProperties))
            map.put("TnsAdmin", oracleInstanceProperties.getOverrideTnsAdmin());
        if (OracleInstancePropertiesValidator.isValidInstanceGroup().apply(oracleInstanceProperties))
            map.put("InstanceGroupName", oracleInstanceProperties.getInstanceGroup());

        // The credential helpers run only when credentials were provided, in the order operating
        // system, Oracle, RMAN, wallet. The first three need the server handle because they
        // encrypt passwords through encryptPassword.
        if (OracleInstancePropertiesValidator.isCredentialProvided().apply(oracleInstanceProperties)) {
            fillUpOperationSystemCredentials(nbarsInst, oracleInstanceProperties, map);
            fillUpOracleInstanceCredentials(nbarsInst, oracleInstanceProperties, map);
            fillUpOracleRMANCredentials(nbarsInst, oracleInstanceProperties, map);
            fillUpOracleWalletCredentials(oracleInstanceProperties, map);
        }
        // Encrypted passwords must be decrypted by the web service on the server side
        if(map.containsKey("RmanPass") || map.containsKey("OraPass") || map.containsKey("Password"))
            map.put("Data" , "UseWebServiceDecryption");
        
        // The caller owns the returned map and adds its own keys before sending it.
        return map;
    }

    /**
     * Masks values only for the three password keys; maskForLog("OraPass", "x") returns "******",
     * while maskForLog("OraUser", "admin") returns "admin".
     */
    private static String maskForLog(String key, String value) {
        return "RmanPass".equals(key) || "OraPass".equals(key) || "Password".equals(key) ? "******" : value;
    }

    /**
     * Adds WalletPath when a wallet credential is provided, and WalletTns only in that case, so a
     * wallet TNS is never sent without a path.
     */
    private void fillUpOracleWalletCredentials(final OracleInstanceProperties oracleInstanceProperties,
            final Map<String, String> map) {
        if (OracleInstancePropertiesValidator.isOracleWalletCredentialProvided().apply(oracleInstanceProperties)) {
            map.put("WalletPath", oracleInstanceProperties.getOracleInstanceCredentials()
                    .getOracleWalletCredentials().getOracleWalletPath());
            if (OracleInstancePropertiesValidator.isOracleWalletTNSProvided().apply(oracleInstanceProperties))
                map.put("WalletTns", oracleInstanceProperties.getOracleInstanceCredentials()
                        .getOracleWalletCredentials().getOracleWalletTNS());
        }

    }

    /**
     * Adds the RMAN username and, only alongside it, the encrypted password. The TNS is checked
     * separately, so RmanTns can be sent without RmanUser.
     */
    private void fillUpOracleRMANCredentials(final DARSMgmt nbarsInst,
            final OracleInstanceProperties oracleInstanceProperties, final Map<String, String> map)
            throws NBException {
        if (OracleInstancePropertiesValidator.isRMANUserNameProvided().apply(oracleInstanceProperties)) {
            map.put("RmanUser", oracleInstanceProperties.getOracleInstanceCredentials()
                    .getRmanCredentials().getRmanUsername());
            if (OracleInstancePropertiesValidator.isRMANPasswordProvided().apply(oracleInstanceProperties))
                map.put("RmanPass", encryptPassword(nbarsInst, oracleInstanceProperties
                        .getOracleInstanceCredentials().getRmanCredentials().getRmanPassword()));
        }

        if (OracleInstancePropertiesValidator.isRMANTnsProvided().apply(oracleInstanceProperties))
            map.put("RmanTns", oracleInstanceProperties.getOracleInstanceCredentials()
                    .getRmanCredentials().getRmanTNS());
    }

    /**
     * True only when credentials are provided and both the RMAN username and TNS are null or
     * empty; without credentials it returns false so callers take neither branch of their RMAN
     * check.
     */
    private boolean checkRmanUsernameAndRmanTnsIsEmpty(final OracleInstanceProperties oracleInstanceProperties) {
        if(OracleInstancePropertiesValidator.isCredentialProvided().apply(oracleInstanceProperties))
            return  StringUtils.isEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getRmanCredentials().getRmanUsername()) &&
                     StringUtils.isEmpty(oracleInstanceProperties.getOracleInstanceCredentials().getRmanCredentials().getRmanTNS()); 
        return false;
    }

    /**
     * Adds the Oracle username; the encrypted password and the TNS are added only when a username
     * was added first.
     */
    private void fillUpOracleInstanceCredentials(final DARSMgmt nbarsInst,
            final OracleInstanceProperties oracleInstanceProperties, final Map<String, String> map)
            throws NBException {
        if (OracleInstancePropertiesValidator.isOracleInstanceUserNameProvided().apply(oracleInstanceProperties)) {
            map.put("OraUser", oracleInstanceProperties.getOracleInstanceCredentials()
                    .getOracleCredentials().getOracleUsername());
            if (OracleInstancePropertiesValidator.isOracleInstancePasswordProvided()
                    .apply(oracleInstanceProperties))
                map.put("OraPass", encryptPassword(nbarsInst, oracleInstanceProperties
                        .getOracleInstanceCredentials().getOracleCredentials().getOraclePassword()));

            if (OracleInstancePropertiesValidator.isOracleTnsProvided().apply(oracleInstanceProperties))
                map.put("OraTns", oracleInstanceProperties.getOracleInstanceCredentials()
                        .getOracleCredentials().getOracleTNS());
        }
    }

    /**
     * Adds the operating system username from the Unix username field; the encrypted password and
     * the Windows domain are added only once a username has been added.
     */
    private void fillUpOperationSystemCredentials(final DARSMgmt nbarsInst,
            final OracleInstanceProperties oracleInstanceProperties, final Map<String, String> map)
            throws NBException {
        if (OracleInstancePropertiesValidator.isOperatingSystemUserNameProvided().apply(oracleInstanceProperties)) {
            map.put("UserName", oracleInstanceProperties.getOracleInstanceCredentials()
                    .getOperatingSystemCredentials().getUnixUsername());

            if (OracleInstancePropertiesValidator.isOperatingSystemPasswordProvided()
                    .apply(oracleInstanceProperties))
                map.put("Password", encryptPassword(nbarsInst, oracleInstanceProperties
                        .getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixPassword()));

            if (OracleInstancePropertiesValidator.isOperatingSystemWindowsDomainProvided()
                    .apply(oracleInstanceProperties))
                map.put("Domain", oracleInstanceProperties.getOracleInstanceCredentials()
                        .getOperatingSystemCredentials().getWinDomainName());
        }
    }

}
