/*
 * Watches Tomcat server lifecycle events to publish startup facts and to require that every webapp
 * starts. Before init it inspects the named web-services service's connector on port 3652 and
 * publishes a CA usage code as a system property. After start it walks every service's container
 * tree and writes the port of each connector with clientAuth NONE to a port file, then makes the
 * file readable. It stops the server if any container is not STARTED. Before destroy it deletes
 * that port file. It must be registered on the Server, since each handler casts the event source
 * to Server.
 */
package com.cyvira.startuplistener;

import com.cyvira.paths.PathConfig;
import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.apache.catalina.Container;
import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.LifecycleState;
import org.apache.catalina.Server;
import org.apache.catalina.Service;
import org.apache.catalina.connector.Connector;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;
import org.apache.tomcat.util.net.SSLHostConfig;

public class WebappStartupLifecycleListener implements LifecycleListener {

    private static final Log LOG = LogFactory.getLog(WebappStartupLifecycleListener.class);

    public static final String CATALINA_NB_WEB_SERVICES_NAME = "Catalina_CyviRa_Web_Services";
    /**
     * Property name only; publishCASupport writes its value as a decimal string.
     */
    public static final String SETTING_CAUSAGE = "causage.secSetting"; // -1 undetermined, 0 NBCA, 1 ECA_NBCA, 2 ECA.

    @Override
    public void lifecycleEvent(LifecycleEvent le) {
        // Event types are matched by exact string; this branch sits outside the if/else below, but
        // the types differ, so at most one branch runs per event.
        if (le != null && le.getType().equals(Lifecycle.BEFORE_INIT_EVENT)) {
            Server server = (Server)le.getLifecycle();
            for (Service service : server.findServices()) {
                LOG.debug ("checking service "+ service.getName());
                if(service.getName().equalsIgnoreCase(CATALINA_NB_WEB_SERVICES_NAME))
                {
                    publishCASupport(service);
                }
            }
        }

        if (le != null && le.getType().equals(Lifecycle.AFTER_START_EVENT))
        {
            // Starts true and is ANDed with each service's result, so one non-started container
            // anywhere makes it false; &= still evaluates every service, so all failures get
            // logged and the port file is still written.
            boolean isStarted = true;

            Server server = (Server)le.getLifecycle();
            for (Service service : server.findServices()) {
                LOG.debug ("checking service "+ service.getName());
                isStarted &= checkContainerStartedRecursive(service.getContainer());

                if(service.getName().equalsIgnoreCase(CATALINA_NB_WEB_SERVICES_NAME))
                {
                    publishTPCAConnectorPort(service);
                }
            }

            if(isStarted) {
                LOG.info ("All webapps started properly.");
            }else {
                LOG.error("One or more components failed to start. Shutting down.");
                shutdownWebServer(server);
            }
        }
        else if(le != null && le.getType().equals(Lifecycle.BEFORE_DESTROY_EVENT))
        {
            LOG.debug("deleting file:" + PathConfig.TP_CONNECTOR_PORT_FILE_NAME);
            deleteTPPortFile();
        }
    }

    /**
     * Returns true only if this container and every descendant are STARTED; the non-short-circuit
     * &= visits all children, so each failed container is logged at error level.
     */
    private boolean checkContainerStartedRecursive(Container container)
    {
        boolean isStarted = container.getState().equals(LifecycleState.STARTED);
        if (isStarted){
            LOG.debug("container " + container.getName() + " is " + container.getState());
        }else {
            LOG.error("container " + container.getName() + " is " + container.getState());
        }
        for (Container child : container.findChildren()) {
            isStarted &=checkContainerStartedRecursive(child);
        }
        return isStarted;
    }

    /**
     * Stops, then destroys, the server; if either call throws, the JVM exits with status 1 through
     * forceExit.
     */
    void shutdownWebServer(Server server){
        // If component does not start properly then shutdown webserver forcefully.
        try {
            server.stop();
            server.destroy();
        } catch (Exception e) {
            LOG.error("Failed to stop gracefully. Forcefully exiting.", e);
            forceExit();
        }
    }

    /**
     * Ends the whole JVM, not just Tomcat, with exit status 1.
     */
    void forceExit() {
        System.exit(1);
    }

    /*
     * Publish third party connector port to the third party connector port file.
     */
    private void publishTPCAConnectorPort(Service service)
    {
         // Each connector whose clientAuth reads NONE, compared case-insensitively, rewrites the
         // port file, so with several such connectors the last one found wins.
         for (Connector connector : service.findConnectors()) {
         Object clientAuth = connector.getProperty("clientAuth");
     if ( clientAuth.toString().equalsIgnoreCase("NONE"))
             {
                 // getLocalPort reports the port actually bound, which is available here because
                 // this runs on AFTER_START.
                 Integer tpPort = connector.getLocalPort();
                 LOG.debug("updating file with third party connector port:" + tpPort);
         createTPPortFile(tpPort);
                 setWorldReadableTPPortFile();
            }
        }
    }

    private void createTPPortFile(Integer tpPort)
    {
        PrintWriter writer = null;
        try {
            // PrintWriter creates or truncates the file, so it ends up holding exactly one line
            // such as tpPort=8443.
            writer = new PrintWriter(PathConfig.TP_CONNECTOR_PORT_FILE_NAME, "UTF-8");
            writer.println("tpPort=" + tpPort.toString());
            LOG.info("updated file:" + PathConfig.TP_CONNECTOR_PORT_FILE_NAME + " with third party connector port:" + tpPort);
        }
        catch (FileNotFoundException | UnsupportedEncodingException e)
        {
            // Errors are logged rather than thrown, so startup continues without the file.
            LOG.error("Exception in writing third party connector port into file:",e);
        }
        finally {
            if (null != writer )
            {
                writer.close();
            }
        }
    }

    private void setWorldReadableTPPortFile()
    {
        try {
            // Permissions are changed only on Unix; elsewhere the file keeps its default access.
            if (PathUtil.isUnix())
            {
                 File tpPortFile = new File(PathConfig.TP_CONNECTOR_PORT_FILE_NAME);
                 // rw-r--r-- lets the owner write and every other user read the file.
                 Files.setPosixFilePermissions(tpPortFile.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
                 LOG.info("Sucessfully set world readable permission:" + PathConfig.TP_CONNECTOR_PORT_FILE_NAME);
            }
        }
        catch (IOException e)
        {
            LOG.error("Exception in setting world readable permission for tp_port_file:", e);
        }
   }

   private void deleteTPPortFile()
   {
        try {
                // Files.delete throws if the file is absent, for example when no connector had
                // clientAuth NONE; that case lands in the catch and is logged.
                Files.delete(Paths.get(PathConfig.TP_CONNECTOR_PORT_FILE_NAME));
                   LOG.info("Sucessfully deleted file:" + PathConfig.TP_CONNECTOR_PORT_FILE_NAME);
           }
           catch ( IOException e)
            {
                  LOG.error("Exception in deleting third party connector port into file:",e);
           }
   }

    /*
     * Responsible for tomcat causage.secSetting determination.
     * 1. Extract sniHostname values from tomcat port 3652 connectors configuration.
     * 2. According to key value pairs determine CAusage.
     * Following are possible CAusage values.
     * -1 for undetermined CAusage.
     * 0 for NBCA.
     * 1 for ECA + NBCA.
     * 2 for ECA.
     */
    private void publishCASupport(Service service) {
        boolean isECA = false;
        boolean isNBCA = false;
        final int internalPort = 3652;
        final int NBCA = 0;
        final int ECA_NBCA = 1;
        final int ECA = 2;

        for (Connector connector : service.findConnectors()) {               
            if(connector.getPort() == internalPort)
            {
                SSLHostConfig[] sslHostConfigs = connector.findSslHostConfigs();
                if (sslHostConfigs == null || sslHostConfigs.length == 0) {
                    LOG.error("Failed to find SSLHostConfig.");
                    // Requests server stop and destroy, or a JVM exit if that fails.
                    shutdownWebServer(service.getServer());
                } else {
                    for (SSLHostConfig sslHostConfig : sslHostConfigs) {
                        if ("NBCA".equalsIgnoreCase(sslHostConfig.getHostName())) {
                            LOG.info("Found sniHostname NBCA.");
                            isNBCA = true;
                        }

                        if ("ECA".equalsIgnoreCase(sslHostConfig.getHostName())) {
                            LOG.info("Found sniHostname ECA.");
                            isECA = true;
                        }
                    }
                }
                // The break stops the scan at the first connector on port 3652, so any later
                // connector on the same port is ignored.
                break;
            }
        }

        int causage = -1; // unknown
        // Both host names give 1 and ECA alone gives 2; NBCA alone, no matching host names, or no
        // connector on 3652 all fall to the last branch and give 0.
        if (isECA && isNBCA) {
            LOG.info ("Tomcat CAusage is ECA_NBCA.");
            causage = ECA_NBCA;
        } else if (isECA) {
            LOG.info ("Tomcat CAusage is ECA only.");
            causage = ECA;
        } else {
            LOG.info ("Tomcat CAusage is NBCA only.");
            causage = NBCA;
        }
        // Published as a decimal string, for example "1" for ECA_NBCA.
        System.setProperty(SETTING_CAUSAGE, String.valueOf(causage));
    }
}
