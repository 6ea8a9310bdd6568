package com.cyvira.common.exception;

import com.cyvira.common.i18n.LocalizedResources;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * ExceptionUtil class used to get the translated error message and 
 * will be maintained across all product suite.
 *
 */
public class ExceptionUtil {

	/**
	 * 
	 * This function returns the translated error message based on the parameters.
	 * @param bundle -  fully qualified base class name in which resource is stored, such as "com.cyvira.common.exception.OpscenterCommonExceptionMessages"
	 * @param errorCode - errorcode of the message
	 * @param locale - Locale, such as Locale.ENGLISH
	 * @param messageArgs - variable arguments which will be used in resource value, such as "blabla {0} blabla {1}" will be converted into "blabla 1 blabla ABC", where in messageArgs are 1 and ABC
	 * @return Translated error message
	 */
	public static String getTranslatedMessage(String bundle, final int errorCode,
			Locale locale, final Object... messageArgs) {

		// The key prefix is fixed for every bundle, for example errorCode 10001 looks up
		// "OpsCenterMessages_10001".
		String key = "OpsCenterMessages" + '_' + errorCode;
		LocalizedResources rscUtil = LocalizedResources.getInstance();
		
		return rscUtil.getString(bundle, locale, key, messageArgs);

	}

    /***
     * Returns  string for the message pattern setup with the arguments which are
     * passed
     *
     * @param messagepattern - Message pattern
     * @param args - Arguments used to setup the message
     * @return string
     */
    public static String getMessage(String messagepattern, Object... args)
    {
        // Standard MessageFormat rules apply, so a single quote in the pattern has to be doubled
        // to appear literally.
        return MessageFormat.format(messagepattern, args);
    }

}
