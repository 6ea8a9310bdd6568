/*
 * Spring repository bean that configures the shared DiscoveryDaoImpl with a cloud asset-discovery
 * request template and a terminator string, then leaves all work with the connector to the parent.
 */
package com.cyvira.discovery.cloud.dao;

import com.cyvira.discovery.dao.DiscoveryDaoImpl;
import com.cyvira.socket.bprd.nbcs.NBCSConnector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository ("cloudDiscoveryDaoImpl")
public class CloudDiscoveryDaoImpl extends DiscoveryDaoImpl {
        private static final String XML_REQUEST_STR
                        = "<AssetDiscovery EOD=\"26\" ><Iteration>cloud://%s</Iteration>"
                                        + "<OutputFormat>json</OutputFormat></AssetDiscovery>";

        private static final String XML_TERMATION_STR = "/AssetDiscovery>";

        @Autowired
        public CloudDiscoveryDaoImpl (NBCSConnector nbCSConnector) {
                super(nbCSConnector, XML_REQUEST_STR, XML_TERMATION_STR);
        }
}
