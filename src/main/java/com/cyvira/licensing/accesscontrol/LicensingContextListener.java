/*
 * Registers the capacity and smart-meter access-control configurations with the shared
 * AccessControlFacade when the web application starts, so their namespaces, operations and grants
 * are supplied through this listener's startup hook.
 */
package com.cyvira.licensing.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.licensing.capacity.accesscontrol.CapacityAccessControlConfiguration;
import com.cyvira.licensing.smartmeter.accesscontrol.SmartMeterAccessControlConfiguration;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class LicensingContextListener implements ServletContextListener
{

    @Override
    public void contextInitialized(ServletContextEvent sce)
    {
        // Capacity is registered before smart meter, and each call fetches the facade instance
        // afresh; nothing is done at shutdown.
        AccessControlFacade.getInstance().registerService(new CapacityAccessControlConfiguration());
        AccessControlFacade.getInstance().registerService(new SmartMeterAccessControlConfiguration());
    }
    @Override
    public void contextDestroyed(ServletContextEvent sce)
    {
    }
}
