package com.cyvira.logging.vxul.core;

/**
 * The Class ClockTime. Dedicated class to support the Rollover Policy
 * {@code TimeOfDay}.
 */
public class ClockTime {

	/** Hours of the "Time of Day". */
	public int hours;

	/** Minutes of the "Time of Day". */
	public int minutes;

	/** Seconds of the "Time of Day". */
	public int seconds;

	/**
	 * Creates a new ClockTime object.
	 */
	public ClockTime() {
		// The default is midnight, 0:0:0.
		hours = 0;
		minutes = 0;
		seconds = 0;
	}

	/**
	 * Creates a new ClockTime object.
	 * 
	 * @param h
	 *            the h, Hours
	 * @param m
	 *            the m, Minutes
	 * @param s
	 *            the s, Seconds
	 */
	public ClockTime(int h, int m, int s) {
		hours = h;
		minutes = m;
		seconds = s;
	}

	/**
	 * String representation of Clocktime in the format {@code hour:minute:seconds}.
	 *
	 * @return the string representation.
	 */
	@Override
	public String toString() {
		// Fields are not zero-padded, so 7:05:00 prints as "7:5:0".
		return hours + ":" + minutes + ":" + seconds;
	}

	/**
	 * Parse a string in the format {@code HH:MM:SS} and returns an object of
	 * {@code ClockTime}. Units that cannot be parsed are reported on the standard
	 * output and the units parsed so far are kept.
	 * 
	 * @param str
	 *            representation of the time to parse.
	 * @return the {@code ClockTime}.
	 * @throws ParseException
	 *             stating what is the reason for the exception.
	 */
	public static ClockTime parse(String str) throws ParseException {
		// Units missing from the input stay 0, so "7" parses as 7:0:0 and "7.30" as 7:30:0.
		int hours = 0;
		int minutes = 0;
		int seconds = 0;

		// Allows 'human' object representation to be passed in
		// using a "." as separator.
		String strWithColon = str.replaceAll("\\.", ":");
		// Units after the third are read but ignored. No range check is made, so "25:61:99" is
		// kept as given.
		String[] hms = strWithColon.split(":");

		// Holds the unit being parsed, so the message below can name the one that failed.
		String unit = "";
		try {
			for (int i = 0; i < hms.length; i++) {
				unit = hms[i];
				switch (i) {
				case 0:
					hours = Integer.parseInt(unit);
					break;
				case 1:
					minutes = Integer.parseInt(unit);
					break;
				case 2:
					seconds = Integer.parseInt(unit);
					break;
				default:
					break;
				}
			}
		} catch (NumberFormatException e) {
			// A bad unit ends parsing without an exception. Units parsed before it are kept and
			// the rest stay 0, so "7:xx:10" gives 7:0:0.
			System.out.println("RolloverTime Parsing issue at:" + str + ", on:" + unit);
		}
		return new ClockTime(hours, minutes, seconds);
	}

	/**
	 * The Class ParseException. Thrown when the {@code ClockTime} class is parsing a
	 * string representation into an object
	 */
	public static class ParseException extends Exception {

		/** serial. */
		private static final long serialVersionUID = -1211957034942374844L;

		public ParseException(String reason) {
			super(reason);
		}
	}
}
