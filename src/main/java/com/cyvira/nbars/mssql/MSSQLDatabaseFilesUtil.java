/*
 * Runs the query that lists database files of a SQL Server instance, optionally narrowed to one
 * availability group, and is registered as a Spring component. Each public method builds selection
 * criteria and an empty sort order, sends them through executeDarsQuery to the server object from
 * the inherited getNbarsServer(), and turns the returned iterator into MSSQLDatabaseFileProperties
 * via convertQueryResultsToPropertiesList. The two public methods differ only in whether an
 * availability group name reaches the criteria builder.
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
public class MSSQLDatabaseFilesUtil extends MSSQLUtil implements MSSQLDatabaseFiles {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLDatabaseFilesUtil.class);
	
	/* 
	 * Function to execute DARS query to get list of
	 * Database Files belonging to an instance. 
	 */
	@Override
	public List<MSSQLDatabaseFileProperties> darsSqlQueryDatabaseFilesForInstance(long instanceKey)
												throws NBException, ActionFailedException {
		
		// Passing null for agName selects the instance-wide query URI and a filter on the instance
		// key alone.
		SelectionCriteriaExImpl criteria = buildCriteriaForDatabaseFilesQuery(instanceKey, null);
		SortOrderImpl sortOrder = buildDefaultSortOrder();
		return convertQueryResultsToPropertiesList(executeDarsQuery(criteria, sortOrder));
    }

	@Override
	public List<MSSQLDatabaseFileProperties> darsSqlQueryDatabaseFilesForAG(long instanceKey, String agName)
												throws NBException, ActionFailedException {

		SelectionCriteriaExImpl criteria = buildCriteriaForDatabaseFilesQuery(instanceKey, agName);
		SortOrderImpl sortOrder = buildDefaultSortOrder();

		return convertQueryResultsToPropertiesList(executeDarsQuery(criteria, sortOrder));
	}
	
	private ApplicationMetadataIterator executeDarsQuery(SelectionCriteriaExImpl criteria,
																SortOrderImpl sortOrder) throws NBException {
		final DARSMgmt nbarsInst = getNbarsServer();
		ApplicationMetadataIterator applIterator;
		try {
			LOGGER.debug("darsSqlQueryDatabaseFilesForInstance() : Call queryApplicationMetadata with criteria : " + criteria.criteria);
            applIterator = nbarsInst.queryApplicationMetadata(criteria, sortOrder);
        } catch (ActionFailedException ex) {
        	LOGGER.error("darsSqlQueryDatabaseFilesForInstance() : queryApplicationMetadata method failed with exception : " +ex);
        	// The service failure becomes an NBConnectionException whose nbarsMessage is the
        	// localized text of the first event in the failure.
        	throw new NBConnectionException(ex, ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
        	LOGGER.error("darsSqlQueryDatabaseFilesForInstance() : " +e);
        	// Any other failure is logged and replaced by an NBException carrying only this fixed
        	// text; the cause is not attached.
        	throw new NBException("Error executing DARS_QUERY_MSSQL_REP_FILES");
        }
		return applIterator;
	}
	
	private List<MSSQLDatabaseFileProperties> convertQueryResultsToPropertiesList(ApplicationMetadataIterator applIterator)
												throws ActionFailedException {

		try {
			// The ActionFailedException from conversion is logged and rethrown unchanged, so
			// callers see the original exception; a null iterator yields a null list.
			return MSSQLDatabaseFileProperties.convertDatabaseFileToListProps(applIterator);
		} catch (ActionFailedException e) {
			LOGGER.error("Exception occurred while converting to Database File properties: "+ e.getMessage());
			throw e;
		}
	}
	
	/*
	 * Function to build criteria for Database Files query.
	 */
	private SelectionCriteriaExImpl buildCriteriaForDatabaseFilesQuery(long instanceKey, String agName) {
		// Columns the query returns; the converter reads six of them, and FileGroup has no
		// matching field there.
		ArrayList<String> criteriaColumns = new ArrayList<String>();
		criteriaColumns.add("FileName");
		criteriaColumns.add("FilePhysicalName");
		criteriaColumns.add("FileGroup");
		criteriaColumns.add("FileReadOnly");
		criteriaColumns.add("FileState");
		criteriaColumns.add("FileSize");
		criteriaColumns.add("DBName");
		
		String[] columns = new String[criteriaColumns.size()];
        columns = criteriaColumns.toArray(columns);

		// With instanceKey 42 and no group this is "(SCInstanceKey == 42)".
		String criteriaString = "(SCInstanceKey == " + instanceKey + ")";
		String criteriaUri = "/Symantec/NetBackup/Mssql/DARS_QUERY_MSSQL_REP_FILES";

		// Empty or null names keep the instance query; otherwise the name is percent-encoded as
		// UTF-8 before it goes inside the quoted literal and the URI switches to the
		// availability-group query, so group "AG 1" with key 42 gives "(SCInstanceKey == 42) AND
		// (AvailabilityGroupName == 'AG%201')".
		if (!StringUtils.isEmpty(agName)) {
            String encodedAgName = UriUtils.encode(agName, StandardCharsets.UTF_8.name());
			criteriaString = criteriaString + " AND (" + "AvailabilityGroupName" + " == '" + encodedAgName + "')";
			criteriaUri = "/Symantec/NetBackup/Mssql/DARS_QUERY_MSSQL_REP_AG_FILES";
		}

		SelectionCriteriaExImpl criteria = new SelectionCriteriaExImpl();
		criteria.uri = criteriaUri;
		criteria.criteria = criteriaString;
		criteria.columnNames = columns;
		criteria.authToken = new byte[] {0x20};
		
		return criteria;
	}
	
	/*
	 * Function to build sort order for Database Files query.
	 */
	private SortOrderImpl buildDefaultSortOrder(){
		SortOrderImpl sortOrder = new SortOrderImpl();

		ArrayList<String> sortAttributes = new ArrayList<String>();
		// Sorting is left unspecified: the attribute list is empty, so a zero-length array is
		// sent.
		String attributes[] = new String[sortAttributes.size()];

		sortOrder.attributes = sortAttributes.toArray(attributes);
		
		return sortOrder;
	}
}
