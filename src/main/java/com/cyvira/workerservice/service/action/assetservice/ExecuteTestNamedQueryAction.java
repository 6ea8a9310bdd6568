/*
 * Runs a named query on the asset service from a workflow message, then moves the machine on with
 * "finish". process parses the payload JSON, converts its "meta" object into a QueryRequestDto,
 * copies its six query fields into a NamedQueryRequestDto and executes that through the client
 * util. verifyOperationReponse then logs the status of each returned response.
 */
package com.cyvira.workerservice.service.action.assetservice;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.assetservicecommon.dto.QueryRequestDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class ExecuteTestNamedQueryAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ExecuteTestNamedQueryAction.class);

    /**
     * Each call from this client goes through AccessControlFacade's executeAsWebService; unlike
     * the cleanup actions, pollForDone is not set here.
     */
    private AssetServiceClientUtil assetServiceClientUtil = AssetServiceClientUtil.Builder.newInstance()
            .executor(AccessControlFacade.getInstance()::executeAsWebService)
            .build();

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event finish");
        // Returned even when a response reports FAILED, because verifyOperationReponse only logs;
        // execute skips the event only when process throws.
        return "finish";
    }

    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, JsonProcessingException, NotInRepositoryException, TimeoutException {
        LOGGER.info("Executing Create Test Named Query Action for workflowId " + workflowId);

        JsonNode rootNode = new ObjectMapper().readTree(payload);
        JsonNode metaNode = rootNode.get("meta");
        // A fresh ObjectMapper is made for each step. A payload that is not valid JSON, or a meta
        // object that cannot be mapped onto QueryRequestDto, throws JsonProcessingException, which
        // BaseAction logs and records as the machine error.
        QueryRequestDto queryRequestDto = new ObjectMapper().treeToValue(metaNode, QueryRequestDto.class);
        NamedQueryRequestDto namedQueryRequestDto = new NamedQueryRequestDto(
                queryRequestDto.getQueryName(),
                queryRequestDto.getWorkloads(),
                queryRequestDto.getParameters(),
                queryRequestDto.getFilter(),
                queryRequestDto.getSortString(),
                queryRequestDto.getFields()
        );
        Page<OperationResponse> namedQueryResponse = assetServiceClientUtil.executeNamedQuery(namedQueryRequestDto);
        verifyOperationReponse(namedQueryResponse);
    }

    protected void verifyOperationReponse(Page<OperationResponse> page){
        page.forEach(response -> {
            // Responses whose status is neither SUCCESS nor FAILED produce no log line, and an
            // empty page logs nothing at all.
            if ("SUCCESS".equals(response.getStatus())) {
                LOGGER.debug("Successfully executed named query");
            } else if ("FAILED".equals(response.getStatus())) {
                LOGGER.error("Failed to execute named query");
            }
        });
    }
}
