package com.cyvira.cloudstore.dto;

/**
 * This interface is implemented by Cloud Store Schema entities that are versioned.
 */
public interface CloudSupportVersioning {

	/**
	 * Version string of the entity; implementers decide whether it is marshalled.
	 */
	public String getVersion();

	public void setVersion(String version);

}
