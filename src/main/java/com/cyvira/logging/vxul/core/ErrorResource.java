package com.cyvira.logging.vxul.core;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ErrorResource {
	
	public static final String LOGGING_OIDHANDLER_FLUSH_FAILED = "logging.error.oidhandler.flush.Failed";
	public static final String LOGGING_OIDHANDLER_CLOSEFILE_FAILED = "logging.error.oidhandler.closefile.Failed";
	public static final String LOGGING_OIDHANDLER_WRITEFILE_FAILED = "logging.error.oidhandler.writefile.Failed";
	public static final String LOGGING_OIDHANDLER_OPENFILE_FAILED = "logging.error.oidhandler.openfile.Failed";
	public static final String LOGGING_OIDHANDLER_DIRECTORY_INVALID = "logging.error.oidhandler.directory.Invalid";
	public static final String LOGGING_OIDHANDLER_CREATEDIRECTORY_FAILED = "logging.error.oidhandler.createdirectory.Failed";
	public static final String LOGGING_OIDHANDLER_FILEFORMATTER_FAILED = "logging.error.oidhandler.fileformatter.Failed";
	public static final String LOGGING_OIDHANDLER_RESOURCEBUNDLE_INVALID = "logging.error.oidhandler.resourcebundle.Invalid";
	public static final String LOGGING_OIDHANDLER_MESSAGEKEY_NOT_FOUND = "logging.error.oidhandler.messagekey.NotFound";

	/**
	 * Base name of the catalog, resolved against appLocale.
	 */
	private static final String LOGGING_RESOURCE_BUNDLE_NAME = "messages.logging";
	
	/**
	 * Loaded lazily on first use. It stays null after a failed load, so each later call retries
	 * the load.
	 */
	private static ResourceBundle resource = null;
	private static boolean invalidResource = false;
	private static Locale appLocale = Locale.getDefault();
	
	/**
	 * Global initialization operation: loads the message catalog.
	 */
	private static void initialize() {
		try {
			resource = ResourceBundle.getBundle(LOGGING_RESOURCE_BUNDLE_NAME, appLocale);
			invalidResource = false;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace(System.err);
			invalidResource = true;
		}
	}
	
	/**
	 * Retrieves from the message catalog and formats the error message using the
	 * parameters objects. Falls back to the key itself when the message cannot be
	 * resolved.
	 * 
	 * @param key
	 *            the error key in the resource bundle.
	 * @param obs
	 *            if the error message requires values, thay can be place in
	 *            the object list.
	 * @return the formated message from the catalog
	 */
	public static String getErrorMessage(String key, Object[] obs) {
		try {
			if (resource == null) {
				initialize();
			}
			if (invalidResource) {
				return key;
			}
			// A key missing from the catalog throws here, and the catch below returns the key
			// itself.
			String res = resource.getString(key);
			// With null parameters the catalog text is returned raw, so braces and quotes are not
			// processed by MessageFormat.
			if (obs != null) {
				res = MessageFormat.format(res, obs);
			}
			return res;
		} catch (Exception e) {
			return key;
		}
	}
}
