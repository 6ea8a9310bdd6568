/*
 * Holds the automatic Oracle instance registration settings and builds them from NBARS application
 * metadata. convertOracleIteratorToObject pages through an ApplicationMetadataIterator and hands
 * each entry to convertAppMetaDataToProp, which maps that entry's name/value pairs onto a fresh
 * object. Any field not found in the metadata keeps the default from the no-argument constructor:
 * registration disabled and empty strings.
 */
package com.cyvira.nbars;

import Symantec.NetBackup.DL.Common.Utilities.NVP;
import Symantec.NetBackup.NBARS.ApplicationMetadata;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class AutoInstanceRegistrationProperties {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AutoInstanceRegistrationProperties.class);

    /**
     * Set to true by convertAppMetaDataToProp only when an InstanceGroupName pair with a non-null
     * value is present; no pair sets this flag directly.
     */
    private boolean enableAutomaticRegistration;

    private String instanceGroupName;

    private String overriddenUnixTnsAdminPath;

    private String overriddenWindowsTnsAdminPath;

    // Default constructor
    public AutoInstanceRegistrationProperties() {
        // Uses empty strings rather than null, so a caller of convertOracleIteratorToObject gets
        // these values when the iterator is null or yields no entries.
        setEnableAutomaticRegistration(false);
        setInstanceGroupName("");
        setOverriddenUnixTnsAdminPath("");
        setOverriddenWindowsTnsAdminPath("");
    }

    /**
     * Stores the arguments as given, with no null or empty checks.
     */
    public AutoInstanceRegistrationProperties(boolean enableAutomaticRegistration, String instanceGroupName,
            String overriddenUnixTnsAdminPath, String overriddenWindowsTnsAdminPath) {
        setEnableAutomaticRegistration(enableAutomaticRegistration);
        setInstanceGroupName(instanceGroupName);
        setOverriddenUnixTnsAdminPath(overriddenUnixTnsAdminPath);
        setOverriddenWindowsTnsAdminPath(overriddenWindowsTnsAdminPath);
    }

    public boolean isEnableAutomaticRegistration() {
        return enableAutomaticRegistration;
    }

    public void setEnableAutomaticRegistration(boolean enableAutomaticRegistration) {
        this.enableAutomaticRegistration = enableAutomaticRegistration;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public String getOverriddenUnixTnsAdminPath() {
        return overriddenUnixTnsAdminPath;
    }

    public void setOverriddenUnixTnsAdminPath(String overriddenUnixTnsAdminPath) {
        this.overriddenUnixTnsAdminPath = overriddenUnixTnsAdminPath;
    }

    public String getOverriddenWindowsTnsAdminPath() {
        return overriddenWindowsTnsAdminPath;
    }

    public void setOverriddenWindowsTnsAdminPath(String overriddenWindowsTnsAdminPath) {
        this.overriddenWindowsTnsAdminPath = overriddenWindowsTnsAdminPath;
    }

    public static AutoInstanceRegistrationProperties convertOracleIteratorToObject(ApplicationMetadataIterator appItr)
            throws ActionFailedException {
        // Defaults are returned when no metadata is available; otherwise the last entry wins
        AutoInstanceRegistrationProperties autoInstanceRegistrationProps = new AutoInstanceRegistrationProperties();
        ApplicationMetadata[] appMetadata;
        if (appItr != null) {
            // Pulls pages until getNextPage returns an empty array; page sizes do not change the
            // result.
            while ((appMetadata = appItr.getNextPage()).length != 0) {
                for (int i = 0; i < appMetadata.length; i++) {
                    // Each entry builds a whole new object, so with two entries the result holds
                    // only the second one's values, not a merge of both.
                    autoInstanceRegistrationProps = convertAppMetaDataToProp(appMetadata[i]);
                }
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("convertOracleIteratorToObject() : Unable to get ApplicationMetadata,"
                        + "no data received ");
            }
        }
        return autoInstanceRegistrationProps;
    }

    /**
     * Pair names are matched exactly and case-sensitively, and unknown names are ignored. For the
     * pairs InstanceGroupName=g1 and UnixTnsAdmin=p1, the result is enabled, group g1, Unix path
     * p1 and Windows path empty.
     */
    public static AutoInstanceRegistrationProperties convertAppMetaDataToProp(ApplicationMetadata appMetaData) {
        NVP[] nvpSeq = appMetaData.metadata;

        AutoInstanceRegistrationProperties autoInstanceRegistrationProp = new AutoInstanceRegistrationProperties();

        for (int j = 0; j < nvpSeq.length; j++) {
            String nvpName = nvpSeq[j].name;

            // A null value is logged and skipped, so that field keeps its default; a null
            // InstanceGroupName therefore leaves registration disabled.
            if (nvpSeq[j].value == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("convertAppMetaDataToProp() : Received null value for : " + nvpSeq[j].name);
                }
            } else if (nvpName.compareTo("InstanceGroupName") == 0) {
                autoInstanceRegistrationProp.setInstanceGroupName(nvpSeq[j].value);
                // A group name is the only thing that turns registration on.
                autoInstanceRegistrationProp.setEnableAutomaticRegistration(true);
            } else if (nvpName.compareTo("UnixTnsAdmin") == 0) {
                autoInstanceRegistrationProp.setOverriddenUnixTnsAdminPath(nvpSeq[j].value);
            } else if (nvpName.compareTo("WindowsTnsAdmin") == 0) {
                autoInstanceRegistrationProp.setOverriddenWindowsTnsAdminPath(nvpSeq[j].value);
            }
        }
        return autoInstanceRegistrationProp;
    }
}
