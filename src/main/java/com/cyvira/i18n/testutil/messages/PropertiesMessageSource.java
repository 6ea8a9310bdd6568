/*
 * Serves messages from a fixed locale-to-Properties map, as built by ProjectMessageSourceFactory;
 * only lookup by code and arguments is supported.
 */
package com.cyvira.i18n.testutil.messages;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;

public class PropertiesMessageSource implements MessageSource {

	private Map<Locale, Properties> propertiesMap;
	
	public PropertiesMessageSource(Map<Locale, Properties> propertiesMap) {
		this.propertiesMap = propertiesMap;
	}
	
	public String getMessage(MessageSourceResolvable resolvable, Locale locale) {
		throw new UnsupportedOperationException("MessageSourceResolvable not implemented[");
	}

	public String getMessage(String code, Object[] args, Locale locale) {
		// The locale must equal a map key exactly, with no fallback, so a source holding
		// Locale.FRENCH throws for Locale.FRANCE.
		Properties localeProperties = propertiesMap.get(locale);
		
		if (localeProperties == null) {
			throw new NoSuchMessageException("No properties available for locale " + locale);
		}
		
		String rawMessage = localeProperties.getProperty(code);
		
		if (rawMessage == null) {
			throw new NoSuchMessageException("No message found for code " + code);
		}
	
		// MessageFormat runs only when arguments are given, so quoting is applied only then: It''s
		// {0} with {"x"} gives It's x, but with no arguments it comes back unchanged.
		if (args != null && args.length != 0) {
			rawMessage = new MessageFormat(rawMessage).format(args);
		}

		return rawMessage;
	}

	public String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
		throw new UnsupportedOperationException("Default message not implemented");
	}
}
