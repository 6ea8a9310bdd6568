/*
 * Composite servlet context listener that passes startup events to the wrapped listeners in array
 * order and shutdown events in reverse order, so the first listener started is the last one
 * stopped.
 */
package com.cyvira.common.web.config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class OrderedServletContextListener implements ServletContextListener {

  private ServletContextListener[] contextListeners;

  /**
   * Initialize with an array of listeners.
   * 
   * @param listeners Array of listeners to wrap.
   */
  public OrderedServletContextListener(final ServletContextListener[] listeners) {
    if (listeners != null) {
      // Cloned so that later changes to the caller's array cannot reorder or replace the wrapped
      // listeners; the listener objects themselves are shared.
      contextListeners = listeners.clone();
    }else{
      contextListeners = null;
    }
  }

  @Override
  public void contextInitialized(final ServletContextEvent servletContextEvent) {
    System.out.println("9 OrderedServletContextListener::contextInitialized() called. Time: "
        + LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
    for (int i = 0; i < contextListeners.length; i++) {
      contextListeners[i].contextInitialized(servletContextEvent);
    }
  }

  @Override
  public void contextDestroyed(final ServletContextEvent servletContextEvent) {
    // Reverse order: for listeners A, B, C, destruction runs C, then B, then A.
    for (int i = contextListeners.length - 1; i >= 0; i--) {
      contextListeners[i].contextDestroyed(servletContextEvent);
    }
  }
}
