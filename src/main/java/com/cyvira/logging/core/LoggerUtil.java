/*
 * Masks secrets in log messages before they are written. One method blanks the first password
 * value that follows a JSON password key; the other replaces every token of three dot-joined
 * URL-safe segments, where the first has exactly 36 characters, with asterisks. Both return an
 * empty string for null or empty input.
 */
package com.cyvira.logging.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Utility class for Logger
 *
 */
public class LoggerUtil {
	public static final int JWT_HEADER_LENGTH = 36;
	/**
	 * Not anchored, so a match can sit anywhere inside a longer message, and replaceAll below
	 * handles each occurrence.
	 */
	public static final String JWT_FORMAT_REGEX = "[0-9A-Za-z\\-\\_]{" + JWT_HEADER_LENGTH + "}+\\.[0-9A-Za-z\\-\\_]+\\.[0-9A-Za-z\\-\\_]+";
	public static final String MASKING_SEQUENCE = "*****";
	
	private static Pattern jwtPattern = Pattern.compile(JWT_FORMAT_REGEX);
	
	private static final String PASSWORD_STRING_START = "Password\":\"";
	private static final String PASSWORD_STRING_END = "\"";

	private LoggerUtil() {
	}

	/**
	 * 
	 * @param message
	 *            log message
	 * @return Agent less masked log message
	 */
	public static String getAgentlessMaskedLogMessage(Object message) {
		String retMessage = message != null ? message.toString() : "";
		if (retMessage.isEmpty()) {
			return retMessage;
		}

		// Only the first occurrence is masked; later password keys in the same message are left as
		// they are.
		int i = retMessage.indexOf(PASSWORD_STRING_START);

		if (-1 != i) {
			// Skips the 11-character key, so for {"Password":"abc"} start points at 'a' and the
			// closing quote gives end; the result is {"Password":"*****"}.
			int start = i + PASSWORD_STRING_START.length();
			// The value ends at the first closing quote; without it the
			// message is returned unchanged.
			int end = retMessage.indexOf(PASSWORD_STRING_END, start);

			if (-1 != end) {
				StringBuilder sb = new StringBuilder(retMessage);
				// An empty value gives start equal to end, so the mask is inserted between the
				// quotes.
				sb.replace(start, end, MASKING_SEQUENCE);
				return sb.toString();
			}
		}
		return retMessage;
	}

	/**
	 * 
	 * @param message
	 *            log message
	 * @return JWT masked log message
	 */
	public static String getJWTMaskedLogMessage(Object message) {
		String retMessage = message != null ? message.toString() : "";
		if (retMessage.isEmpty()) {
			return retMessage;
		}

		Matcher matcher = jwtPattern.matcher(retMessage);

		// Each whole match, all three segments, becomes "*****", so the surrounding quotes and
		// text stay in place.
		retMessage = matcher.replaceAll(LoggerUtil.MASKING_SEQUENCE);

		return retMessage;
	}
	
	 /**
	  * Prints the masked form of a sample policy message to standard output.
	  */
	 public static void main (String[] args)
	    {
                 String getJWTMaskedLogMessage = "Policy JSON: [[{\"clientName\":\"50c82a13-e8cb-4103-82bd-cfdd4e5d7189\",\"policyName\":\"SLO_ENGINE_MANAGED+29d0de5f-dda8-460a-9781-e5cef157c1ed_2f91f2a0-5986-47fa-a259-33d6d68b0c71\",\"jwt\":{\"jwt\":\"HEADERPLACEHOLDERHEADERPLACEHOLDER00.PAYLOAD_PLACEHOLDER.SIGNATURE_PLACEHOLDER\",\"apiPermission\":\"MANAGE_POLICIES\"}}]],1,(0|)";
                 System.out.println(getJWTMaskedLogMessage(getJWTMaskedLogMessage));
                }
}
