/*
 * Holds the properties of one Oracle datafile and converts NBARS metadata pages into lists of
 * these objects. convertOracleIteratorToObjectList pulls pages from the iterator and passes each
 * metadata record to convertAppMetaDataToProp. That method maps known name-value pairs onto a new
 * object and returns null for CDB root records. The list keeps only the non-null results.
 */
package com.cyvira.nbars.oracle;

import Symantec.NetBackup.DL.Common.Utilities.NVP;
import Symantec.NetBackup.NBARS.ApplicationMetadata;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the datafile properties for an oracle database in NetBackup inventory.
 * 
 */
public class OracleDataFilesProperties {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleDataFilesProperties.class);
    private String dataFileName;
    private String status;
    /**
     * Size and datafile number stay at -1 until a value is parsed from metadata.
     */
    private long size;
    private int dataFileNumber;
    private String databaseName;
    private String tablespaceName;

    /**
     * These database type codes match the ids of OracleDatabaseTypeEnum, and DatabaseType values
     * are compared against them.
     */
    public static final int UNKNOWN_DB = 0;
    public static final int NON_CDB = 1;
    public static final int CDB_ROOT= 2;
    public static final int PDB_SEED = 3;
    public static final int PDB = 4;

    /**
     * The defaults are empty strings and -1 for the numbers, so a field missing from metadata
     * keeps its default.
     */
    public OracleDataFilesProperties(){
        setDataFileName("");
        setStatus("");
        setSize(-1);
        setDataFileNumber(-1);
        setDatabaseName("");
        setTablespaceName("");
    }

    public OracleDataFilesProperties(String dataFileName, String status, long size, int dataFileNumber, String databaseName, String tablespaceName){
        setDataFileName(dataFileName);
        setStatus(status);
        setSize(size);
        setDataFileNumber(dataFileNumber);
        setDatabaseName(databaseName);
        setTablespaceName(tablespaceName);
    }
    
    public String getDataFileName(){
        return this.dataFileName;
    }
    public void setDataFileName(String dataFileName){
        this.dataFileName=dataFileName;
    }

    public String getStatus(){
        return this.status;
    }
    public void setStatus(String status){
        this.status=status;
    }

    public long getSize(){
        return this.size;
    }
    public void setSize(long dataFileSizeStr){
        this.size=dataFileSizeStr;
    }

    public int getDataFileNumber(){
        return this.dataFileNumber;
    }
    public void setDataFileNumber(int dataFileNumber){
        this.dataFileNumber=dataFileNumber;
    }

    public String getDatabaseName(){
        return this.databaseName;
    }
    public void setDatabaseName(String databaseName){
        this.databaseName=databaseName;
    }

    public String getTablespaceName(){
        return this.tablespaceName;
    }
    public void setTablespaceName(String tablespaceName){
        this.tablespaceName=tablespaceName;
    }
    
    /**
     * This method returns as list of Property objects.
     * @param appItr
     * @return list of Property objects     
     * @throws ActionFailedException
     */
    public static List<OracleDataFilesProperties> convertOracleIteratorToObjectList(ApplicationMetadataIterator appItr) throws  ActionFailedException {
        
        // Stays null when the iterator is null, so callers must tell a null result apart from an
        // empty list.
        List<OracleDataFilesProperties> dataFilesPropsList = null;
        
        if( appItr != null ){            
            ApplicationMetadata []appMetadata;
            dataFilesPropsList = new ArrayList<>();
            
            // Paging stops at the first empty page. A null page array would throw here.
            while((appMetadata = appItr.getNextPage()).length != 0){
                for(int i=0;i<appMetadata.length;i++) {                    
                        OracleDataFilesProperties databaseProps = convertAppMetaDataToProp(appMetadata[i]);
                        
                        // Records that the converter filters out, CDB root rows, are dropped.
                        if(databaseProps != null) {
                            dataFilesPropsList.add(databaseProps);                        
                        }
                }
            }            
        } else {
            LOGGER.debug("convertOracleIteratorToObjectList() : Unable to get ApplicationMetadata,no data received ");
        }
 
        return dataFilesPropsList;
    }
    
    
    /**
     * This method returns Property objects.
     * @param appMetaData
     * @return Property objects
     */
    public static OracleDataFilesProperties convertAppMetaDataToProp(ApplicationMetadata appMetaData) {
        
        // Name matching is exact and case-sensitive, and names that match none of the branches are
        // ignored.
        OracleDataFilesProperties dataFilesProperties = null;
        
        dataFilesProperties = new OracleDataFilesProperties();
        NVP nvpSeq[];
        nvpSeq = appMetaData.metadata;
              
        for(int j=0; j<nvpSeq.length; j++) {
            String nvpName = nvpSeq[j].name;
            
            // A null value is skipped, so that field keeps its default.
            if(nvpSeq[j].value == null){
                LOGGER.debug("convertAppMetaDataToProp() : Received null value for : "+nvpSeq[j].name);
                continue;
                
            }else if(nvpName.compareTo("DatabaseType") == 0){  
                // A DatabaseType equal to 2 discards the whole record, even if earlier pairs were
                // already applied. For example, "4" keeps the record. A non-numeric value throws
                // NumberFormatException.
                if((Integer.parseInt(nvpSeq[j].value)) == CDB_ROOT) {
                    LOGGER.debug("Filtered records for DatabaseType:"+nvpSeq[j].value);
                    return null;                    
                }
            }else if(nvpName.compareTo("DatafileName") == 0){
                dataFilesProperties.setDataFileName(nvpSeq[j].value);
            }else if(nvpName.compareTo("DATAFILESTATUS") == 0){
                dataFilesProperties.setStatus(nvpSeq[j].value);
            }else if(nvpName.compareTo("DatafileSize") == 0){
                // For example, "1048576" becomes a size of 1048576. Non-numeric text throws
                // NumberFormatException out of this method.
                dataFilesProperties.setSize(Long.parseLong(nvpSeq[j].value));
            }else if(nvpName.compareTo("DatafileNumber") == 0){
                dataFilesProperties.setDataFileNumber(Integer.parseInt(nvpSeq[j].value));
            }else if(nvpName.compareTo("NAME") == 0){
                dataFilesProperties.setDatabaseName(nvpSeq[j].value);
            }else if(nvpName.compareTo("TablespaceName") == 0){
                dataFilesProperties.setTablespaceName(nvpSeq[j].value);
            }
        }
        
        return dataFilesProperties;
    }
 
}
