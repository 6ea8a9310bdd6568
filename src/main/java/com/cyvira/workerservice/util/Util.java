/*
 * Routes error messages to NBSLUtil's error log at ERROR severity through one shared static
 * instance.
 */
package com.cyvira.workerservice.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;

public class Util
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(Util.class);
    
	private static final NBSLUtil NBSL_UTIL = new NBSLUtil();
	
	public static void logToErrorLog(String msg)
	{
		try 
		{
			NBSL_UTIL.logToErrorLog(msg, NBSLUtil.LogSeverity.ERROR);
		} catch (NBSLException e) 
		{
			// A failed write is only logged here, never rethrown, so callers cannot detect it.
			LOGGER.error(e.getMessage(), e);	
		}
	}

}
