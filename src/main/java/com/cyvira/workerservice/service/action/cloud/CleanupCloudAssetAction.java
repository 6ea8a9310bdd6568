/*
 * Workflow step that asks the asset service to run its "cleanup-assets" named query for the cloud
 * workload, then sends "finish".
 */
package com.cyvira.workerservice.service.action.cloud;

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
public class CleanupCloudAssetAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CleanupCloudAssetAction.class);

    /**
     * Built with pollForDone(false); each call goes through AccessControlFacade's
     * executeAsWebService.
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
        LOGGER.info("Executing cleanup cloud asset action for workflowId " + workflowId);

        // Only the query name and the one-element workload list ["cloud"] are given. Parameters,
        // filter, sort and fields are null, following the argument order used in
        // ExecuteTestNamedQueryAction.
        NamedQueryRequestDto dto = new NamedQueryRequestDto(
                "cleanup-assets",
                Arrays.asList("cloud"),
                null,
                null,
                null,
                null
        );

        // The returned page is discarded; only an exception from this call stops the finish event.
        assetServiceClientUtil.executeNamedQuery(dto);
    }
}
