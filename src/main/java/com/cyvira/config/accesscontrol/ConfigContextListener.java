/*
 * Registers the configuration module's access-control services with the shared access-control
 * facade when the web application starts. The servlet container calls contextInitialized once at
 * startup. Each line builds a new service object and passes it to the facade singleton, so
 * registration runs in the order written. Nothing is undone at shutdown.
 */
package com.cyvira.config.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.config.accesshosts.accesscontrol.AccessHostsAccessControlConfiguration;
import com.cyvira.config.agentlesshosts.accesscontrol.AgentlessHostAccessControl;
import com.cyvira.config.dataclassifications.accesscontrol.DataClassificationAccessControlConfiguration;
import com.cyvira.config.hosts.accesscontrol.HostMappingAccessControlService;
import com.cyvira.config.hosts.accesscontrol.HostsConfigAccessControlService;
import com.cyvira.config.hosts.accesscontrol.PafHostPropertiesControlConfig;
import com.cyvira.config.mediaserver.accesscontrol.MediaServerAccessControl;
import com.cyvira.config.messagequeue.accesscontrol.MessageQueueAccessControl;
import com.cyvira.config.remoteservercacert.accesscontrol.RemoteMasterCacertServiceAccessControl;
import com.cyvira.config.resourcelimit.accesscontrol.ResourceLimitsAccessControlConfiguration;
import com.cyvira.config.servers.accesscontrol.HorizonServersAccessControlConfiguration;
import com.cyvira.config.servers.accesscontrol.MSDPAccessControl;
import com.cyvira.config.servers.accesscontrol.ServersAccessControlConfiguration;
import com.cyvira.config.servers.accesscontrol.TrustedMasterServerServiceAccessControl;
import com.cyvira.config.slps.accesscontrol.SLPAccessControlPlugin;
import com.cyvira.config.slpsettings.accesscontrol.SLPSettingsAccessControlPlugin;
import com.cyvira.config.slpwindow.accesscontrol.SLPWindowAccessControlPlugin;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ConfigContextListener implements ServletContextListener {

    /**
     * The container calls this method only if the listener is declared for the web application.
     * Any service left out of this list is never registered with the facade by this class.
     */
    public void contextInitialized(ServletContextEvent sce) {
        // the hosts' base namespace |MANAGE|HOSTS| first: other parts register under it and grant on it
        AccessControlFacade.getInstance().registerService(new HostsConfigAccessControlService());
        AccessControlFacade.getInstance().registerService(new HostMappingAccessControlService());
        AccessControlFacade.getInstance().registerService(new PafHostPropertiesControlConfig());
        AccessControlFacade.getInstance().registerService(new AccessHostsAccessControlConfiguration());
        AccessControlFacade.getInstance().registerService(new AgentlessHostAccessControl());
        AccessControlFacade.getInstance().registerService(new ResourceLimitsAccessControlConfiguration());
        AccessControlFacade.getInstance().registerService(new ServersAccessControlConfiguration());
        AccessControlFacade.getInstance().registerService(new DataClassificationAccessControlConfiguration());
        AccessControlFacade.getInstance().registerService(new MediaServerAccessControl());
        AccessControlFacade.getInstance().registerService(new TrustedMasterServerServiceAccessControl());
        AccessControlFacade.getInstance().registerService(new MSDPAccessControl());
        AccessControlFacade.getInstance().registerService(new SLPAccessControlPlugin());
        AccessControlFacade.getInstance().registerService(new RemoteMasterCacertServiceAccessControl());
        AccessControlFacade.getInstance().registerService(new MessageQueueAccessControl());
        AccessControlFacade.getInstance().registerService(new SLPWindowAccessControlPlugin());   
        AccessControlFacade.getInstance().registerService(new SLPSettingsAccessControlPlugin());  
        AccessControlFacade.getInstance().registerService(new HorizonServersAccessControlConfiguration());
    }

    /**
     * The body is empty, so registrations made at startup stay in the facade when the context is
     * destroyed.
     */
    public void contextDestroyed(ServletContextEvent sce) {
    }

}
