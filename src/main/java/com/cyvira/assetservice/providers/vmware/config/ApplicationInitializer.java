/*
 * On each Spring context refresh, registers this service's access-control definitions, then
 * schedules two tasks. A one-time VMware VM and VM-group migration runs 30 seconds later, and an
 * asset-to-group mapping runs first after 30 minutes and then every 30 minutes. Both tasks share
 * one static executor created when the class loads, which shutdown stops when the bean is
 * destroyed.
 */
package com.cyvira.assetservice.providers.vmware.config;

import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.vmware.util.VMwareAssetGroupMappingTask;
import com.cyvira.assetservice.providers.vmware.util.VMwareVMAndVMGroupMigrationTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * This class listens for ContextRefreshedEvent (Which means Spring application is initialized)
 * <p>
 * It performs the neccessary initialisation tasks such as registering with access control and
 * scheduling the VMware asset migration and asset-to-group mapping tasks.
 */
@Component
public class ApplicationInitializer implements ApplicationListener<ContextRefreshedEvent> {

  private static final ILogger LOGGER = LoggerFactory.getLogger(ApplicationInitializer.class);

  private static final String THREAD_POOL_NAME_PREFIX = "ASSET-VMWARE-MIGRATION-MAPPING";

  /**
   * The executor is static, so every instance of this class shares it. The static block creates it
   * once at class load.
   */
  private static NbuScheduledThreadPool threadExecutor = null;

  static {
    threadExecutor = new NbuScheduledThreadPool(1,THREAD_POOL_NAME_PREFIX, false);
  }

  @Autowired
  private VMwareAssetGroupMappingTask vMwareAssetGroupMappingTask;

  @Autowired
  private VMwareVMAndVMGroupMigrationTask vMwareVMAndVMGroupMigrationTask;

  @Autowired
  private AccessControl accessControl;
  
  @Autowired
  private AccessControlConfig accessControlConfig;

  @Override
  public void onApplicationEvent(ContextRefreshedEvent event) {
    // Registration runs first and has no try/catch. If registerService throws, the exception
    // leaves this method and neither task is scheduled.
    initializeRBAC();
    // Spring publishes ContextRefreshedEvent on every refresh, and each delivery schedules both
    // tasks again.
    vmwareAssetMigration();
    vmwareMapAssetToGroup();
  }

  private void vmwareAssetMigration() {
    String who = ":vmwareAssetMigration - ";
    try {
      threadExecutor.schedule(vMwareVMAndVMGroupMigrationTask, 30, TimeUnit.SECONDS);
      LOGGER.error(who + "Scheduled " + THREAD_POOL_NAME_PREFIX);
    } catch (Exception e) {
      // A scheduling failure is logged and swallowed, so the mapping task is still scheduled after
      // the migration task fails.
      LOGGER.error(who + "Failed to schedule " + THREAD_POOL_NAME_PREFIX + ": " + e.getMessage(), e);
    }
  }

  private void vmwareMapAssetToGroup() {
    String who = ":vmwareMapAssetToGroup - ";
    try {
      // The first run comes 30 minutes after scheduling, with a 30-minute delay between later
      // runs.
      threadExecutor.scheduleWithFixedDelay(vMwareAssetGroupMappingTask, 30, 30, TimeUnit.MINUTES);
      LOGGER.error(who + "Scheduled " + THREAD_POOL_NAME_PREFIX);
    } catch (Exception e) {
      LOGGER.error(who + "Failed to schedule " + THREAD_POOL_NAME_PREFIX + ": " + e.getMessage(), e);
    }
  }

  private void initializeRBAC() {
    String who = ":initializeRBAC - ";
    accessControl.registerService(accessControlConfig);
    LOGGER.error(who + "Registered with Access Control");
  }

  @PreDestroy
  public void shutdown() {
    if (threadExecutor != null) {
      // shutdownNow also cancels runs that are still pending, including future runs of the
      // repeating mapping task.
      threadExecutor.shutdownNow();
    }
  }
}
