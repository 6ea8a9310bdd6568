package com.cyvira.config.config;

import com.cyvira.logging.util.WebServiceLoggerConfigurator;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Sets up web service logging when the servlet context starts and stops it when the context ends.
 */
public class CMLogListener implements ServletContextListener
{
	/**
	 * Logging identifier passed to the logger configurator; changing it changes which log
	 * configuration this service uses.
	 */
	private static final int OID = 483;

	/**
	 * Default Constructor.
	 */
	public CMLogListener()
	{
		super();
	}

	/**
	 * Configure logging while the context is being created.
	 * @param servletContextEvent - microService context
	 */
	public void contextInitialized(ServletContextEvent servletContextEvent)
	{
		configureLogging();
	}

	/**
	 * Configure CM-Server logging for this service's OID.
	 */
	private void configureLogging()
	{
		WebServiceLoggerConfigurator.configureWebServiceLogging(OID);
	}

	/**
	 * Shutdown all the loggers when context is destroyed(undeploying/shut down of MicroServer)
	 * @param servletContextEvent - MicroServer context
	 */
	public void contextDestroyed(ServletContextEvent servletContextEvent)
	{
		// Stops all loggers at once so no logging threads outlive the undeployed context.
		WebServiceLoggerConfigurator.shutdownNow();
	}
}
