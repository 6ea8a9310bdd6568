/*
 * Holds one entry's name, DatabaseType, size and status, and converts paged ApplicationMetadata
 * from an ApplicationMetadataIterator into a list of such objects.
 * convertOracleIteratorToObjectList walks the pages and passes each record to
 * convertAppMetaDataToProp. That method starts from the no-argument constructor's defaults and
 * overwrites only the fields whose entry names it recognises. Unlike the copy-area and dump-area
 * converters, it attaches no instance key.
 */
package com.cyvira.nbars.oracle;

import Symantec.NetBackup.DL.Common.Utilities.NVP;
import Symantec.NetBackup.NBARS.ApplicationMetadata;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DatabaseType;

import java.util.ArrayList;
import java.util.List;

public class OraclePDBSProperties {
    private static final ILogger LOGGER = LoggerFactory
            .getLogger(OraclePDBSProperties.class);
    private String databaseName;
    private DatabaseType databaseType;
    /**
     * Parsed from the SIZE entry with Long.parseLong; it stays -1 when that entry is absent.
     */
    private long size;
    /**
     * Text copied from the OpenMode entry.
     */
    private String status;

    /**
     * Gives an empty name and status, DatabaseType.UNKNOWN and size -1, so a record with no SIZE
     * entry reports -1.
     */
    public OraclePDBSProperties() {
        setDatabaseName("");
        setDatabaseType(DatabaseType.UNKNOWN);
        setSize(-1);
        setStatus("");
    }

    public OraclePDBSProperties(String databaseName, DatabaseType databaseType,
            long size, String status) {
        setDatabaseName(databaseName);
        setDatabaseType(databaseType);
        setSize(size);
        setStatus(status);
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(DatabaseType databaseType) {
        this.databaseType = databaseType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static List<OraclePDBSProperties> convertOracleIteratorToObjectList(
            ApplicationMetadataIterator appItr) throws ActionFailedException {
        ApplicationMetadata appMetadata[];
        List<OraclePDBSProperties> pdbsPropsList = null;

        // A null iterator is logged and produces a null result rather than an empty list.
        if (appItr != null) {
            pdbsPropsList = new ArrayList<>();
            // Paging stops at the first zero-length page returned by getNextPage.
            while ((appMetadata = appItr.getNextPage()).length != 0) {
                for (int i = 0; i < appMetadata.length; i++) {
                    OraclePDBSProperties databaseProps = convertAppMetaDataToProp(
                            appMetadata[i]);
                    pdbsPropsList.add(databaseProps);
                }
            }
        } else {
            LOGGER.debug("convertOracleIteratorToObjectList() :"
                    + " Unable to get ApplicationMetadata,no data received ");
        }

        return pdbsPropsList;
    }

    public static OraclePDBSProperties convertAppMetaDataToProp(
            ApplicationMetadata appMetaData) {
        NVP nvpSeq[] = appMetaData.metadata;
        String nvpName;
        OraclePDBSProperties pdbsProperties = new OraclePDBSProperties();
        for (int j = 0; j < nvpSeq.length; j++) {
            nvpName = nvpSeq[j].name;
            // Null values are checked first and skipped with a debug log, so the parse calls below
            // never receive null.
            if (nvpSeq[j].value == null) {
                LOGGER.debug("convertAppMetaDataToProp() :" + " Received null value for : "
                        + nvpSeq[j].name);
            } else if (nvpName.compareTo("NAME") == 0) {
                pdbsProperties.setDatabaseName(nvpSeq[j].value);
            } else if (nvpName.compareTo("DatabaseType") == 0) {
                // The type arrives as a decimal id and is mapped through DatabaseType.fromId. A
                // non-numeric DatabaseType or SIZE value throws NumberFormatException to the
                // caller.
                pdbsProperties.setDatabaseType(DatabaseType.
                        fromId(Integer.parseInt(nvpSeq[j].value)));
            } else if (nvpName.compareTo("SIZE") == 0) {
                pdbsProperties.setSize(Long.parseLong(nvpSeq[j].value));
            } else if (nvpName.compareTo("OpenMode") == 0) {
                pdbsProperties.setStatus(nvpSeq[j].value);
            }
        }
        return pdbsProperties;
    }
}
