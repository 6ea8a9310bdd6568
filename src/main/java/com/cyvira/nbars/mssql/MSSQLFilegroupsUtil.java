/*
 * Runs DARS filegroup queries against the server returned by the inherited getNbarsServer and
 * turns the results into lists of MSSQLFilegroupProperties. Both public methods take the same
 * path: build selection criteria, build an empty sort order, execute the query, then convert the
 * returned iterator. The two differ only in the criteria: an availability-group name adds a clause
 * and switches to a different query URI. Errors from the query call are mapped to
 * NBConnectionException or NBException; errors from conversion are logged and rethrown unchanged.
 */
package com.cyvira.nbars.mssql;

import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;
import Symantec.NetBackup.NBARS.DARSMgmt;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBConnectionException;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.SelectionCriteriaExImpl;
import com.cyvira.nbars.valuetypes.SortOrderImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

@Component
public class MSSQLFilegroupsUtil extends MSSQLUtil implements MSSQLFilegroups{


    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLFilegroupsUtil.class);

    @Override
    public List<MSSQLFilegroupProperties> darsSqlQueryFilegroupsForInstance(long instancekey) throws NBException, ActionFailedException{
        List<MSSQLFilegroupProperties> filegroups = null;
        SelectionCriteriaExImpl criteria = buildCriteriaForFilegroupsQuery(instancekey, null);
        SortOrderImpl sortOrder = buildDefaultSortOrder();
        ApplicationMetadataIterator applIterator = executeDarsQuery(criteria, sortOrder);
        filegroups = convertQueryResultsToPropertiesList(applIterator);
        return filegroups;
    }

    @Override
    public List<MSSQLFilegroupProperties> darsSqlQueryFilegroupsForAG(long instancekey, String agname) throws NBException, ActionFailedException{
        List<MSSQLFilegroupProperties> filegroups = null;
        SelectionCriteriaExImpl criteria = buildCriteriaForFilegroupsQuery(instancekey, agname);
        SortOrderImpl sortOrder = buildDefaultSortOrder();
        ApplicationMetadataIterator applIterator = executeDarsQuery(criteria, sortOrder);
        filegroups = convertQueryResultsToPropertiesList(applIterator);
        return filegroups;
    }

    /**
     * getNbarsServer is called before the try block, so any exception it throws passes through
     * unwrapped. A query ActionFailedException becomes an NBConnectionException carrying the
     * message of the first eventSeq entry. Any other exception becomes an NBException with a fixed
     * text and no cause attached.
     */
    private ApplicationMetadataIterator executeDarsQuery( SelectionCriteriaExImpl criteria, SortOrderImpl sortOrder) throws NBException{
        ApplicationMetadataIterator applIterator;
        DARSMgmt nbarsInst = getNbarsServer();
        try {
            LOGGER.debug("executeDarsQuery() : Call queryApplicationMetadata with criteria : " + criteria.criteria);
            applIterator = nbarsInst.queryApplicationMetadata(criteria, sortOrder);
        }
        catch( ActionFailedException ex ) {
            LOGGER.error("executeDarsQuery() : queryApplicationMetadata method failed with exception : " + ex );
            throw new NBConnectionException(ex, ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error("executeDarsQuery() : " + e);
            throw new NBException("Error executing DARS_QUERY_MSSQL_REP_FILEGROUPS");
        }
        return applIterator;
    }

    /**
     * Logs and rethrows the same exception so the caller's declared ActionFailedException still
     * applies; a null iterator gives a null list.
     */
    private List<MSSQLFilegroupProperties> convertQueryResultsToPropertiesList(ApplicationMetadataIterator applIterator) throws ActionFailedException {
        List<MSSQLFilegroupProperties> filegroupPropsList;
        try {
            filegroupPropsList = MSSQLFilegroupProperties.convertFilegroupToListProps(applIterator);
        } catch (ActionFailedException e) {
            LOGGER.error("Exception occurred while converting to Filegroup properties: " + e.getMessage());
            throw e;
        }
        return filegroupPropsList;
    }

    /**
     * Example: instanceKey 42 with agName "AG 1" gives "(SCInstanceKey == 42) AND
     * (AvailabilityGroupName == 'AG%201')" with the AG filegroups URI. With a null agName it gives
     * "(SCInstanceKey == 42)" and the plain filegroups URI.
     */
    private SelectionCriteriaExImpl buildCriteriaForFilegroupsQuery(long instanceKey, String agName){
        ArrayList<String> criteriaColumns = new ArrayList<>();

        // These five requested columns are exactly the names convertFilegroupToProps recognises; a
        // column dropped here leaves its field at "".
        criteriaColumns.add("FGName");
        criteriaColumns.add("FGType");
        criteriaColumns.add("FGReadOnly");
        criteriaColumns.add("FGSize");
        criteriaColumns.add("DBName");

        String [] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

        String criteriaString = "(SCInstanceKey == " + instanceKey + ")";

        String criteriaUri ="/Symantec/NetBackup/Mssql/DARS_QUERY_MSSQL_REP_FILEGROUPS";

        // StringUtils.isEmpty is true for both null and "", so either value skips the
        // availability-group clause.
        if(!StringUtils.isEmpty(agName)) {
            // The name is URI-encoded as UTF-8 before it is quoted, so spaces and quotes in it
            // appear as percent escapes inside the filter string.
            String encodedAgName = UriUtils.encode(agName,StandardCharsets.UTF_8.name());
            criteriaString = criteriaString +
                " AND ("+  "AvailabilityGroupName" + " == '" + encodedAgName + "')";

            criteriaUri ="/Symantec/NetBackup/Mssql/DARS_QUERY_MSSQL_REP_AG_FILEGROUPS";
        }
        SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
        criteria.uri = criteriaUri;
        criteria.criteria = criteriaString;
        criteria.columnNames = columns;
        criteria.authToken = new byte[] {0x20};

        return criteria;
    }

    /**
     * Builds a sort order whose attribute array has length zero, so results come back in whatever
     * order the query returns them.
     */
    private SortOrderImpl buildDefaultSortOrder(){

        SortOrderImpl sortOrder = new SortOrderImpl();
        ArrayList<String> sortAttributes = new ArrayList<>();

        // No sorting attributes specified so sort on nothing
        String [] attributes = new String [sortAttributes.size()];
        sortOrder.attributes = sortAttributes.toArray(attributes);

        return sortOrder;
    }

}
