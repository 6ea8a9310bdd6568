/*
 * Spring repository bean, picked by name in CloudDiscoveryNowServiceHelper, that configures
 * DiscoveryDaoImpl the same way as the scheduled cloud DAO but with a template that also carries
 * an empty Discovernow element.
 */
package com.cyvira.discovery.cloud.dao;

import com.cyvira.discovery.dao.DiscoveryDaoImpl;
import com.cyvira.socket.bprd.nbcs.NBCSConnector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository ("cloudDiscoveryNowDaoImpl")
public class CloudDiscoveryNowDaoImpl extends DiscoveryDaoImpl {
        // Same as the scheduled cloud template except for the added empty Discovernow element
        // between Iteration and OutputFormat.
        private static final String XML_REQUEST_NOW_STR = "<AssetDiscovery EOD=\"26\" ><Iteration>cloud://%s</Iteration>"
                        + "<Discovernow></Discovernow>"
                        + "<OutputFormat>json</OutputFormat></AssetDiscovery>";

        private static final String XML_TERMATION_STR = "</AssetDiscovery>";

        @Autowired
        public CloudDiscoveryNowDaoImpl (NBCSConnector nbCSConnector) {
                super(nbCSConnector, XML_REQUEST_NOW_STR, XML_TERMATION_STR);
        }
}
