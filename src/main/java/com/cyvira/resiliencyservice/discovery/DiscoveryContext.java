/*
 * Mutable holder for one discovery pass: the VRP server, its enterprise, and the workloads,
 * vCenters and resiliency groups read from it, plus the masters API response. The getters return
 * the stored lists themselves, so callers that change them change the context.
 */
package com.cyvira.resiliencyservice.discovery;

import com.cyvira.resiliencyservice.discovery.beans.VrpEnterprise;
import com.cyvira.resiliencyservice.discovery.beans.VrpResiliencyGroup;
import com.cyvira.resiliencyservice.discovery.beans.VrpVCenter;
import com.cyvira.resiliencyservice.discovery.beans.VrpWorkload;
import com.cyvira.resiliencyservice.dto.responses.CyviRaMastersAPIResponse;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryContext {
	private String server;
	private VrpEnterprise ent;
	private List<VrpWorkload> workloads;
	private List<VrpVCenter> vCenters;
	/**
	 * Starts as an empty list, so the getter returns a non-null list until a setter replaces it.
	 * The other fields stay null until they are set.
	 */
	private List<VrpResiliencyGroup> resiliencyGroups = new ArrayList<>();
	private CyviRaMastersAPIResponse cyviRaMaster;

	public CyviRaMastersAPIResponse getCyviRaMaster() {
		return cyviRaMaster;
	}

	public void setCyviRaMaster(CyviRaMastersAPIResponse cyviRaMaster) {
		this.cyviRaMaster = cyviRaMaster;
	}

	public VrpEnterprise getEnt() {
		return ent;
	}

	public void setEnt(VrpEnterprise ent) {
		this.ent = ent;
	}

	public List<VrpWorkload> getWorkloads() {
		return workloads;
	}

	public void setWorkloads(List<VrpWorkload> workloads) {
		this.workloads = workloads;
	}

	public List<VrpVCenter> getvCenters() {
		return vCenters;
	}

	public void setvCenters(List<VrpVCenter> vCenters) {
		this.vCenters = vCenters;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public List<VrpResiliencyGroup> getResiliencyGroups() {
		return resiliencyGroups;
	}

	public void setResiliencyGroups(List<VrpResiliencyGroup> resiliencyGroups) {
		this.resiliencyGroups = resiliencyGroups;
	}

}
