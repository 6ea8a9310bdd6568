/*
 * Carries a request to connect virtual machines, typed as vmconnect, with a protocol and a
 * required list of key/value connection settings. Jackson ignores id and assetID. The id arrives
 * only as the JSON:API resource id, converted to Integer, and assetID must be set in code.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

@Type(AppConfigurationResourceType.VM_CONNECT_TYPE)

@JsonInclude(Include.NON_NULL)
public class ConnectVMsRequestDTO extends CyviRaResource {

	@JsonIgnore
	@Id(value = IntegerIdHandler.class)
	private Integer id;
	private String vmConnectionProtocol;
	@NotEmpty
	private List<KeyValueDTO> vmConnectionAttributesList;
	@JsonIgnore
	private String assetID;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getVmConnectionProtocol() {
		return vmConnectionProtocol;
	}

	public void setVmConnectionProtocol(String vmConnectionProtocol) {
		this.vmConnectionProtocol = vmConnectionProtocol;
	}

	public String getAssetID() {
		return assetID;
	}

	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}

	public List<KeyValueDTO> getVmConnectionAttributesList() {
		return vmConnectionAttributesList;
	}

	public void setVmConnectionAttributesList(List<KeyValueDTO> vmConnectionAttributesList) {
		this.vmConnectionAttributesList = vmConnectionAttributesList;
	}
}
