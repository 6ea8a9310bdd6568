/*
 * Contract for auditing a single event identified by its integer code.
 */
package com.cyvira.xml.auditing;

public interface ICloudXmlAudit {
	
	public void audit(int event);
}
