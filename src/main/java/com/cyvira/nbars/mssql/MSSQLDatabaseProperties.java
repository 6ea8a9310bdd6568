/*
 * Holds a database name from a SQL Server query result, plus an error code and message, and
 * converts query results into such holders. convertDatabaseToListProps drains an
 * ApplicationMetadataIterator page by page and hands each row to convertDatabaseToProps, which
 * keeps only the DBName pair. The no-argument constructor starts dbName as "" so rows without a
 * usable DBName still give a non-null name.
 */
package com.cyvira.nbars.mssql;

import Symantec.NetBackup.DL.Common.Utilities.NVP;
import Symantec.NetBackup.NBARS.ApplicationMetadata;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class MSSQLDatabaseProperties {

	public MSSQLDatabaseProperties(String dbName) {
		this.setDbName(dbName);
	}
	
	public MSSQLDatabaseProperties() {
		this.setDbName("");
	}
	
	/**
	 * Leaves dbName null; only the error fields are set.
	 */
	public MSSQLDatabaseProperties(int errcode, String errmessage) {
		errorcode = errcode;
		errormessage = errmessage;
	}
	
    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLDatabaseProperties.class);
	
	private String dbName;
	/**
	 * Stays 0 unless set by the error constructor or setErrorCode.
	 */
	private int errorcode;
	private String errormessage;

	/**
	 * Getter method of the property
	 */	
	public String getDbName() {
		return dbName;
	}

	/**
	 * Setter method of the property
	 */	
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	/**
	 * Getter method of the property
	 */	
	public int getErrorCode() {
		return errorcode;
	}

	/**
	 * Setter method of the property
	 */	
	public void setErrorCode(int errcode) {
		errorcode = errcode;
	}

	/**
	 * Getter method of the property
	 */	
	public String getErrorMessage() {
		return errormessage;
	}

	/**
	 * Setter method of the property
	 */	
	public void setErrorMessage(String errmessage) {
		errormessage = errmessage;
	}
	
	/* 
	 * Function to convert ApplicationMetadataIterator into
	 * List of Database properties. 
	 */
	public static List<MSSQLDatabaseProperties> convertDatabaseToListProps(ApplicationMetadataIterator applIterator) throws ActionFailedException
	{
		// Null is returned when no iterator is given, whereas an iterator whose first page is
		// empty yields an empty list.
		List<MSSQLDatabaseProperties> instancePropsList = null;
        if (applIterator != null) {
		    instancePropsList = new ArrayList<MSSQLDatabaseProperties>();
		    ApplicationMetadata[] applMetadata;
		    // Fetching stops at the first page of length 0; pages of 4 and 0 rows give 4 entries
		    // in delivery order.
		    while ((applMetadata = applIterator.getNextPage()).length != 0) {
		    	for (int i = 0; i < applMetadata.length; i++) {
		    		MSSQLDatabaseProperties instanceProps = convertDatabaseToProps(applMetadata[i]);
		    		instancePropsList.add(instanceProps);
		    	}
		   	}
        } else {
        	LOGGER.debug("convertDatabaseToListProps() : Unable to get ApplicationMetadata, no data received ");
        }
		return instancePropsList;
	}
	
	/* 
	 * Function to convert ApplicationMetadata into Database properties. 
	 */
	@SuppressWarnings("deprecation")
	public static MSSQLDatabaseProperties convertDatabaseToProps(ApplicationMetadata applMetadata) throws ActionFailedException
	{	
		MSSQLDatabaseProperties databaseProps = new MSSQLDatabaseProperties();
    	
    	NVP nvpSeq[] = applMetadata.metadata;
	    for (int j = 0; j < nvpSeq.length; j++) {
            String nvpName = nvpSeq[j].name;
            // A null value is logged and skipped, leaving the "" default; other names are ignored,
            // and a repeated DBName keeps the last non-null value.
            if (nvpSeq[j].value == null) {
                LOGGER.debug("convertDatabaseToProps() : Received null value for : " + nvpSeq[j].name);
            } else if (nvpName.compareTo("DBName") == 0) {
            		databaseProps.setDbName(nvpSeq[j].value);
            }
	    }
		return databaseProps;
	}
	
}
