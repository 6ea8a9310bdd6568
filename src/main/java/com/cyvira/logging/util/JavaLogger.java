/*
 * Extends java.util.logging.Logger: each app overload logs at INFO on the logger named "app", and
 * switchOffLogging sets this instance's own level to OFF.
 */
package com.cyvira.logging.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class JavaLogger extends Logger {

	protected JavaLogger(String name, String resourceBundleName) {
		super(name, resourceBundleName);
	}
	
	public void app(final String message) {
		Logger.getLogger("app").log(Level.INFO, message);
	}
	
    public void app(final Object message, final Object diagnose) {
        // The diagnose text becomes the one parameter that fills {0} in the message.
        Logger.getLogger("app").log(Level.INFO, message.toString() ,diagnose.toString());
        
    }
    public void app(final String message, Throwable t) {
        Logger.getLogger("app").log(Level.INFO, message,t);
    }
    
    public void switchOffLogging()
    {
    	setLevel(Level.OFF);
    }
	
}
