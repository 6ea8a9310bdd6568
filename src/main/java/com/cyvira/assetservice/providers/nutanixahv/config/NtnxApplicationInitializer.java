/*
 * Runs the provider's startup work when Spring publishes ContextRefreshedEvent, behind a
 * feature-toggle check. It registers the access-control service, reads two credential schemas from
 * classpath JSON and passes them to the schema service, and schedules the asset-to-group retagging
 * task on a static thread pool. The steps run in a fixed order. The schema and scheduling steps
 * each catch and log their own exceptions, so one failing does not stop the others. RBAC
 * registration has no such guard.
 */
package com.cyvira.assetservice.providers.nutanixahv.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessControlService;
import com.cyvira.assetservice.providers.nutanixahv.task.AhvAssetToGroupRetaggingTask;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.featuretoggle.FeaturesDef;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class NtnxApplicationInitializer implements ApplicationListener<ContextRefreshedEvent> {

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private NtnxAccessControlService accessControlService;

    @Autowired
    private SchemaService schemaService;

    @Autowired
    AhvAssetToGroupRetaggingTask ahvGroupRetaggingTask;


    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxApplicationInitializer.class);

    /**
     * Built here with new rather than injected, so this is a separate instance from the
     * FeatureToggle bean declared in NtnxProviderConfig.
     */
    private FeatureToggle featureToggle = new DefaultFeatureToggle();
    private static NbuScheduledThreadPool threadExecutor = null;

    static {
        // Created in a static initializer, so the pool exists before any instance and is shared by
        // all of them. The name given here matches the one in the scheduling log lines.
        threadExecutor = new NbuScheduledThreadPool(1, "AHV-ASSET-GROUP",false);
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        // on application deployment - plugin should expose RBAC API endpoints
        if(featureToggle.isFeatureEnabled(1)) {
            // This call is not wrapped in try: if registerService throws, the exception leaves
            // onApplicationEvent, and the schema and scheduling steps below never run.
            initializeRBAC();
            registerCMSSchema();
            ahvAssetToGroupRetaggingTask();
            // The iSCSI schema follows the Windows backup host toggle, not the API toggle above.
            if(featureToggle.isFeatureEnabled(FeaturesDef.FTO_NTNX_WINDOWS_BACKUP_HOST)) {
                registerSCSISchema();
            } else {
                LOGGER.info("Failed to register Nutanix AHV iSCSI schema. Nutanix Windows backup host feature is disabled.");
            }
        } else {
            LOGGER.info("Nutanix AHV plugin failed to register with Access Control. Nutanix AHV API feature is disabled.");
        }
    }

    private void initializeRBAC(){
        accessControl.registerService(accessControlService);
        LOGGER.info("Nutanix AHV plugin registered with Access Control");
    }

     /**
     * Reads credentials-schema for AHV from resource folder
     * and registers it with CMS.
     */
    private void registerCMSSchema() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            ClassLoader classLoader = getClass().getClassLoader();
            // The resource is read through the class loader, so the path is relative to the
            // classpath root with no leading slash. If the file is missing, the stream is null,
            // and the resulting failure lands in one of the catch blocks below.
            CredentialSchemaRequest requestObject = objectMapper.readValue(classLoader.getResourceAsStream("schema/AHVCredentialSchema.json"), CredentialSchemaRequest.class);

            // createSchema runs inside executeAsWebService on the facade instance, and the false
            // flag is passed as it stands. Any failure is logged and not rethrown, so startup goes
            // on without this schema.
            AccessControlFacade.getInstance().executeAsWebService(() -> schemaService.createSchema(requestObject, false));
            LOGGER.info("Successfully registered AHV credential schema.");
        } catch (IOException e) {
            LOGGER.error("Failed to map json file to request object.");
            LOGGER.error(e,e);
        } catch (Exception e) {
            LOGGER.error("An unexpected error occurred while registering schema.");
            LOGGER.error(e,e);
        }
    }
     
    /**
     * Reads credentials-schema for AHV iSCSI CHAP from resource folder
     * and registers it with CMS.
    */
    private void registerSCSISchema() {
        try {
            ObjectMapper objMapper = new ObjectMapper();
            ClassLoader clsLoader = getClass().getClassLoader();
            // These are the same steps as registerCMSSchema with a different resource. Each schema
            // is parsed and registered separately, so a bad file for one does not block the other.
            CredentialSchemaRequest reqObject = objMapper.readValue(clsLoader.getResourceAsStream("schema/AHViSCSISchema.json"), CredentialSchemaRequest.class);

            AccessControlFacade.getInstance().executeAsWebService(() -> schemaService.createSchema(reqObject, false));
            LOGGER.info("Successfully registered AHV iSCSI CHAP schema.");
        } catch (IOException e) {
            LOGGER.error("Failed to map AHV iSCSI json file to request object.");
            LOGGER.error(e, e);
        } catch (Exception e) {
            LOGGER.error("An unexpected error occurred while registering AHV iSCSI schema.");
            LOGGER.error(e, e);
        }
    }

    /**
     * @Description Run once every 30 mins
     */
    private void ahvAssetToGroupRetaggingTask(){
        try {
            // The injected task bean is handed to the shared pool with 30 and 30 in
            // TimeUnit.MINUTES, matching the 30-minute cycle in the javadoc. If scheduling throws,
            // the message is logged and startup continues without retagging.
            threadExecutor.scheduleWithFixedDelay(ahvGroupRetaggingTask, 30, 30, TimeUnit.MINUTES);
            LOGGER.debug("Scheduled AHV-ASSET-GROUP for asset retagging");
        }catch (Exception e){
            LOGGER.error("Failed to schedule AHV-ASSET-GROUP for retagging: "+e.getMessage(),e);
        }
    }
}
