/*
 * Holds one SQL Server database file's attributes as strings, plus an error code and message, and
 * converts query results into such holders. convertDatabaseFileToListProps walks an
 * ApplicationMetadataIterator page by page and passes each ApplicationMetadata row to
 * convertDatabaseFileToProps, which copies the known name/value pairs into a fresh instance. The
 * no-argument constructor sets each attribute to the empty string, so unset fields read as ""
 * rather than null; the error constructor sets only the error fields.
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

public class MSSQLDatabaseFileProperties {

	public MSSQLDatabaseFileProperties(String datafileId, String databaseFileName,
  	                                   String dbName, String physicalName, String size, 
                                       String state, String accessType) {
		this.setDatafileId(datafileId);
		this.setDatabaseFileName(databaseFileName);
		this.setDbName(dbName);
		this.setPhysicalName(physicalName);
		this.setSize(size);
		this.setState(state);
		this.setAccessType(accessType);
	}
	
	/**
	 * Used by the converter: each field starts as "" so a row that lacks a pair, or sends a null
	 * value for it, still yields non-null strings.
	 */
	public MSSQLDatabaseFileProperties() {
		this.setDatafileId("");
		this.setDatabaseFileName("");
		this.setDbName("");
		this.setPhysicalName("");
		this.setSize("");
		this.setState("");
		this.setAccessType("");
	}
	
	/**
	 * Leaves every attribute field null, unlike the other constructors; only errorcode and
	 * errormessage are set.
	 */
	public MSSQLDatabaseFileProperties(int errcode, String errmessage) {
		errorcode = errcode;
		errormessage = errmessage;
	}
	
    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLDatabaseFileProperties.class);
	
	private String datafileId;
	private String databaseFileName;
	private String dbName;
	private String physicalName;
	private String size;
	private String state;
	private String accessType;
	/**
	 * Stays 0 unless the error constructor or setErrorCode sets it.
	 */
	private int errorcode;
	private String errormessage;
	
    /**
	 * Getter method of the property
	 */
	public String getDatafileId() {
		return datafileId;
	}

	/**
	 * Setter method of the property
	 */	
	public void setDatafileId(String datafileId) {
		this.datafileId = datafileId;
	}

	/**
	 * Getter method of the property
	 */	
	public String getDatabaseFileName() {
		return databaseFileName;
	}

	/**
	 * Setter method of the property
	 */	
	public void setDatabaseFileName(String databaseFileName) {
		this.databaseFileName = databaseFileName;
	}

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
	public String getPhysicalName() {
		return physicalName;
	}

	/**
	 * Setter method of the property
	 */	
	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	/**
	 * Getter method of the property
	 */	
	public String getSize() {
		return size;
	}

	/**
	 * Setter method of the property
	 */	
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * Getter method of the property
	 */	
	public String getState() {
		return state;
	}

	/**
	 * Setter method of the property
	 */	
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Getter method of the property
	 */	
    public String getAccessType() {
		return accessType;
	}

	/**
	 * Setter method of the property
	 */	
	public void setAccessType(String accessType) {
		this.accessType = accessType;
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
	 * List of Database File properties. 
	 */
	public static List<MSSQLDatabaseFileProperties> convertDatabaseFileToListProps(ApplicationMetadataIterator applIterator) throws ActionFailedException
	{
		// Null is returned, not an empty list, when no iterator is given, so callers must tell the
		// two cases apart.
		List<MSSQLDatabaseFileProperties> instancePropsList = null;
        if (applIterator != null) {
		    instancePropsList = new ArrayList<MSSQLDatabaseFileProperties>();
		    ApplicationMetadata[] applMetadata;
		    // Pages are fetched until one comes back with length 0, and rows keep the order the
		    // pages deliver them in; pages of 3, 2 and 0 rows give 5 entries, and a first empty
		    // page gives an empty list.
		    while ((applMetadata = applIterator.getNextPage()).length != 0) {
		    	for (int i = 0; i < applMetadata.length; i++) {
		    		MSSQLDatabaseFileProperties instanceProps = convertDatabaseFileToProps(applMetadata[i]);
		    		instancePropsList.add(instanceProps);
		    	}
		   	}
        } else {
        	// Logged at debug level only; no exception is raised for a missing iterator.
        	LOGGER.debug("convertDatabaseFileToListProps() : Unable to get ApplicationMetadata, no data received ");
        }
		return instancePropsList;
	}
	
	/* 
	 * Function to convert ApplicationMetadata into
	 * Database File properties. 
	 */
	@SuppressWarnings("deprecation")
	public static MSSQLDatabaseFileProperties convertDatabaseFileToProps(ApplicationMetadata applMetadata) throws ActionFailedException
	{	
		MSSQLDatabaseFileProperties databaseFileProps = new MSSQLDatabaseFileProperties();
    	
    	// Each NVP is matched on its exact, case-sensitive name; names with no branch below are
    	// skipped, and if a name repeats, the last non-null value wins.
    	NVP nvpSeq[] = applMetadata.metadata;
	    for (int j = 0; j < nvpSeq.length; j++) {
            String nvpName = nvpSeq[j].name;
            // A null value is only logged, so the field keeps its "" default from the constructor.
            if (nvpSeq[j].value == null) {
                LOGGER.debug("convertDatabaseFileToProps() : Received null value for : " + nvpSeq[j].name);
            } else if (nvpName.compareTo("FileName") == 0) {
            	databaseFileProps.setDatabaseFileName(nvpSeq[j].value);
            } else if (nvpName.compareTo("FilePhysicalName") == 0) {
            	databaseFileProps.setPhysicalName(nvpSeq[j].value);
            } else if (nvpName.compareTo("DBName") == 0) {
            	databaseFileProps.setDbName(nvpSeq[j].value);
            } else if (nvpName.compareTo("FileSize") == 0) {
            	databaseFileProps.setSize(nvpSeq[j].value);
            } else if (nvpName.compareTo("FileState") == 0) {
            	databaseFileProps.setState(nvpSeq[j].value);
            } else if (nvpName.compareTo("FileReadOnly") == 0) {
            	// The FileReadOnly value is stored as received in accessType; no conversion
            	// happens here.
            	databaseFileProps.setAccessType(nvpSeq[j].value);
            }
	    }
		return databaseFileProps;
	}	
}
