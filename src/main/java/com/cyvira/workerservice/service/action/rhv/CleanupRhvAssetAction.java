/*
 * Asks the asset service to run the named query cleanup-assets for the rhv asset type, passing no
 * parameters, and then reports finish as the transition event.
 */
package com.cyvira.workerservice.service.action.rhv;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Arrays;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CleanupRhvAssetAction extends BaseAction {

    private static final ILogger              LOGGER           = LoggerFactory
            .getLogger(CleanupRhvAssetAction.class);

    /**
     * Built once per component instance, with pollForDone set to false and with
     * AccessControlFacade.executeAsWebService as the executor that each client call runs through.
     */
    private AssetServiceClientUtil assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
            .pollForDone(false)
            .executor(AccessControlFacade.getInstance()::executeAsWebService)
            .build();

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event finish");
        return "finish";
    }

    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
        LOGGER.info("Executing cleanup Rhv asset action for workflowId " + workflowId);

        NamedQueryRequestDto dto = new NamedQueryRequestDto("cleanup-assets", Arrays.asList("rhv"), null, null,
            null, null);
        // Any result is discarded, so only an exception from this call stops the action.
        assetServiceClientUtil.executeNamedQuery(dto);

    }
}
