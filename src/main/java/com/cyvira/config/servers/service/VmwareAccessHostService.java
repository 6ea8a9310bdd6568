/*
 * Spring component that returns the stored VMware access host list by handing the call straight to
 * its DAO.
 */
package com.cyvira.config.servers.service;

import com.cyvira.config.servers.dao.VmwareAccessHostDao;
import com.cyvira.config.servers.dto.VmwareAccessHostDto;
import com.cyvira.configclient.exception.NBException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VmwareAccessHostService {
	
	@Autowired
	private VmwareAccessHostDao dao;
	
	
	/**
	 * Returns the DAO's list as it is, with no filtering, access check or change.
	 */
	public List<VmwareAccessHostDto> fetchAll() throws NBException {
		return dao.fetchAll();
	}
	
	private VmwareAccessHostDto buildVmwareAccessHostInfo(String machineName) {
		VmwareAccessHostDto vmwareAccessHostDto = new VmwareAccessHostDto();
		vmwareAccessHostDto.setName(machineName);
		return vmwareAccessHostDto;
	}

}
