/*
 * Holds one tablespace's name, size, status and database name, and turns paged application
 * metadata into a list of these holders. convertOracleIteratorToObjectList pulls pages from the
 * iterator and hands each record to convertAppMetaDataToProp. That method fills the fields from
 * name/value pairs and returns null for CDB-root records, which the list builder then drops.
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

public class OracleTablespacesProperties
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleTablespacesProperties.class);

    private String tableSpaceName;
    private long size;
    private String status;
    private String databaseName;

    /**
     * Database-type codes compared against the DatabaseType value; of these, only CDB_ROOT is
     * checked in this class.
     */
    public static final int UNKNOWN_DB = 0;
    public static final int NON_CDB = 1;
    public static final int CDB_ROOT = 2;
    public static final int PDB_SEED = 3;
    public static final int PDB = 4;

    /**
     * Defaults are empty strings and size -1, so a record lacking TablespaceSize keeps size -1.
     */
    public OracleTablespacesProperties()
    {
        setTableSpaceName("");
        setSize(-1);
        setStatus("");
        setDatabaseName("");
    }

    /**
     * The size argument is unboxed into the long field, so passing a null Long throws
     * NullPointerException.
     */
    public OracleTablespacesProperties(String tableSpaceName, Long size, String status, String databaseName)
    {
        setTableSpaceName(tableSpaceName);
        setSize(size);
        setStatus(status);
        setDatabaseName(databaseName);
    }

    public String getTableSpaceName()
    {
        return tableSpaceName;
    }

    public void setTableSpaceName(String tableSpaceName)
    {
        this.tableSpaceName = tableSpaceName;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    /**
     * Returns null, not an empty list, when appItr is null; a non-null iterator always yields a
     * list, possibly empty.
     */
    public static List<OracleTablespacesProperties> convertOracleIteratorToObjectList(ApplicationMetadataIterator appItr)
            throws ActionFailedException
    {
        List<OracleTablespacesProperties> tableSpacesList = null;
        if (appItr != null)
        {
            tableSpacesList = new ArrayList<OracleTablespacesProperties>();
            ApplicationMetadata[] appMetadata;

            // Paging stops at the first empty page, so every page before it is fully converted.
            while ((appMetadata = appItr.getNextPage()).length != 0)
            {
                for (int i = 0; i < appMetadata.length; i++)
                {
                    OracleTablespacesProperties tableSpaceProp = convertAppMetaDataToProp(appMetadata[i]);
                    if (tableSpaceProp != null)
                    {
                        tableSpacesList.add(tableSpaceProp);
                    }
                }
            }
        }
        else
        {
            LOGGER.debug("convertOracleIteratorToObjectList() : Unable to getApplicationMetadata, no data received ");
        }

        return tableSpacesList;
    }

    /**
     * Names are matched exactly and case-sensitively, unknown names are ignored, and a repeated
     * name overwrites the earlier value.
     */
    public static OracleTablespacesProperties convertAppMetaDataToProp(ApplicationMetadata appMetaData)
    {
        OracleTablespacesProperties tableSpaceProperties = null;

        // extract NVP to populate oracle tablespaces properties
        tableSpaceProperties = new OracleTablespacesProperties();
        NVP[] nvpSeq = appMetaData.metadata;

        for (int j = 0; j < nvpSeq.length; j++)
        {
            String nvpName = nvpSeq[j].name;
            // Null values are logged and skipped, leaving that field at its default.
            if (nvpSeq[j].value == null)
            {
                LOGGER.debug("convertAppMetaDataToProp() : Received null value for : " + nvpSeq[j].name);
            }
            else
            {
                // skip records belonging to the CDB root
                if (nvpName.compareTo("DatabaseType") == 0
                        && Integer.parseInt(nvpSeq[j].value) == CDB_ROOT)
                {
                    LOGGER.debug("Filtered records for DatabaseType:" + nvpSeq[j].value);
                    // Returning here discards any fields already set from earlier pairs. For
                    // example, TablespaceName followed by DatabaseType "2" yields null.
                    return null;
                }

                if (nvpName.compareTo("TablespaceName") == 0)
                {
                    tableSpaceProperties.setTableSpaceName(nvpSeq[j].value);
                }
                else if (nvpName.compareTo("TablespaceSize") == 0)
                {
                    // A non-numeric size throws NumberFormatException; DatabaseType values are
                    // parsed the same way with Integer.parseInt.
                    tableSpaceProperties.setSize(Long.parseLong(nvpSeq[j].value));
                }
                else if (nvpName.compareTo("TABLESPACESTATUS") == 0)
                {
                    tableSpaceProperties.setStatus(nvpSeq[j].value);
                }
                else if (nvpName.compareTo("NAME") == 0)
                {
                    tableSpaceProperties.setDatabaseName(nvpSeq[j].value);
                }
            }
        }
        return tableSpaceProperties;
    }
}
