/*
 * Reaches the embedded Catalina instance through JMX. Each public method first picks the first
 * MBean server registered in the JVM, then works on the "paf" web-module MBean or the connector
 * MBeans of the Catalina_CyviRa_PAF domain. No state is kept between calls. The three methods
 * handle failure differently. invokePafMBean only logs a missing module and wraps the other JMX
 * errors. getPafServicePort wraps every failure in UnrecoverableSystemException. findPafMBeanState
 * swallows any exception and returns MBEAN_NOT_AVAILABLE.
 */
package com.cyvira.paf.infra.service;

import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.springframework.stereotype.Service;

/**
 * This service class manages the invocation of web service mbean methods for PAF service.
 *
 **/

@Service
public class PafMBeanServerService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PafMBeanServerService.class);

    private static final String PAF_WEB_APP_NAME = "paf";

    public static final String CATALINA_PAF_WEB_SERVICES_NAME = "Catalina_CyviRa_PAF";

    /**
     * The name must match the one Tomcat registers for the /paf context on host localhost
     * character for character. Otherwise the lookups fail with InstanceNotFoundException.
     */
    private static final String PAF_WEB_APP_MBEAN_NAME =
            CATALINA_PAF_WEB_SERVICES_NAME + ":j2eeType=WebModule,name=//localhost/"
                    + PAF_WEB_APP_NAME + ",J2EEApplication=none,J2EEServer=none";

    /**
     * The trailing ",*" makes this a pattern that matches any Connector in the domain, whatever
     * its port or address keys are.
     */
    private static final String PAF_WEB_APP_CONNECTOR_MBEAN_NAME =
            CATALINA_PAF_WEB_SERVICES_NAME + ":type=Connector,*";

    private static final String STATE_ATTRIBUTE = "stateName";
    
    /**
     * Public so that callers can compare the result of findPafMBeanState against it.
     */
    public static final String MBEAN_NOT_AVAILABLE = "NOT AVAILABLE";


    /**
     * signature holds the fully qualified type names of the operation's parameters and must line
     * up with params one to one. If the module is not registered yet, the call is only logged and
     * returns normally.
     */
    public void invokePafMBean(String command, String[] signature, String[] params) {
        try {
            MBeanServer mBeanServer = getMBeanServer();
            ObjectName pafWebAppObjName = new ObjectName(PAF_WEB_APP_MBEAN_NAME);
            // The JMX API takes params before signature, the reverse of this method's own argument
            // order.
            mBeanServer.invoke(pafWebAppObjName, command, params, signature);
        } catch (InstanceNotFoundException e) {
            LOGGER.error("PAF service mbean not found (the webapp probably just hasn't started yet.)", e);
        } catch (MalformedObjectNameException | ReflectionException | MBeanException e) {
            throw new UnrecoverableSystemException(e);
        }
    }

    public Integer getPafServicePort() {
        try {
            MBeanServer mBeanServer = getMBeanServer();
            if (mBeanServer == null) {
                LOGGER.error("Could not get the MBean server");
                throw new InstanceNotFoundException("Could not get the MBean server");
            }

            //Ensure a connector is in the web service app
            ObjectName pafWebAppConnObjName = new ObjectName(PAF_WEB_APP_CONNECTOR_MBEAN_NAME);
            // A null query means no filter beyond the name pattern.
            Set<ObjectInstance> connectorMBeans = mBeanServer.queryMBeans(pafWebAppConnObjName, null);
            if (connectorMBeans.isEmpty()) {
                LOGGER.error("Did not find any connectors in service " + CATALINA_PAF_WEB_SERVICES_NAME);
                throw new InstanceNotFoundException("Could not find connector: " + PAF_WEB_APP_CONNECTOR_MBEAN_NAME);
            }
            // With several connectors, one is picked by the set's iteration order, so which port
            // is returned is not fixed.
            if (connectorMBeans.size() > 1) {
                LOGGER.warn("More connectors than expected in service " + CATALINA_PAF_WEB_SERVICES_NAME);
            }

            //Get the port number from the connector
            ObjectInstance connector = connectorMBeans.iterator().next();
            // Reads the connector's "localPort" attribute through JMX. The cast requires that
            // attribute to be an Integer.
            Integer port = (Integer) mBeanServer.
                    getAttribute(connector.getObjectName(), "localPort");

            if (LOGGER.isInfoEnabled())  {
                LOGGER.info("Port number allocated to PAF " + CATALINA_PAF_WEB_SERVICES_NAME + ": " + port);
            }
            return port;

        } catch (ReflectionException | InstanceNotFoundException | MalformedObjectNameException
                | MBeanException | AttributeNotFoundException e) {
            throw new UnrecoverableSystemException(e);
        }
    }

    /**
     * The catch covers every Exception, including a failed server lookup and a non-String
     * attribute. Both are logged only at debug level.
     */
    public String findPafMBeanState() {
        String currentState = null;
        try {
            MBeanServer mBeanServer = getMBeanServer();
            ObjectName pafWebAppObjName = new ObjectName(PAF_WEB_APP_MBEAN_NAME);
            currentState = (String) mBeanServer.getAttribute(pafWebAppObjName, STATE_ATTRIBUTE);
        } catch (Exception e) {
            LOGGER.debug("check state failed for " + PAF_WEB_APP_MBEAN_NAME, e);
        }
        //If unable to find the status, set it to not available
        return Objects.nonNull(currentState) ? currentState : MBEAN_NOT_AVAILABLE;
    }

    /**
     * Passing null to findMBeanServer returns all servers registered in this JVM. An empty list is
     * turned into InstanceNotFoundException, so callers never receive null from here.
     */
    private MBeanServer getMBeanServer() throws InstanceNotFoundException {
        List<MBeanServer> mbeanServers = MBeanServerFactory.findMBeanServer(null);
        if (mbeanServers.isEmpty()) {
            throw new InstanceNotFoundException(
                    "PafMBeanServerFactoryService: Not able to find MBeanServer");
        }
        // When more than one server is registered, the first in the factory's list wins.
        return mbeanServers.get(0);
    }
}
