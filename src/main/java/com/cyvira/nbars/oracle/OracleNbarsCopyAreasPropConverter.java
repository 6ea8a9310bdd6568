/*
 * Turns pages of ApplicationMetadata from an ApplicationMetadataIterator into
 * OracleCopyAreasProperties objects, one per metadata record, and stamps each with the caller's
 * instance key. The list method drives the paging and hands each record to
 * convertAppMetaDataToProp, which reads the record's name/value entries into setters. The class
 * holds no state besides its logger.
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

public class OracleNbarsCopyAreasPropConverter {
    private static final ILogger LOGGER = LoggerFactory
            .getLogger(OracleNbarsCopyAreasPropConverter.class);

    /**
     * Private, so the class is used only through its static methods.
     */
    private OracleNbarsCopyAreasPropConverter() {
    }

    public static List<OracleCopyAreasProperties> convertOracleIteratorToObjectList(
            ApplicationMetadataIterator appItr, Integer instanceKey)
            throws ActionFailedException {
        ApplicationMetadata[] appMetadata;
        List<OracleCopyAreasProperties> copyAreasList = null;

        // A null iterator yields null rather than an empty list, so callers must tell "no
        // iterator" apart from "no rows".
        if (appItr != null) {
            copyAreasList = new ArrayList<>();
            // Pages are fetched until getNextPage returns a zero-length array, and each record
            // adds one element: pages of 2, 2 and then 0 records give a list of 4.
            while ((appMetadata = appItr.getNextPage()).length != 0) {
                for (int i = 0; i < appMetadata.length; i++) {
                    OracleCopyAreasProperties copyAreaProp = convertAppMetaDataToProp(
                            appMetadata[i], instanceKey);
                    copyAreasList.add(copyAreaProp);
                }
            }
        } else {
            LOGGER.debug(
                    "convertOracleIteratorToObjectList():"
                            + " Unable to get ApplicationMetadata, no data received ");
        }
        return copyAreasList;
    }

    public static OracleCopyAreasProperties convertAppMetaDataToProp(
            ApplicationMetadata appMetaData, Integer instanceKey) {
        NVP nvpSeq[] = appMetaData.metadata;
        String nvpName;
        OracleCopyAreasProperties oracleCopyAreaInfoProperties = new OracleCopyAreasProperties();

        oracleCopyAreaInfoProperties.setInstanceKey(instanceKey);

        // Names are matched exactly and case-sensitively. An entry with a null value is logged and
        // skipped, and any other name is ignored. If a name repeats, the later value overwrites
        // the earlier one.
        for (int j = 0; j < nvpSeq.length; j++) {
            nvpName = nvpSeq[j].name;

            if (nvpSeq[j].value == null) {
                LOGGER.debug("convertAppMetaDataToProp():" + " Received null value for: "
                        + nvpSeq[j].name);
            } else if (nvpName.equals("DFCopyAreaName")) {
                oracleCopyAreaInfoProperties.setCopyAreaName(nvpSeq[j].value);
            } else if (nvpName.equals("DevicePath")) {
                oracleCopyAreaInfoProperties.setDevicePath(nvpSeq[j].value);
            }
        }
        LOGGER.debug("convertAppMetaDataToProp: " + oracleCopyAreaInfoProperties.toString());
        return oracleCopyAreaInfoProperties;
    }

}
