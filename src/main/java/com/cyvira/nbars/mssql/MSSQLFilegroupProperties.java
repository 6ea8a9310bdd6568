/*
 * Holds one filegroup's attributes as strings and turns paged DARS query results into a list of
 * these objects. convertFilegroupToListProps pulls pages from the iterator until one comes back
 * empty, and hands each record to convertFilegroupToProps. That method fills a fresh default
 * object by matching each name/value pair's name exactly. The two error fields are never filled
 * from metadata; only the two-argument constructor or the setters set them.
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

public class MSSQLFilegroupProperties {

    /**
     * Starting every text field at "" means a record that lacks a pair, or sends it with a null
     * value, still yields a non-null field; the error code stays 0 and the message null.
     */
    public MSSQLFilegroupProperties() {
        setFilegroupName("");
        setDbName("");
        setType("");
        setSize("");
        setAccessType("");
    }

    /**
     * Only the error fields are set, so all five text fields stay null here, unlike with the
     * no-argument constructor.
     */
    public MSSQLFilegroupProperties(int errcode, String errmessage) {
        this.errorcode      = errcode;
        this.errormessage   = errmessage;
    }

    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLFilegroupProperties.class);

    private String filegroupName;
    private String dbName;
    private String type;
    private String size;
    private String accessType;

    private int errorcode;
    private String errormessage;

    public String getFilegroupName() {
        return filegroupName;
    }

    public void setFilegroupName(String filegroupName) {
        this.filegroupName = filegroupName;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public void setErrorCode(int errcode) {
        this.errorcode = errcode;
    }

    public String getErrorMessage() {
        return errormessage;
    }

    public void setErrorMessage(String errmessage) {
        this.errormessage = errmessage;
    }
    public MSSQLFilegroupProperties(String filegroupName, String dbName, String type, String size, String accessType){
        setFilegroupName(filegroupName);
        setDbName(dbName);
        setType(type);
        setSize(size);
        setAccessType(accessType);
    }

    /**
     * Returns null, not an empty list, when the iterator is null, so callers must check before
     * iterating; otherwise the list holds one entry per record, in page order.
     */
    static public List<MSSQLFilegroupProperties>  convertFilegroupToListProps(ApplicationMetadataIterator applIterator) throws ActionFailedException {
        ApplicationMetadata [] applMetadata;
        MSSQLFilegroupProperties filegroupProps = null;
        List<MSSQLFilegroupProperties> filegroupPropsList = null;
        if( applIterator != null){
            filegroupPropsList = new ArrayList<MSSQLFilegroupProperties>();
            // The loop ends only when a page of length zero is returned, so every non-empty page
            // is drained first.
            while((applMetadata = applIterator.getNextPage()).length != 0){
                for (int i = 0;i< applMetadata.length;i++){
                    filegroupProps = convertFilegroupToProps(applMetadata[i]);
                    filegroupPropsList.add(filegroupProps);
                }
            }
        }
        else{
            LOGGER.debug("convertFilegroupToListProps() : Unable to get ApplicationMetadata, no data received ");
        }
        return filegroupPropsList;
    }


    /**
     * Pairs with a null value are logged and skipped, unknown names are ignored, and a repeated
     * name overwrites the earlier value. For example, FGName "PRIMARY" plus FGSize null gives name
     * "PRIMARY" and size "".
     */
    static public MSSQLFilegroupProperties convertFilegroupToProps(ApplicationMetadata applMetadata) throws ActionFailedException{
        MSSQLFilegroupProperties filegroupProps = new MSSQLFilegroupProperties();

        NVP [] nvpSeq =applMetadata.metadata;
        for (int j=0; j < nvpSeq.length; j++){
            String nvpName = nvpSeq[j].name;
            if (nvpSeq[j].value == null){
                LOGGER.debug("convertFilegroupToProps() : Received null value for : " + nvpSeq[j].name );
            } else if (nvpName.compareTo("FGName") == 0){
                filegroupProps.setFilegroupName( nvpSeq[j].value);
            } else if (nvpName.compareTo("DBName") == 0){
                filegroupProps.setDbName(nvpSeq[j].value);
            } else if (nvpName.compareTo("FGType") == 0){
                filegroupProps.setType(nvpSeq[j].value);
            } else if (nvpName.compareTo("FGSize") == 0){
                filegroupProps.setSize(nvpSeq[j].value);
            } else if (nvpName.compareTo("FGReadOnly") == 0){
                filegroupProps.setAccessType(nvpSeq[j].value);
            }
        }

        return filegroupProps;
    }

}
