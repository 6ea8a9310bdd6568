/*
 * Wraps a list of HostDbInfo entries that starts empty; setHosts replaces it with the caller's
 * list as given, without copying.
 */
package com.cyvira.security.certificate.beans;

import java.util.ArrayList;
import java.util.List;

public class HostDbInfoResponse {
	List<HostDbInfo> hosts;
	
	public HostDbInfoResponse() {
		hosts = new ArrayList<HostDbInfo>();
	}

	public List<HostDbInfo> getHosts() {
		return hosts;
	}

	public void setHosts(List<HostDbInfo> hostList) {
		this.hosts = hostList;
	}



}
