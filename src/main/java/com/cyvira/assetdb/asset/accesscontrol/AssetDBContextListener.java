/*
 * When the servlet context starts, an AssetAccessControlConfiguration is registered with the
 * shared AccessControlFacade so that its operations and grants reach access control; shutdown does
 * nothing.
 */
package com.cyvira.assetdb.asset.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class AssetDBContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent sce){
        AccessControlFacade.getInstance().registerService(new AssetAccessControlConfiguration());
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {

    }
}
