/*
 * Answers how to reach a virtual machine, giving the connection protocol and user name as a
 * virtualMachineConfigurationDetails resource, and leaves null fields out.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@JsonInclude(Include.NON_NULL)
@Type(AppConfigurationResourceType.VM_CONNECT_RESPONSE_TYPE)
public class ConnectVMConfDetailsResponseDTO extends CyviRaResource {
	@Id
	private String id;

	/**
	 * With these defaults, a response built without setters still reports "SSH" and "NA", while
	 * setting either field to null removes it from the output.
	 */
	private String  vmConnectionProtocol = "SSH";   
	private String  userName = "NA";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the vmConnectionProtocol
	 */
	public String getVmConnectionProtocol() {
		return vmConnectionProtocol;
	}
	/**
	 * @param vmConnectionProtocol the vmConnectionProtocol to set
	 */
	public void setVmConnectionProtocol(String vmConnectionProtocol) {
		this.vmConnectionProtocol = vmConnectionProtocol;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
