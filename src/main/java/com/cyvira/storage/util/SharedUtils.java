/*
 * Holds static helpers for storage sizes in binary units and for loose string parsing. Unit labels
 * map to codes 0 to 5 through convertStringIntoUnit, and the conversion methods scale by the
 * matching 1024-based multiplier. getNumberFromData and getStringFromData can split text such as
 * "10.5 GB" into 10.5 and "GB" to feed that path. The rest turn yes/no strings into Boolean, map a
 * type code to an error number, read a JSON:API resource type from an annotation, and build quoted
 * comma-separated lists.
 */
package com.cyvira.storage.util;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.BooleanUtils;

public class SharedUtils {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SharedUtils.class);

    private SharedUtils() {
    }

    /**
     * Each multiplier is 1024 times the one before, so PB_MULTI is 2^50 and still fits in a long.
     */
    public static final long KB_MULTI = 1024;
    public static final long MB_MULTI = KB_MULTI * KB_MULTI;
    public static final long GB_MULTI = MB_MULTI * KB_MULTI;
    public static final long TB_MULTI = GB_MULTI * KB_MULTI;
    public static final long PB_MULTI = TB_MULTI * KB_MULTI;

    // unit for size and free space
    public static final int UNIT_BYTES = 0;

    public static final String RANGE_SEPARATOR = "-";
    public static final int UNIT_KB = 1;
    public static final int UNIT_MB = 2;
    public static final int UNIT_GB = 3;
    public static final int UNIT_TB = 4;
    public static final int UNIT_PB = 5;

    /**
     * Integer division truncates: 1572864 bytes in MB gives 1, not 1.5. UNIT_PB, UNIT_BYTES and
     * any other code fall through and return the byte count unchanged.
     */
    public static long convertBytesToUnits(long sizeInBytes, int unit) {
        long sizeInUnits = sizeInBytes;
        if (unit == UNIT_KB) {
            sizeInUnits = sizeInBytes / KB_MULTI;
        } else if (unit == UNIT_MB) {
            sizeInUnits = sizeInBytes / MB_MULTI;
        } else if (unit == UNIT_GB) {
            sizeInUnits = sizeInBytes / GB_MULTI;
        } else if (unit == UNIT_TB) {
            sizeInUnits = sizeInBytes / TB_MULTI;
        }
        return sizeInUnits;
    }

    /**
     * The long multiplication is unchecked, so 8388608 TB or more overflows; UNIT_PB and unknown
     * codes return size unchanged.
     */
    public static long convertSizeToBytes(long size, int unit) {
        long sizeInBytes = size;
        if (unit == UNIT_KB) {
            sizeInBytes = size * KB_MULTI;
        } else if (unit == UNIT_MB) {
            sizeInBytes = size * MB_MULTI;
        } else if (unit == UNIT_GB) {
            sizeInBytes = size * GB_MULTI;
        } else if (unit == UNIT_TB) {
            sizeInBytes = size * TB_MULTI;
        }
        return sizeInBytes;
    }

    /**
     * The double variant covers the same unit codes as the long one but cannot wrap around at
     * these magnitudes.
     */
    public static double convertSizeToBytes(double size, int unit) {
        double sizeInBytes = size;
        if (unit == UNIT_KB) {
            sizeInBytes = size * KB_MULTI;
        } else if (unit == UNIT_MB) {
            sizeInBytes = size * MB_MULTI;
        } else if (unit == UNIT_GB) {
            sizeInBytes = size * GB_MULTI;
        } else if (unit == UNIT_TB) {
            sizeInBytes = size * TB_MULTI;
        }
        return sizeInBytes;
    }

    /**
     * Expects "lower-upper" in bytes and always converts to MB: "1048576-5242880" gives "1-5".
     * Bounds must be non-negative, since a minus sign would be read as a separator, and parts
     * after the second are ignored.
     */
    public static String convertBytesRangeToUnits(String range) {
        String[] limits = range.split(RANGE_SEPARATOR);
        String lowerLimit = limits[0];
        String upperLimit = limits[1];
        long convertedLowerLimit = convertBytesToUnits(Long.parseLong(lowerLimit), UNIT_MB);
        long convertedUpperLimit = convertBytesToUnits(Long.parseLong(upperLimit), UNIT_MB);
        return Long.toString(convertedLowerLimit) + RANGE_SEPARATOR + Long.toString(convertedUpperLimit);
    }

    /**
     * null gives null; "1" or "yes" in any case gives true; "0" or "no" gives false. Anything else
     * goes to BooleanUtils.toBoolean, which accepts words such as "true" or "on" and returns false
     * for unrecognized text, so only null input yields null.
     */
    public static Boolean numericStringToBoolean(String numericString) {
        Boolean bool = null;
        if (numericString == null) {
            return bool;
        }

        if ((numericString.compareTo("1") == 0) || "YES".equalsIgnoreCase(numericString)) {
            bool = true;
        } else if ((numericString.compareTo("0") == 0) || "NO".equalsIgnoreCase(numericString)) {
            bool = false;
        } else {
            bool = BooleanUtils.toBoolean(numericString);
        }
        return bool;
    }

    /**
     * Returns the first unsigned integer or decimal in the text: "size 10.5 GB" gives 10.5, "-3"
     * gives 3.0 because the sign is not matched, and text with no digits gives 0.0.
     */
    public static double getNumberFromData(String data) {
        double ret = 0.0;
        Pattern pattern = Pattern.compile("(\\d+(?:\\.\\d+)?)");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            ret = Double.parseDouble(data.substring(matcher.start(), matcher.end()));
        }
        return ret;
    }

    /**
     * Returns the first run of ASCII letters: "10.5GB" gives "GB", and text without letters gives
     * "".
     */
    public static String getStringFromData(String data) {
        String ret = "";
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            ret = data.substring(matcher.start(), matcher.end());
        }
        return ret;
    }

    /**
     * Labels are case-sensitive, so "gb" or an unknown label falls back to UNIT_BYTES; a null
     * label makes the string switch throw NullPointerException.
     */
    public static int convertStringIntoUnit(String unit) {
        int ret = UNIT_BYTES;
        switch (unit) {
        case "Bytes":
            ret = UNIT_BYTES;
            break;
        case "KB":
            ret = UNIT_KB;
            break;
        case "MB":
            ret = UNIT_MB;
            break;
        case "GB":
            ret = UNIT_GB;
            break;
        case "TB":
            ret = UNIT_TB;
            break;
        case "PB":
            ret = UNIT_PB;
            break;
        }
        return ret;
    }

    /**
     * Type 1 maps to 7414 and type 2 to 7413; type 0 and every other value map to 7412.
     */
    public static int getErrorConstant(int type) {
        int ret = 7412;
        switch (type) {
        case 0:
            ret = 7412;
            break;
        case 1:
            ret = 7414;
            break;
        case 2:
            ret = 7413;
            break;
        default:
            ret = 7412;
            break;
        }
        return ret;
    }

    /**
     * @param entityClass - entity class to get resource name
     * @return Resource name
     */
    public static String getResourceName(Class<?> entityClass) {
        // getAnnotation returns null when the class has no @Type annotation, so this line then
        // throws NullPointerException.
        Type type = entityClass.getAnnotation(Type.class);
        return type.value();
    }

    /**
     * @param firstString  joined string
     * @param stringToAppend string to append
     * @return firstString with the quoted stringToAppend appended, comma separated
     */
    public static StringBuilder appendToString(StringBuilder firstString, String stringToAppend) {
        // A separator is added only when the builder already has text: appending "a" and then null
        // to an empty builder gives "'a', ''". The same builder is changed and returned, so calls
        // can be chained.
        if (firstString.length() > 0) {
            firstString.append(", ");
        }
        firstString.append(stringToAppend == null ? "''" : "'" + stringToAppend + "'");
        return firstString;
    }
}
