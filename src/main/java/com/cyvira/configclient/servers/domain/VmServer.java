/*
 * Holds the connection settings for one virtualization server, with bean-validation annotations
 * giving the limits on each field. The name and user setters trim their input, so a null argument
 * to either throws NullPointerException. The password is copied on the way in and on the way out.
 * The port starts at 443, and setDefaultPort replaces it with a type-specific value, so call it
 * after the type is set.
 */
package com.cyvira.configclient.servers.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbenums.domain.enums.VmServerType;

import java.util.Arrays;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class VmServer {
	public static final int DEFAULT_PORT = 443;
	public static final int NUTANIX_PRISM_DEFAULT_PORT = 9440;
	public static final int VMWARE_GUEST_VM_DEFAULT_PORT = 0;

	@NotNull(message = "common.error.IsNull")
	@Size(min = 1, max = 256, message = "common.error.InvalidSize")
	private String serverName;

	@NotNull(message = "common.error.IsNull")
	private VmServerType vmType;

	@NotNull(message = "common.error.IsNull")
	@Size(min = 1, message = "common.error.InvalidSize")
	private String userId;

	@NotNull(message = "common.error.IsNull")
	@Size(min = 1, message = "common.error.InvalidSize")
	private char[] password;

	@Min(0)
	private int port = DEFAULT_PORT;
	@Size(min = 1, max = 256)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String proxy;
	
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private boolean validate=true;
	
	@JsonIgnore
	public boolean getIsValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName.trim();
	}

	public VmServerType getVmType() {
		return vmType;
	}

	public void setVmType(VmServerType vmType) {
		this.vmType = vmType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId.trim();
	}

	public char[] getPassword() {
		// Returns a copy, so a caller that edits or wipes the result leaves the stored password
		// untouched; returns null if no password was ever set.
		return password != null ? password.clone() : null;
	}

	public void setPassword(char[] password) {
		// A null argument keeps whatever password was stored before.
		if (password != null) {
			this.password = password.clone();
		}
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setDefaultPort() {
		// Only a port still equal to DEFAULT_PORT is replaced. Example: type
		// NUTANIX_ACROPOLIS_CLUSTER with port 443 becomes 9440, and an explicitly set 8443 stays
		// 8443. Any other type keeps 443.
		if ((DEFAULT_PORT == port) && (null != vmType)) {
			if (vmType.equals(VmServerType.NUTANIX_ACROPOLIS_CLUSTER)) {
				port = NUTANIX_PRISM_DEFAULT_PORT;
			} else if (vmType.equals(VmServerType.VMWARE_GUEST_VIRTUAL_MACHINE)) {
				port = VMWARE_GUEST_VM_DEFAULT_PORT;
			}
		}
	}

	public void resetPassword() {
		// Zeroes the old array before dropping it, so the secret does not stay in memory in that
		// array; getPassword then returns an empty array.
		Arrays.fill(this.password, (char) 0);
		this.password = new char[0];
	}
}
