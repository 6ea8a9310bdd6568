package com.cyvira.config.policies.mapper;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Component;

/**
 * Utilities for various conversion operations
 */
@Component
public class ConverterUtil {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ConverterUtil.class);

    /**
     * Returns the base boolean value of the input integer value
     * @param value input integer value, 0 or 1
     * @return a boolean value
     */
    Boolean toBoolean(Integer value) {
        // Maps 0 to false and 1 to true. Any other number, or null, gives null.
        return BooleanUtils.toBooleanObject(value);
    }

    /**
     * Returns the base boolean value of the input string integer value
     * @param value String representation of a number (0 or 1)
     * @return a boolean value
     */
    Boolean toBoolean(String value) {
        // If the input is not a number, createInteger throws NumberFormatException. A null string
        // gives null.
        return toBoolean(NumberUtils.createInteger(value));
    }

    /**
     * converts a string to its int representation
     * @param value the string to be converted
     * @return the int res
     */
    int toInt(String value) {
        // Unparseable or null input gives 0, so it cannot be told apart from a real "0".
        return NumberUtils.toInt(value);
    }

    /**
     * converts a string to its int representation, or assigned defaultValue in case of an error
     * @param value the string to be converted
     * @return the int res
     */
    int toInt(String value, int defaultValue) {
        return NumberUtils.toInt(value, defaultValue);
    }

    /**
     * Returns the UTC String representation of the input epoch seconds
     * @param epochSeconds seconds elapsed since the Epoch (1970-01-01T00:00:00Z)
     * @return an ISO-8601 formatted date string in UTC timezone
     */
    String epochSecondsToUtcString(long epochSeconds) {
        // For example, 0 gives "1970-01-01T00:00:00Z".
        return Instant.ofEpochSecond(epochSeconds).toString();
    }

    /**
     *  Converts the input date to a string of format yyyy-MM-dd from a default format of MM/dd/yyyy
     * @param inputDate input date in string format
     * @return parsed date in string format
     */

    String formatDateString(String inputDate) {
        return formatDateString(inputDate, "MM/dd/yyyy", "yyyy-MM-dd");
    }

    /**
     * Converts the input date from an input format to a different output format
     * @param inputDate
     * @param sourceFormat
     * @param targetFormat
     * @return parsed date in string
     */

    String formatDateString(String inputDate, String sourceFormat, String targetFormat) {
        // A new SimpleDateFormat is created on every call because the class is not thread-safe and
        // this component is shared. Parsing is lenient, so "13/01/2020" rolls over into the next
        // year.
        DateFormat sourceDateFormat = new SimpleDateFormat(sourceFormat);
        Date date = null;
        String outDate = inputDate;
        try {
            date = sourceDateFormat.parse(inputDate);
            outDate = new SimpleDateFormat(targetFormat).format(date);
        } catch (ParseException e) {
            LOGGER.debug("Policy Mapper - Exception in parsing input date for format conversion: "+inputDate);
        }
        return outDate;
    }

    /**
     * Returns a map of attributes from a delimited input string, using default separators
     * @param arg input string
     * @return a map of attributes
     */
    public Map<String, String> delimitedStringToMap(String arg) {
        return delimitedStringToMap(arg,",","=");
    }

    /**
     * Returns a map of attributes from a delimited input string, using input separators
     * @param arg input string
     * @return a map of attributes
     */
    Map<String, String> delimitedStringToMap(String arg, String attributeSeparator, String valueSeparator) {
        Map<String, String> map = new LinkedHashMap<>();
        if(StringUtils.isNotEmpty(arg)) {
            // The separators are regular expressions, so metacharacters like "|" or "." need
            // escaping. For example, "a=1, b = 2,c" gives {a=1, b=2}. Entries without a value
            // separator are dropped, and a later duplicate key overwrites an earlier one while
            // keeping the first position.
            String[] attributeValues = arg.split(attributeSeparator);
            for (String attributeValue : attributeValues) {
                // The limit of 2 keeps any further "=" inside the value. For example, "k=a=b"
                // gives k to "a=b".
                String[] value = attributeValue.split(valueSeparator, 2);
                if (ArrayUtils.getLength(value) == 2) {
                    map.put(value[0].trim(), value[1].trim());
                }
            }
        }
        return map;
    }

    /**
     * Returns string representation in comma delimited and key value separated using "=".
     * @param attributes
     * @return policy attributes string
     */
    public String mapToDelimitedString(Map<String, String> attributes) {
        return mapToDelimitedString(attributes,",", "=");
    }

    /**
     * Returns string representation of the attributes map, using input separators
     * @param attributes
     * @return policy attributes string
     */
    String mapToDelimitedString(Map<String, String> attributes, String attributeSeparator, String valueSeparator) {
        List<String> attributeValues = new ArrayList<>();
        if(Objects.nonNull(attributes)) {
            // Entries with null values are omitted. Keys and values are not escaped, so a value
            // containing "," or "=" will not round-trip through delimitedStringToMap.
            attributes.entrySet().stream()
                    .filter(attribute -> attribute.getValue() != null)
                    .forEach(attribute -> attributeValues.add(attribute.getKey() + valueSeparator + attribute.getValue()));
        }
        return String.join(attributeSeparator, attributeValues);
    }

    /**
     * Get the ordinal value of an enum as an Integer
     * @param e
     * @return ordinal value
     */
    Integer getEnumOrdinal(Enum<?> e) {
        // The result depends on declaration order, so reordering enum constants changes every
        // stored value.
        return e != null ? e.ordinal() : null;
    }

    /**
     * Get the ordinal value of an enum as a String
     * @param e
     * @return ordinal value as String
     */
    String getEnumOrdinalAsString(Enum<?> e) {
       return toIntString(getEnumOrdinal(e));
    }

     /**
     * Convert a boolean to an integer (0 or 1)
     * @param b {@link Boolean}
     * @return 1 if true, 0 if false, null if null
     */
    Integer toInteger(Boolean b){
        return BooleanUtils.toIntegerObject(b);
    }

    /**
     * Convert a boolean to string (0, 1 or null)
     * @param b {@link Boolean}
     * @return 1 if true, 0 if false, null if null
     */
    String toIntString(Boolean b){
        // Returns null rather than "0" for null input, so an unset value stays distinguishable
        // from false.
        return BooleanUtils.toString(b, "1", "0", null);
    }

    /**
     * converts a number to string.
     * @param i {@link Integer}
     * @return the number as a string, null if null
     */
    String toIntString(Integer i){
        if (i != null) {
            return String.valueOf(i);
        }
        return null;
    }
}
