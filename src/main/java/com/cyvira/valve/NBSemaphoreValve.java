/*
 * Answers requests for which the parent SemaphoreValve could not get a permit with a 503 status
 * and a fixed JSON body. It also logs each such request to standard output with a timestamp, and
 * leaves permit handling itself to the parent.
 */
package com.cyvira.valve;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.SemaphoreValve;

/**
 * Semaphore valve that answers with a JSON "service unavailable" error <br>
 * when no permit is available for the request.
 *
 */
public class NBSemaphoreValve extends SemaphoreValve {
		
	
	private static final int EC_SERVER_BUSY = 8625;
	private static final String EC_SERVER_BUSY_MSG = "Server is unavailable to process the request. Please try later.";
	/**
	 * Built once from the two constants above, with the code quoted as a string:
	 * {"errorCode":"8625","errorMessage":"Server is unavailable ..."}.
	 */
	private final static String SERVICE_UNAVAILABLE_JSON = "{\"errorCode\":\"" + EC_SERVER_BUSY + "\",\"errorMessage\":\"" + EC_SERVER_BUSY_MSG + "\"}";
	private final static String CONTENT_TYPE = "application/json";
	
	public NBSemaphoreValve() {
		print("Initializing the CyviRa Web Service Concurrency Control Valve.");
	}
	
	@Override
	public boolean controlConcurrency(Request request, Response response) {
		// Delegates unchanged, so the parent decides which requests must hold a permit.
		return super.controlConcurrency(request, response); }
	
	/**
	 * SemaphoreValve calls this when no permit was obtained. It writes the whole reply itself, and
	 * flushBuffer commits the response so later code cannot change its status or headers.
	 */
	public void permitDenied(Request request, Response response) throws IOException, ServletException {
	  	 print("Web Server is busy at the moment. Need to wait for processing the request with URI: " + request.getRequestURL()
	  	 + " Method :" + request.getMethod());
	  	 HttpServletResponse res = response.getResponse();
			res.setContentType(CONTENT_TYPE);
			res.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			res.getWriter().println(SERVICE_UNAVAILABLE_JSON);
			res.flushBuffer();
       }
	
	 private void print(String message){
		 
		 // Each line starts with epoch milliseconds and the runtime class name, so a subclass logs
		 // under its own name.
		 System.out.println(System.currentTimeMillis() + " : " + getClass().getName() + " : " + message);
	 }
}
