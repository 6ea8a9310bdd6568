/*
 * Runs a filtered query for SQL Server instance records through the NBARS management interface and
 * converts the returned metadata into a list of MSSQLInstanceProperties. The query method builds
 * the filter text, the column list and an empty sort order, then calls queryApplicationMetadata on
 * the server obtained from getNbarsServer. It hands the resulting iterator to
 * MSSQLInstanceProperties for conversion. Query failures reach the caller as NBException.
 * Conversion failures pass through as ActionFailedException.
 */
package com.cyvira.nbars.mssql;

import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;
import Symantec.NetBackup.NBARS.DARSMgmt;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.SelectionCriteriaExImpl;
import com.cyvira.nbars.valuetypes.SortOrderImpl;
import com.cyvira.nbars.valuetypes.StringSeqCommandResultImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MSSQLInstancesUtil extends MSSQLUtil implements MSSQLInstances {    
    
	private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLInstancesUtil.class);
    
    /**
     * Queries MSSQL instances.
     * We ask for all items by default, we can filter by:
     * instance key, SQL host name, SQL instance name.
     * <br>
     *     We return a list of properties objects.
     * 
     * @param instanceKey instance key to filter by (negative value skips)
     * @param sqlHostName sql host name to filter by (empty string skips)
     * @param instanceName SQL instance name to filter by (empty string skips)
     * @return list of instance properties objects.
     * @throws NBException NB error.
     * @throws ActionFailedException Action failed error.
     */
    @Override
    public List<MSSQLInstanceProperties> darsSqlQueryInstances(Integer instanceKey, String sqlHostName, String instanceName) 
            throws NBException, ActionFailedException{
        // Prefix added to every log line of this method. All three arguments must be non-null,
        // because instanceKey is unboxed and isEmpty is called on both strings.
        String who = "darsSqlQueryInstances() : ";
        DARSMgmt nbarsInst = getNbarsServer();
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> criteriaColumns = new ArrayList<>();
        ArrayList<String> sortAttributes = new ArrayList<>();
        // Filter criteria for queryApplicationMetadata()
        String filter = "";
        Boolean filterSet = false;
        // Fixed one-byte array that is passed as the criteria's auth token.
        byte token[] = {32};
        List<MSSQLInstanceProperties> instancePropsList = null;

        //
        // Set up the filter string
        //
        // First filter on instance key
        if(instanceKey >= 0){
            // A negative key, such as -1, leaves this clause out.
            filterSet = true;
            LOGGER.debug(who + "Filter on instance key : " + instanceKey);
            filter = "(SCInstanceKey == " + instanceKey + ")";
        }
        // Second filter on sql host name
        if( ! sqlHostName.isEmpty())
        {
            LOGGER.debug(who + "Filter on SQL host name : " + sqlHostName);
            if(filterSet){
                // The connector is added only after an earlier clause, so the text never starts
                // with " and ". For example, key 5, host "sqlhost1" and an empty name give
                // "(SCInstanceKey == 5) and (ClientName == 'sqlhost1')".
                filter += " and ";
            }
            filterSet = true;
            // The value is placed verbatim inside single quotes. If every filter is skipped, the
            // criteria text stays empty.
            filter += "(ClientName == '"+sqlHostName+"')";
        }
        // Thirdly filter on instance name
        if( ! instanceName.isEmpty()){
            LOGGER.debug(who + "Filter on SQL instance name : " + instanceName);
            if(filterSet){
                filter += " and ";
            }
            filter += "(InstanceName == '" + instanceName + "')";
        }
        // Collate what we want returned
        criteriaColumns.add("ClientName");
        // Sixteen column names are requested for each matching instance record.
        criteriaColumns.add("OS");
        criteriaColumns.add("ClusterName");
        criteriaColumns.add("ClusterType");
        criteriaColumns.add("Domain");
        criteriaColumns.add("SCInstanceKey");
        criteriaColumns.add("InstanceName");      
        criteriaColumns.add("LastModifiedDateTime");
        criteriaColumns.add("Policies");
        criteriaColumns.add("RegisteredDateTime");
        criteriaColumns.add("Edition");
        criteriaColumns.add("SQLRelease");
        criteriaColumns.add("SP");
        criteriaColumns.add("SQLVersion");
        criteriaColumns.add("UserName");
        criteriaColumns.add("UseLocalCredentials");
        // The array is pre-sized to the list, so toArray fills it in place and returns it.
        String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);
        criteria.uri = "/Symantec/NetBackup/Mssql/Instances";
        criteria.criteria = filter;
        criteria.columnNames = columns;
        criteria.authToken = token;
        // Now run the query
        String[] attributes = new String[sortAttributes.size()];
        attributes = sortAttributes.toArray(attributes);
        sortOrder.attributes = attributes;
        ApplicationMetadataIterator applIterator;
        try{
            LOGGER.debug(who + "Call queryApplicationMetadata with criteria : " + criteria.criteria);
            applIterator = nbarsInst.queryApplicationMetadata(criteria, sortOrder);
        }
        catch(ActionFailedException ex){
            // ActionFailedException must be caught before the general Exception handler. Both
            // handlers replace the original exception with an NBException carrying the same fixed
            // message, and the original text survives only in the log.
            LOGGER.error(who + "queryApplicationMetadata method failed with exception : " + ex);
            throw new NBException("Error executing DARS_QUERY_MSSQL_REP_INSTANCES");
        }
        catch(Exception ex){
            LOGGER.error(who + ex);
            throw new NBException("Error executing DARS_QUERY_MSSQL_REP_INSTANCES");
        }

        try{
            // Unlike the query step, a conversion failure is logged and rethrown unchanged, so
            // callers must handle both exception types.
            instancePropsList = MSSQLInstanceProperties.convertInstanceToListProps(applIterator);
        }
        catch(ActionFailedException ex){
            LOGGER.error("Exception occurred while converting to Instance properties: " + ex.getMessage());
            throw ex;
        }

        return instancePropsList;
    }
    
    /**
     * Converts a command result into a single instance record. Any result type other than
     * StringSeqCommandResultImpl raises NBException. Null or empty metadata returns null, and
     * otherwise the metadata entry at index 1 is converted.
     */
    private MSSQLInstanceProperties getInstanceProperties(AbstractCommandResult result) throws NBException {
        MSSQLInstanceProperties instanceProps = null;
        String who = "getInstanceProperties() : ";
        if(result instanceof StringSeqCommandResultImpl) {
            StringSeqCommandResultImpl stringSeqResult = (StringSeqCommandResultImpl)result;
            if(stringSeqResult.metadata != null && stringSeqResult.metadata.length > 0) {
                try{                
                    instanceProps = MSSQLInstanceProperties.convertInstanceToProps(stringSeqResult.metadata[1]);     
                }
                catch(ActionFailedException ex){
                    LOGGER.error(who + "Exception occurred while converting to Instance properties: " + ex.getMessage());
                    // The converter's message is appended directly to the fixed text, with no
                    // separator.
                    throw new NBException("Error executing ADD_MSSQL_INSTANCE_CMD" + ex.getMessage());
                }                
            }
        }
        else {
            throw new NBException(who + "Error executing ADD_MSSQL_INSTANCE_CMD during result conversion.");
        }
        return instanceProps;
    }
   
}
