/*
 * Workflow action that asks the asset service to run the named query "cleanup-assets" with "ahv"
 * as its only list argument, then reports "finish" as its transition event. The asset service
 * client is built once per instance, and every request it makes runs through the access control
 * facade's executeAsWebService executor.
 */
package com.cyvira.workerservice.service.action.nutanixahv;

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
/**
 * Action Class to cleanup Nutanix assets from the Asset Service
 * Sets the next state to "finish"
 */
public class CleanupNtnxAssetAction extends BaseAction {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CleanupNtnxAssetAction.class);
	private AssetServiceClientUtil assetServiceClientUtil;

	public CleanupNtnxAssetAction() {
		assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
				.executor(AccessControlFacade.getInstance()::executeAsWebService).build();
	}

	@Override
	protected String getTransitionEvent() {
		LOGGER.debug("Sending transition event finish");
		return "finish";
	}

	@Override
	protected void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception {
		LOGGER.info("Executing cleanup Ahv asset action for workflowId " + workflowId);
		// Only the first list carries a value; the four remaining arguments are passed as null.
		// The call's return value is not read, so this step only fails if the call itself throws.
		NamedQueryRequestDto dto = new NamedQueryRequestDto("cleanup-assets", Arrays.asList("ahv"), null, null, null, null);
		assetServiceClientUtil.executeNamedQuery(dto);
	}

}
