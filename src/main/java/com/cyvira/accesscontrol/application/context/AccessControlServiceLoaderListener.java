/*
 * Servlet listener that, when the web application starts, pulls its RoleDao from the current
 * Spring context and registers a new AccessControlService with the facade singleton.
 */
package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class AccessControlServiceLoaderListener implements ServletContextListener {

  @Autowired
  private RoleDao roleDao;

  /* Wires this listener from the current Spring context, then registers the access control service */
  @Override
  public void contextInitialized(ServletContextEvent sce) {
    SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
    // Must follow the injection call, because before it roleDao is null and the service would fail
    // on its first namespace lookup.
    AccessControlFacade.getInstance().registerService(new AccessControlService(roleDao));
  }

  @Override
  public void contextDestroyed(ServletContextEvent sce) {

  }
}
