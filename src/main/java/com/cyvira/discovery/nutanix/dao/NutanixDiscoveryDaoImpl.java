/*
 * Configures the shared discovery DAO base class for Nutanix AHV with the injected connector, an
 * XML request template and a termination string. The class adds no methods, so it behaves as the
 * base class does with these three values.
 */
package com.cyvira.discovery.nutanix.dao;

import com.cyvira.discovery.dao.DiscoveryDaoImpl;
import com.cyvira.socket.bprd.nbcs.NBCSConnector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("nutanixDiscoveryDaoImpl")
public class NutanixDiscoveryDaoImpl extends DiscoveryDaoImpl {
	/**
	 * The template has a single %s inside the Iteration element and requests json as the output
	 * format.
	 */
	private static final String XML_REQUEST_STR = "<AssetDiscovery EOD=\"26\" >"
			+ "<Iteration>nutanix-ahv://%s</Iteration>" + "<OutputFormat>json</OutputFormat>" + "<NoEmbedInXml/>"
			+ "<DiscoveryId>anId</DiscoveryId>" + "</AssetDiscovery>";

	private static final String XML_TERMATION_STR = "\u001a";

	@Autowired
	public NutanixDiscoveryDaoImpl(NBCSConnector mdsConnector) {
		super(mdsConnector, XML_REQUEST_STR, XML_TERMATION_STR);
	}
}
