package com.cyvira.config.util;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Utility class to deal with date/time related operations
 */
public class DateUtils {

	public static Date longToDate(Long longUTC) {
		if(longUTC == null)
			return null;
		// The number is read as seconds, not milliseconds, because stringToDate falls back to
		// epoch seconds.
		return stringToDate( Long.toString(longUTC) );
	}
	
	public static Date stringToDate(String timeStringUTC) {

		Date retDate = null;
		if( timeStringUTC != null ) {
			try {
				//Assumes the string is of ISO format
				Instant instant = Instant.parse(timeStringUTC);
				retDate = Date.from(instant);
			}
			catch (DateTimeParseException ex ) {
				try {
					// Otherwise treat the string as seconds since the epoch
					long timeVal = Long.parseLong(timeStringUTC) * 1000L;
					retDate = new Date(timeVal);
				}
				catch (NumberFormatException e) {
					retDate = null;
				}
				
			}

		}
		return retDate;
	}	
}
