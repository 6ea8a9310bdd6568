/*
 * Runs the query that lists databases of a SQL Server instance, or of one availability group in
 * it, and is registered as a Spring component. Both public methods build criteria requesting only
 * DBName, add an empty sort order, run the query on the server object from the inherited
 * getNbarsServer() in executeDarsQuery, and map the resulting iterator to MSSQLDatabaseProperties.
 * Failures come out as NBConnectionException, NBException or ActionFailedException depending on
 * the stage that fails.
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
public class MSSQLDatabasesUtil extends MSSQLUtil implements MSSQLDatabases {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLDatabasesUtil.class);
	
	/* 
	 * Function to execute DARS query to get list of
	 * Databases belonging to an instance. 
	 */
	@Override
	public List<MSSQLDatabaseProperties> darsSqlQueryDatabasesForInstance(long instanceKey)
											throws NBException, ActionFailedException {

		// Null agName makes the builder choose the instance-wide URI and filter.
		SelectionCriteriaExImpl criteria = buildCriteriaForDatabasesForInstanceQuery(instanceKey, null);
		SortOrderImpl sortOrder = buildDefaultSortOrder();
		return convertQueryResultsToPropertiesList(executeDarsQuery(criteria, sortOrder));
    }

	@Override
	public List<MSSQLDatabaseProperties> darsSqlQueryDatabasesForAG(long instanceKey, String agName)
											throws NBException, ActionFailedException {
		// An empty or null agName here behaves exactly like darsSqlQueryDatabasesForInstance.
		SelectionCriteriaExImpl criteria = buildCriteriaForDatabasesForInstanceQuery(instanceKey, agName);
		SortOrderImpl sortOrder = buildDefaultSortOrder();
		return convertQueryResultsToPropertiesList(executeDarsQuery(criteria, sortOrder));
	}

	private ApplicationMetadataIterator executeDarsQuery(SelectionCriteriaExImpl criteria,
											SortOrderImpl sortOrder) throws NBException {
		final DARSMgmt nbarsInst = getNbarsServer();
		ApplicationMetadataIterator applIterator;
		try {
			LOGGER.debug("darsSqlQueryDatabasesForInstance() : Call queryApplicationMetadata " +
					"with criteria : " + criteria.criteria);
            applIterator = nbarsInst.queryApplicationMetadata(criteria, sortOrder);
        } catch (ActionFailedException ex) {
        	LOGGER.error("darsSqlQueryDatabasesForInstance() : queryApplicationMetadata method " +
					"failed with exception : " +ex);
        	// nbarsMessage is taken from the localized message of the failure's first event, so
        	// callers can show the service's own text.
        	throw new NBConnectionException(ex, ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
        	LOGGER.error("darsSqlQueryDatabasesForInstance() : " +e);
        	// Other exceptions are logged and turned into an NBException with only this fixed
        	// message.
        	throw new NBException("Error executing DARS_QUERY_MSSQL_REP_DATABASES");
        }
		return applIterator;
	}
	
	private List<MSSQLDatabaseProperties> convertQueryResultsToPropertiesList(ApplicationMetadataIterator applIterator) throws ActionFailedException {

		try {
			// Rethrows the same ActionFailedException after logging; a null iterator gives a null
			// list, not an empty one.
			return MSSQLDatabaseProperties.convertDatabaseToListProps(applIterator);
		} catch (ActionFailedException e) {
			LOGGER.error("Exception occurred while converting to Database properties: "+ e.getMessage());
			throw e;
		}
	}

	/*
	 * Function to build criteria for Database
	 * query, both with and without AG name specified
	 */
	private SelectionCriteriaExImpl buildCriteriaForDatabasesForInstanceQuery(long instanceKey, String agName) {
		ArrayList<String> criteriaColumns = new ArrayList<String>();
		// Only the database name column is requested, matching the single pair the converter
		// reads.
		criteriaColumns.add("DBName");
		
		String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

		String criteriaString = "(SCInstanceKey == " + instanceKey + ")";
		String criteriaUri = "/Symantec/NetBackup/Mssql/DARS_QUERY_MSSQL_REP_DATABASES";

		// For group "Sales AG" and key 7, the name is percent-encoded as UTF-8 and the criteria
		// become "(SCInstanceKey == 7) AND (AvailabilityGroupName == 'Sales%20AG')", sent to the
		// AG databases URI instead of the instance one.
		if (!StringUtils.isEmpty(agName)) {
            String encodedAgName = UriUtils.encode(agName, StandardCharsets.UTF_8.name());
			criteriaString = criteriaString + " AND (" + "AvailabilityGroupName" + " == '" + encodedAgName + "')";
			criteriaUri = "/Symantec/NetBackup/Mssql/DARS_QUERY_MSSQL_REP_AG_DATABASES";
		}

		SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
		criteria.uri = criteriaUri;
		criteria.criteria = criteriaString;
		criteria.columnNames = columns;
		criteria.authToken = new byte[] {0x20};
		
		return criteria;
	}
	
	/*
	 * Function to build sort order for Database query.
	 */
	private SortOrderImpl buildDefaultSortOrder(){
		// No sort attributes are set: the list stays empty, so a zero-length array is assigned.
		SortOrderImpl sortOrder = new SortOrderImpl();

		ArrayList<String> sortAttributes = new ArrayList<String>();
		String attributes[] = new String[sortAttributes.size()];

		sortOrder.attributes = sortAttributes.toArray(attributes);
		
		return sortOrder;
	}
	

}
