/*
 * Reports whether the backup image named by the payload exists, by returning
 * CommonActionUtil.doesBackupImageExistForPayload for it; params is not read or changed.
 */
package com.cyvira.workerservice.service.action.vmware;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.service.action.ChoiceAction;
import com.cyvira.workerservice.service.action.CommonActionUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class VmwareImageExistAction extends ChoiceAction {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareImageExistAction.class);
	@Override
	protected boolean process(Long workflowId, String payload, Map<Object, Object> params) throws ExecuteAsException, JsonProcessingException {

		LOGGER.info("Executing image existence check for workflowId " + workflowId);

		// Exceptions from the lookup, such as ExecuteAsException or JsonProcessingException,
		// propagate instead of returning false.
		return CommonActionUtil.doesBackupImageExistForPayload(payload);
	}

}
