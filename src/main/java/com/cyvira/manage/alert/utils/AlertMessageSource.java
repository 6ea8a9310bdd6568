package com.cyvira.manage.alert.utils;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class AlertMessageSource {

   
    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertMessageSource.class);

    @Autowired
    private MessageSource messageSource;
    /**
     * Non-greedy, so "{a} and {b}" gives the keys "a" and "b" rather than one key spanning both.
     */
    private Pattern pattern = Pattern.compile("\\{(.*?)\\}");
    
    /**
     * Alert title and description may conatin parameter keys in format {key_name}. Fetch resource ids for title and description 
     * and extract all parameter keys
     * @param titleId
     * @param descriptionId
     * @param locale
     * @return unique set of all parameter keys in title and description
     */
    public Set<String> getParamKeys(String titleId, String descriptionId, Locale locale) {
    	String titleMessage = messageSource.getMessage(titleId, null, locale);
    	String descriptionMessage = messageSource.getMessage(descriptionId, null, locale);
    	// The two messages are joined only to scan them together; a brace opened at the end of the
    	// title could pair with one closed in the description.
    	String concatenatedMessage = titleMessage + descriptionMessage;
    	Matcher matchPattern = pattern.matcher(concatenatedMessage); 
    	// A set, so a key used in both title and description is returned once.
    	Set<String> keys = new HashSet<>();
    	while (matchPattern.find()) {
    	  keys.add(matchPattern.group(1));
    	}
    	return keys;
    }
    
    public String getMessage(String code, Map<String, String> params, Locale locale) {
    	
    	LOGGER.debug("Getting alert message for locale: " + locale);
		String message = messageSource.getMessage(code, null, locale);
		
		if(params != null) {
			for (Map.Entry<String, String> paramMap : params.entrySet()) {
				// Every occurrence of {key} is replaced literally, not as a regex; placeholders
				// with no entry in params stay in the text.
				message = message.replace("{" + paramMap.getKey() + "}", paramMap.getValue());
			}
		}
		
		return message;
    }
    
    public String getAlertTitle(int titleId, Map<String, String> params, Locale locale) {
	    // Builds the key as manage.data.alert.<id>.title, for example manage.data.alert.12.title.
	    return getMessage("manage.data.alert." + titleId + ".title", params, locale);
    }
    
    public String getAlertDescription(int descriptionId, Map<String, String> params, Locale locale) {
	    return getMessage("manage.data.alert." + descriptionId + ".description", params, locale);
    }
    
    public String getMessage(String code, Object [] args, String defaultMessage, Locale locale) {
        return messageSource.getMessage(code, args, defaultMessage, locale);
    }
    
    public String getMessage(String code, Object [] args, Locale locale) {
        return messageSource.getMessage(code, args, locale);
    }
    
    public String getMessage(String code, Locale locale) {
        return  messageSource.getMessage(code, null, locale);
    }
    
    /**
     * Looks up the localized error message for a status code.
     *
     * @param statusCode
     * @param locale
     * @return the message, or an empty string if none is defined
     */
	public String getLocalizedErrorMessage(int statusCode, Locale locale) {
		
		String errorMsgText = null;
		
		LOGGER.debug("Getting error message for status code: "+statusCode + ", locale: "+locale);
		// The empty default means an undefined code yields "" instead of an exception.
		errorMsgText = messageSource.getMessage(String.valueOf(statusCode), null, "", locale);
		
		LOGGER.debug("Found error message [" + errorMsgText + "] for status code: "+statusCode);
		
		return errorMsgText;
	}
}
