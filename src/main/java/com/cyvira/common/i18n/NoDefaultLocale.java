/*
 * Resource bundle control whose fallback locale is null, so lookups never fall back to the JVM
 * default locale.
 */
package com.cyvira.common.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

public class NoDefaultLocale extends ResourceBundle.Control {
	
	@Override 
	public Locale getFallbackLocale(String baseName, Locale locale )
	{ 
		return null; 
	}

}
