/*
 * Workflow step that asks the asset service to run the "cleanup-assets" named query for the
 * kubernetes workload, then sends "finish".
 */
package com.cyvira.workerservice.service.action.kubernetes;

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
public class CleanupK8sAssetAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CleanupK8sAssetAction.class);

    /**
     * Same client setup as the cloud cleanup: pollForDone(false), with each call routed through
     * AccessControlFacade's executeAsWebService.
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
        LOGGER.info("Executing cleanup K8s asset action for workflowId " + workflowId);


        // Only the name and the single workload "kubernetes" are set. The remaining four arguments
        // (parameters, filter, sort string, fields) are null, so no filtering or field selection
        // is requested.
        NamedQueryRequestDto dto = new NamedQueryRequestDto(
                "cleanup-assets",
                Arrays.asList("kubernetes"),
                null,
                null,
                null,
                null
        );

        // The result is ignored; if this call throws, BaseAction records the error and "finish" is
        // not sent.
        assetServiceClientUtil.executeNamedQuery(dto);
    }
}
