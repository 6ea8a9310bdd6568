/*
 * Asks the asset service to run the cleanup-assets named query for vmware, but only when feature
 * toggle 1 is on; otherwise it just logs a skip. Either way the step ends with the finish
 * transition event.
 */
package com.cyvira.workerservice.service.action.vmware;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanupVmwareAssetAction extends BaseAction {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CleanupVmwareAssetAction.class);

    @Autowired
    private FeatureToggle featureToggle;

    private AssetServiceClientUtil assetServiceClientUtil;

    /**
     * Unlike the create action's client, this one is built with pollForDone(false). Its calls run
     * through executeAsWebService.
     */
    public CleanupVmwareAssetAction() {
        assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
                .pollForDone(false)
                .executor(AccessControlFacade.getInstance()::executeAsWebService)
                .build();
    }

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event finish");
        return "finish";
    }

    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {

        if(featureToggle.isFeatureEnabled(1)) {
            LOGGER.info("Executing cleanup VMware asset action for workflowId " + workflowId);

            // The query name is cleanup-assets, its list argument holds only vmware, and the
            // remaining four arguments are null.
            NamedQueryRequestDto dto = new NamedQueryRequestDto("cleanup-assets", Arrays.asList("vmware"), null,
                    null, null, null);

            // Send cleanup request
            assetServiceClientUtil.executeNamedQuery(dto);
        } else {
            LOGGER.info("Skipping cleanup asset for workflowId " + workflowId);
        }


    }
}
