/*
 * Turns paged ApplicationMetadata from an ApplicationMetadataIterator into
 * OracleDumpAreaProperties objects, each tagged with the caller's instance key. Each object
 * carries a dump area name, database name, database type, device path and mount point. The list
 * method loops over the pages and hands each record to convertAppMetaDataToProp, which maps the
 * entry names it recognises onto setters.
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

public class OracleNbarsDumpAreasPropConverter {
    private static final ILogger LOGGER = LoggerFactory
            .getLogger(OracleDumpAreaProperties.class);

    public static List<OracleDumpAreaProperties> convertOracleIteratorToObjectList(
            ApplicationMetadataIterator appItr, Integer instanceKey)
            throws ActionFailedException {
        ApplicationMetadata appMetadata[];
        List<OracleDumpAreaProperties> dumpAreasList = null;

        // A null iterator is logged and the method returns null instead of an empty list.
        if (appItr != null) {
            dumpAreasList = new ArrayList<>();
            // The loop ends on the first zero-length page. Every record before it becomes one list
            // element, in page order.
            while ((appMetadata = appItr.getNextPage()).length != 0) {
                for (int i = 0; i < appMetadata.length; i++) {
                    OracleDumpAreaProperties dumpAreaProp = convertAppMetaDataToProp(
                            appMetadata[i], instanceKey);
                    dumpAreasList.add(dumpAreaProp);
                }
            }
        } else {
            LOGGER.debug("convertOracleIteratorToObjectList() : "
                    + "Unable to getApplicationMetadata, no data received ");
        }
        return dumpAreasList;
    }

    public static OracleDumpAreaProperties convertAppMetaDataToProp(
            ApplicationMetadata appMetaData, Integer instanceKey) {
        OracleDumpAreaProperties oracleDumpAreaProperties =
                new OracleDumpAreaProperties();

        // The instance key is set before the entries are read, so it is present even for a record
        // with no entries, and no entry name can overwrite it.
        oracleDumpAreaProperties.setInstanceId(instanceKey);
        NVP nvpSeq[] = appMetaData.metadata;
        String nvpName;

        for (int j = 0; j < nvpSeq.length; j++) {
            nvpName = nvpSeq[j].name;

            // Null values are logged and skipped before any name test, so they never reach a
            // setter or parseInt.
            if (nvpSeq[j].value == null) {
                LOGGER.debug("convertAppMetaDataToProp() : Received null value for"
                        + " : " + nvpSeq[j].name);
            } else if (nvpName.equals("DumpAreaName")) {
                oracleDumpAreaProperties.setDumpAreaName(nvpSeq[j].value);
            } else if (nvpName.equals("NAME")) {
                oracleDumpAreaProperties.setDatabaseName(nvpSeq[j].value);
            } else if (nvpName.equals("DatabaseType")) {
                // DatabaseType arrives as a decimal string. For example, "2" is parsed to 2 and
                // passed to OracleDatabaseTypeEnum.fromId. A non-numeric value throws
                // NumberFormatException out of this method and out of the list method too.
                oracleDumpAreaProperties.setDatabaseType(
                        OracleDatabaseTypeEnum.fromId(
                                Integer.parseInt(nvpSeq[j].value)));
            } else if (nvpName.equals("DevicePath")) {
                oracleDumpAreaProperties.setDevicePath(nvpSeq[j].value);
            } else if (nvpName.equals("MountPoint")) {
                oracleDumpAreaProperties.setMountPoint(nvpSeq[j].value);
            }
        }
        return oracleDumpAreaProperties;
    }

}
