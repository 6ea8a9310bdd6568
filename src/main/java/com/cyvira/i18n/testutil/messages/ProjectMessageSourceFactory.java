/*
 * Builds a PropertiesMessageSource for one project by reading messages/<project>.properties and
 * its per-language variants from the classpath, one Properties per supported locale. Locales whose
 * file is absent are left out of the map, so the resulting source rejects them.
 */
package com.cyvira.i18n.testutil.messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.springframework.context.MessageSource;

public class ProjectMessageSourceFactory {
	
	public static final List<Locale> SUPPORTED_LOCALES = Collections.unmodifiableList(
			Arrays.asList(Locale.ROOT, Locale.ENGLISH, Locale.FRENCH, Locale.JAPANESE, Locale.CHINESE));
	
	public MessageSource getMessageSource(String project) throws IOException {
		Map<Locale, Properties> propertiesMap = new HashMap<Locale, Properties>();

		for (Locale locale : SUPPORTED_LOCALES) {
			StringBuilder propertiesLocBuilder = new StringBuilder();
			propertiesLocBuilder.append("messages/").append(project);
			
			// Locale.ROOT prints as an empty string, so it maps to the unsuffixed file; French
			// gives messages/<project>_fr.properties.
			if (!locale.toString().isEmpty()) {
				propertiesLocBuilder.append("_").append(locale.toString());
			}
			
			propertiesLocBuilder.append(".properties");
			
			// There is no leading slash because class-loader paths are relative to the classpath
			// root; a missing file yields null and is skipped.
			InputStream propertiesStream = 
					this.getClass().getClassLoader().getResourceAsStream(propertiesLocBuilder.toString());
			
			if (propertiesStream != null) {
				try {
					
					Properties localeProperties = new Properties();
					
					// The UTF-8 reader lets the files hold non-ASCII text directly rather than
					// only as escapes.
					localeProperties.load(new InputStreamReader(propertiesStream, "UTF-8"));
					localeProperties.load(propertiesStream);
					
					propertiesMap.put(locale, localeProperties);
				} finally {
					propertiesStream.close();
				}
			}
		}
		
		return new PropertiesMessageSource(propertiesMap);
	}
}
