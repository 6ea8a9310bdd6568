package com.cyvira.webui.listener;

import com.cyvira.telemetry.NBTelemetryUnified;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

//Releases the telemetry instance when the web context is destroyed
public class WebuiContextListener implements ServletContextListener {


	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// Must run on shutdown so the telemetry singleton releases its resources with the web
		// context.
		NBTelemetryUnified.getInstance().destroy();
	} 
	
	/**
	 * Nothing is set up on start; the instance is created elsewhere on first use.
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce) {
	}

}
