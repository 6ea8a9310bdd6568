/*
 * Thin service over the web-service endpoint DAO: each method passes its argument on unchanged and
 * returns whatever the DAO produces. It adds no checks of its own, so every rule and every
 * NBException comes from the DAO.
 */
package com.cyvira.config.servers.service;

import com.cyvira.config.servers.dao.WsEndpointDao;
import com.cyvira.config.servers.domain.WsEndpoint;
import com.cyvira.config.servers.domain.WsEndpointInfo;
import com.cyvira.configclient.exception.NBException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WsEndpointService {

	@Autowired
	private WsEndpointDao dao;
	
	
	public WsEndpointInfo getEndpointServerByName(String name ) throws NBException {
		return dao.getByName(name);
	}
	
	public void saveEndpointInfo(WsEndpointInfo endpointInfo) throws NBException {
		dao.saveEndpoint(endpointInfo);
	}
	
	/**
	 * URL verification starts from a bare WsEndpoint and returns the fuller WsEndpointInfo that
	 * the DAO builds, while host verification starts from an existing WsEndpointInfo.
	 */
	public WsEndpointInfo verifyEndPointUrl(WsEndpoint endpoint) throws NBException {
		return dao.verifyEndpointUrl(endpoint);
	}
	
	public WsEndpointInfo verifyEndPointHost(WsEndpointInfo endpointInfo) throws NBException {
		return dao.verifyEndpointHost(endpointInfo);
	}
	
	/**
	 * Deletion is keyed by the endpoint host string, while lookup uses the name.
	 */
	public void deleteEndpointInfo(String wsEndpointHost) throws NBException{
		dao.deleteEndpoint(wsEndpointHost);
	}

	public List<WsEndpointInfo> fetchAll() throws NBException {
		return dao.fetchAll();
	}	
	
	public void updateEndpointInfo(WsEndpointInfo wsEndpointInfo) throws NBException{
		dao.updateEndpoint(wsEndpointInfo);
	}
}
