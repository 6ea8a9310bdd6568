/*
 * Runs startup work whenever the Spring context is refreshed. It registers three access-control
 * service configs, reads a credential schema from a classpath JSON file and creates it through the
 * schema service, then schedules a one-time migration task and a recurring asset-to-group
 * remapping task. Both tasks go on a single static scheduled pool, which shutdown stops when the
 * bean is destroyed. Each refresh event repeats every step, including scheduling another copy of
 * both tasks.
 */
package com.cyvira.assetservice.providers.cloud.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.cloud.migrate.CloudAssetMigrationTask;
import com.cyvira.assetservice.providers.cloud.task.CloudAssetToGroupReMappingTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class ApplicationInitializer implements ApplicationListener<ContextRefreshedEvent> {

    @Autowired
    private AccessControl accessControl;

    @Autowired
    SmsAccessControlConfig smsAccessControlConfig;

    @Autowired
    SmsPluginAccessControlConfig smsPluginAccessControlConfig;

    @Autowired
    AssetAccessControlConfig assetAccessControlConfig;

    @Autowired
    private CloudAssetMigrationTask cloudMigrationTask;

    @Autowired
    private CloudAssetToGroupReMappingTask cloudAssetToGroupReMappingTask;

    @Autowired
    private SchemaService schemaService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(ApplicationInitializer.class);

    private static final String THREAD_POOL_NAME_PREFIX = "CLOUD-ASSET-REGISTRATION-MAPPING";

    /**
     * Created once at class load and shared by every instance, so all scheduling here and the
     * shutdown in shutdown act on the same pool.
     */
    private static NbuScheduledThreadPool threadExecutor = null;

    /**
     * Read as minutes by cloudMapAssetToGroup; the migration delay is a separate literal in
     * seconds.
     */
    public static final int SCHEDULER_INITIAL_DELAY_MINUTES = 30;
    public static final int SCHEDULER_DELAY_MINUTES = 30;

    static {
        threadExecutor = new NbuScheduledThreadPool(1, THREAD_POOL_NAME_PREFIX, false);
    }

    /**
     * Runs in this order. initializeRBAC catches nothing, so an exception there leaves the
     * listener before the schema and tasks are handled; the later steps log their own failures and
     * let the rest continue.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        initializeRBAC();
        registerSchema();
        cloudAssetMigrationTask();
        cloudMapAssetToGroup();
    }

    private void initializeRBAC() {
        accessControl.registerService(smsAccessControlConfig);
        accessControl.registerService(smsPluginAccessControlConfig);
        accessControl.registerService(assetAccessControlConfig);
        LOGGER.debug("Registered Cloud Provider with Access Control");
    }

    /**
     * Every failure, including a missing resource or a rejected createSchema, is logged and
     * swallowed, so startup goes on without the schema.
     */
    private void registerSchema() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            ClassLoader classLoader = this.getClass().getClassLoader();
            CredentialSchemaRequest requestObject = objectMapper.readValue(
                    classLoader.getResourceAsStream("schema/CloudCredentialSchema.json"),
                    CredentialSchemaRequest.class);
            // createSchema runs inside accessControl.executeAsWebService rather than on the
            // caller's own context.
            accessControl.executeAsWebService(() -> schemaService.createSchema(requestObject, false));
            LOGGER.info("Successfully registered Cloud credential schema.");
        } catch (IOException e) {
            LOGGER.error("Failed to map Cloud credential schema json file to request object.");
            LOGGER.error(e, e);
        } catch (Exception e) {
            LOGGER.error("An unexpected error occurred while registering Cloud credential schema.");
            LOGGER.error(e, e);
        }
    }

    private void cloudAssetMigrationTask() {
        try {
            // One-shot run 30 seconds after the refresh.
            threadExecutor.schedule(cloudMigrationTask, 30, TimeUnit.SECONDS);
            LOGGER.debug("Scheduled CLOUD-ASSET-REGISTRATION-MAPPING for existing asset registration");
        } catch (Exception e) {
            LOGGER.error("Failed to schedule CLOUD-ASSET-REGISTRATION-MAPPING for existing asset registration: " + e
                    .getMessage(), e);
        }
    }

    private void cloudMapAssetToGroup() {
        String who = ":cloudMapAssetToGroup - ";
        try {
            // Fixed delay: the first run starts 30 minutes after scheduling, and each later run
            // starts 30 minutes after the previous one finishes, so runs never overlap.
            threadExecutor.scheduleWithFixedDelay(cloudAssetToGroupReMappingTask, SCHEDULER_INITIAL_DELAY_MINUTES,
                    SCHEDULER_DELAY_MINUTES, TimeUnit.MINUTES);
            LOGGER.error(who + "Scheduled " + THREAD_POOL_NAME_PREFIX);
        } catch (Exception e) {
            LOGGER.error(who + "Failed to schedule " + THREAD_POOL_NAME_PREFIX + " for reMapping: " + e.getMessage(),
                    e);
        }

    }

    @PreDestroy
    public void shutdown() {
        // Guards the static pool, which every instance shares, so destroying any instance stops
        // the tasks that all of them scheduled.
        if (threadExecutor != null) {
            threadExecutor.shutdownNow();
        }
    }

}
