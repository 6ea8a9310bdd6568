/*
 * Wraps a list of EmmHostResponse entries. The list is null until setHosts stores the caller's
 * list reference directly.
 */
package com.cyvira.config.hosts.beans;

import java.util.List;

public class HostRecordResponse {
	List<EmmHostResponse> hosts;

	public List<EmmHostResponse> getHosts() {
		return hosts;
	}

	public void setHosts(List<EmmHostResponse> hostRecord) {
		this.hosts = hostRecord;
	}

	@Override
	public String toString() {
		return "HostRecordResponse [hosts=" + hosts + "]";
	}
}
