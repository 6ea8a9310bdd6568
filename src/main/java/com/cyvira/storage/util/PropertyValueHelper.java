/*
 * Reads named entries from an array of name/value Property records and converts them to strings,
 * numbers, bit flags or state names. getPropertyValue is the base lookup that the long and int
 * readers use, and those readers yield "" or 0 when a key is absent or unparsable. The two state
 * readers parse the matched value as an int, map it through getDiskPoolStateForValue or
 * getStorageServerStateForValue to a constant name, and resolve that name with valueOf. Each
 * lookup is logged at debug level.
 */
package com.cyvira.storage.util;

import Symantec.NetBackup.DL.DiskService.Property;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.diskpool.dto.DiskPoolState;
import com.cyvira.storage.storageunit.dto.StorageServerState;

import java.util.ArrayList;
import java.util.List;

public class PropertyValueHelper {
    private PropertyValueHelper() {
    }

    private static final ILogger LOGGER = LoggerFactory.getLogger(PropertyValueHelper.class);
    /**
     * getDiskPoolStateForValue compares only these low four bits of a disk pool value.
     */
    private static final int DG_MASK = 0x0F;

    /**
     * The scan does not stop at a match, so with duplicate names the last value wins. A null array
     * or a missing key yields "", and a present key with an empty value is logged as not found. A
     * null key throws once the array has entries.
     */
    public static String getPropertyValue(Property[] properties, String key) {
        String value = "";
        if (properties != null) {
            for (int index = 0; index < properties.length; index++) {
                if (key.equals(properties[index].name)) {
                    value = properties[index].value;
                }
            }
        }
        if (("").equals(value)) {
            LOGGER.debug("Prop not found : " + key);
        } else {
            LOGGER.debug("Prop: " + key + " Val : " + value);
        }
        return value;
    }

    /**
     * Collects every matching value in array order; the result is an empty list, never null, when
     * nothing matches.
     */
    public static List<String> getPropertyValueAll(Property[] properties, String key) {
        List<String> lstReturn = new ArrayList<String>();
        if (properties != null) {
            for (int index = 0; index < properties.length; index++) {
                if (key.equals(properties[index].name)) {
                    LOGGER.debug("Prop: " + properties[index].name + " Val : " + properties[index].value);
                    lstReturn.add(properties[index].value);
                }
            }
        }
        if (lstReturn.isEmpty()) {
            LOGGER.debug("Prop not found : " + key);
        } else {
            LOGGER.debug("Number of values found:" + lstReturn.size());
        }
        return lstReturn;
    }

    /**
     * Uses the first match only. A non-numeric value throws NumberFormatException from parseInt.
     * The name passed to valueOf is UNKNOWN, UP, DOWN or TRANSIENT when the key is found, and ""
     * when it is not.
     */
    public static DiskPoolState getPropertyValueForEnum(Property[] properties, String key) {
        String valueToReturn = "";
        if (properties != null) {
            for (int index = 0; index < properties.length; index++) {
                if (key.equals(properties[index].name)) {
                    String value = properties[index].value;
                    valueToReturn = getDiskPoolStateForValue(Integer.parseInt(value));
                    break;
                }
            }
        }
        if (("").equals(valueToReturn)) {
            LOGGER.debug("Prop not found : " + key);
        } else {
            LOGGER.debug("Prop: " + key + " Val : " + valueToReturn);
        }
        return DiskPoolState.valueOf(valueToReturn);
    }

    /**
     * Same lookup as getPropertyValueForEnum, but the names are UP, DOWN or UNKNOWN, and the found
     * and not-found cases log the same message.
     */
    public static StorageServerState getStorageServerStateFromEnum(Property[] properties, String key) {
        String valueToReturn = "";
        if (properties != null) {
            for (int index = 0; index < properties.length; index++) {
                if (key.equals(properties[index].name)) {
                    String value = properties[index].value;
                    valueToReturn = getStorageServerStateForValue(Integer.parseInt(value));
                    break;
                }
            }
        }

        LOGGER.debug("Prop: " + key + " Val : " + valueToReturn);
        return StorageServerState.valueOf(valueToReturn);
    }

    /**
     * An absent, empty or unparsable value gives 0, so 0 does not tell a missing key from a stored
     * zero.
     */
    public static long getPropertyValueLong(Property[] properties, String key) {
        long value = 0;
        try {
            String propertiesValue = getPropertyValue(properties, key);
            if (propertiesValue != null && !("").equals(propertiesValue)) {
                value = Long.parseLong(getPropertyValue(properties, key));
            }
        } catch (NumberFormatException nfEx) {
            LOGGER.debug("Encountered exception converting " + key + " to long");
        }
        return value;
    }

    /**
     * Same contract as getPropertyValueLong, and a value beyond int range, such as 3000000000,
     * also ends as 0 through NumberFormatException.
     */
    public static int getPropertyValueInt(Property[] properties, String key) {
        int value = 0;
        try {
            String propertiesValue = getPropertyValue(properties, key);
            if (propertiesValue != null && !("").equals(propertiesValue)) {
                value = Integer.parseInt(propertiesValue);
            }
        } catch (NumberFormatException nfEx) {
            LOGGER.debug("Encountered exception converting " + key + " to integer");
        }
        return value;
    }

    /**
     * True only when every bit of the mask is set: flag 6 with bit 4 gives true, flag 6 with bit 5
     * gives false, and bit 0 always gives true.
     */
    public static boolean getBoolean(long flag, int bit) {
        return (flag & bit) == bit;
    }

    /**
     * -1 is checked before masking because -1 & 0x0F is 15, which would fall to TRANSIENT. Other
     * examples: 18 masks to 2, giving UP; 35 masks to 3, giving DOWN; 5 gives TRANSIENT. A null
     * value throws when it is unboxed.
     */
    public static String getDiskPoolStateForValue(Integer value) {
        if (value == -1)
            return "UNKNOWN";
        int state = (DG_MASK & value);
        if (state == 2) {
            return "UP";
        } else if (state == 3) {
            return "DOWN";
        }

        LOGGER.debug("DP state: " + value);
        return "TRANSIENT";
    }

    /**
     * Compares the whole value with no masking: 1 gives UP, 0 gives DOWN, and anything else gives
     * UNKNOWN.
     */
    public static String getStorageServerStateForValue(Integer value) {
        if (value == 1) {
            return "UP";
        } else if (value == 0) {
            return "DOWN";
        } else {
            return "UNKNOWN";
        }
    }
}
