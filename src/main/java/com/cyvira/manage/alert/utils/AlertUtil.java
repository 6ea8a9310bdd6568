/*
 * Static helpers for alert data. They convert epoch values and "yyyy-MM-dd HH:mm:ss.SSS" strings
 * to times, reformat those strings as ISO 8601 in UTC, and serialize and deserialize
 * AlertRecordDto as JSON:API documents. They also read the status code from an alert parameter
 * map. Failures are reported by fallback values rather than exceptions, and each method uses a
 * different one: 0, the current time, null or -1. The exception is convertJsonToAlertRecordDto,
 * which lets its errors propagate.
 */
package com.cyvira.manage.alert.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.github.jasminb.jsonapi.DeserializationFeature;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.exceptions.DocumentSerializationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class AlertUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertUtil.class);

    private AlertUtil() {
    }

    /**
     * Get Timestamp using the epoch time value
     *
     * @param epochTimeStamp
     * @return Time Stamp
     */
    public static Timestamp getTimeStamp(long epochTimeStamp) {
        return new Timestamp(epochTimeStamp);
    }
    

    /**
     * Get Epoch date value from UTC date string format
     *
     * @param dateToConvert
     * @return Epoch value
     */
    public static long convertDateToLong(String dateToConvert) {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe. No
        // time zone is set, so the string is read in the JVM default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date date = format.parse(dateToConvert);
            return date.getTime();
        } catch (ParseException e) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Unable to parse date " + dateToConvert);
        }
        // An unparseable string such as "abc" yields 0, which cannot be told apart from the epoch
        // itself.
        return 0;
        
    }
    
    
    /**
     * Converts date string in pattern 'yyyy-MM-dd HH:mm:ss.SSS' to java.util.Date
     *
     * @param utcDateStr
     * @return Date
     */
    public static Date convertUTCStrToDate(String utcDateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            return format.parse(utcDateStr);
        } catch (ParseException e) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Unable to convert UTC string to Date object, returning current date");
        }
        
        // On a parse failure the current time is returned, so bad input silently becomes "now".
        return new Date();
    }
    
    /**
     * Converts date string in pattern 'yyyy-MM-dd HH:mm:ss.SSS' to an ISO 8601 string in UTC
     *
     * @param dateStr
     * @return formatted date
     */
    public static String convertDateToUTCFormat(String dateStr)  {
    	
	     // With the formatter set to UTC, XXX prints "Z" as the offset.
	     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	     // Parsing uses the default zone while formatting uses UTC, so the clock time shifts: with
	     // a default zone of UTC+2, an input of 10:00 comes out as 08:00Z.
	     Date date = convertUTCStrToDate(dateStr);
	     dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	     
	     return dateFormat.format(date);
    }

    /**
     * Creates alert record Json using alertRecordDto
     *
     * @param alertRecordDto
     * @return alertRecordJson
     */
    public static String generateAlertRecordJson(AlertRecordDto alertRecordDto) {
        // Turning off setFailOnUnknownId keeps serialization from failing when the DTO names a
        // Jackson filter id that has no registered filter.
        ObjectMapper mapper = new ObjectMapper().setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));
        ResourceConverter converter = new ResourceConverter(mapper, new Class[]{AlertRecordDto.class});
        converter.disableDeserializationOption(DeserializationFeature.REQUIRE_RESOURCE_ID);
        byte[] bytes;
        try {
            bytes = converter.writeDocument(new JSONAPIDocument<>(alertRecordDto));
            // Any serialization or encoding failure falls through to return null, so callers must
            // handle a null result.
            return new String(bytes, "UTF-8");
        } catch (DocumentSerializationException | UnsupportedEncodingException e) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Unable to serialize document.");
        }
        return null;
    }
    @SuppressWarnings("deprecation")
	public static AlertRecordDto convertJsonToAlertRecordDto(String response) {
        ObjectMapper mapper = new ObjectMapper().setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));
        ResourceConverter converter = new ResourceConverter(mapper, new Class[]{AlertRecordDto.class});
        converter.disableDeserializationOption(DeserializationFeature.REQUIRE_RESOURCE_ID);
		// Unlike generateAlertRecordJson, read errors propagate to the caller, and a null response
		// throws NullPointerException from getBytes.
		JSONAPIDocument<AlertRecordDto> alertRecord = converter.readDocument(response.getBytes(StandardCharsets.UTF_8), AlertRecordDto.class);
		return alertRecord.get();
	}

    

    public static int getStatusCodeFromAlert(Map<String, String> alertParams) {
        // -1 is returned when the map is null or has no status entry.
        int key = -1;
        if (alertParams != null) {
            String status = alertParams.get(AlertParamKeysEnum.STATUS.getName());

            if (status != null) {
                // A status of "4205" yields 4205, and a non-numeric value throws
                // NumberFormatException to the caller.
                key = Integer.parseInt(status);
                LOGGER.debug("Status Code : " + key);
            } else {
                LOGGER.debug("Status code is not present in the params for comparison");
            }
        }
        return key;
    }
}
