package com.cyvira.discovery.vmware.dao;

import com.cyvira.discovery.dao.DiscoveryDaoImpl;
import com.cyvira.socket.bprd.nbcs.NBCSConnector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("vmwareDiscoveryDaoImpl")
public class VMwareDiscoveryDaoImpl extends DiscoveryDaoImpl {
    /**
     * A single character 0x1A (26), matching the EOD="26" attribute in the request template.
     */
    private static final String XML_TERMINATION_STR = new String(new char[]{0x1A});
    private static final String XML_REQUEST_STR =
        "<AssetDiscovery EOD=\"26\">" +
            "<Iteration>" + "vmware" + "://%s" + "</Iteration>" +
            "<OutputFormat>" + "json" + "</OutputFormat>" +
            "<NoEmbedInXml/>" +
            "<DiscoveryId>" + "anId" + "</DiscoveryId>" +
            "</AssetDiscovery>";

    /**
     * Returns new instance of VMwareDiscoveryDaoImpl class
     * <P>
     * Passes the VMware specific request template and termination string to DiscoveryDaoImpl.
     * </P>
     *
     * @param nbcsConnector handles connection to discover vmware assets
     * @see NBCSConnector
     */
    @Autowired
    public VMwareDiscoveryDaoImpl(NBCSConnector nbcsConnector) {
        // The template and terminator are fixed per workload, and the parent class uses them for
        // every request.
        super(nbcsConnector, XML_REQUEST_STR, XML_TERMINATION_STR);
    }
}
