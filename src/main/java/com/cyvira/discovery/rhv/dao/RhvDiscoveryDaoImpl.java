package com.cyvira.discovery.rhv.dao;

import com.cyvira.discovery.dao.DiscoveryDaoImpl;
import com.cyvira.socket.bprd.nbcs.NBCSConnector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * The bean name must match the qualifier used by RhvDiscoveryServiceHelper, or injection of the
 * RHV discovery DAO fails.
 */
@Repository("rhvDiscoveryDaoImpl")
public class RhvDiscoveryDaoImpl extends DiscoveryDaoImpl {

	// Discovery request template; %s is filled with the RHV server name.
	private static final String XML_REQUEST_STR = "<AssetDiscovery EOD=\"26\" ><Iteration>rhv://%s</Iteration><OutputFormat>json</OutputFormat></AssetDiscovery>";

	/**
	 * Terminating string of the XML discovery response.
	 */
	private static final String XML_TERMATION_STR = "/AssetDiscovery>";

	@Autowired
    public RhvDiscoveryDaoImpl(final NBCSConnector nbcsConnector) {
		// The request template and the response terminator are handed to the shared DAO, which
		// fills the server name into the single %s placeholder.
		super(nbcsConnector, XML_REQUEST_STR, XML_TERMATION_STR);
    }
}
