package com.cyvira.logging.vxul.core;

import java.util.EventListener;

/**
 * Listener interface to be implemented by any object that wishes to be notified
 * of rollovers of a {@link LogFile}.
 */
public interface RolloverListener extends EventListener {

	/**
	 * notification callback, called before the log file rolls over.
	 * 
	 * @param logFile
	 *            the log file about to roll over
	 */
	public void prepareToRoll(LogFile logFile);

	/**
	 * notification callback, called after the log file has rolled over.
	 * 
	 * @param logFile
	 *            the log file that has rolled over
	 */
	public void hasRolled(LogFile logFile);

}
