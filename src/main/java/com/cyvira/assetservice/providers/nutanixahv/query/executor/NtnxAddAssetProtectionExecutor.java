/*
 * Handles a bulk add-protection request. Each ProtectionModificationRequestContextDto from the
 * query parameters is passed to NtnxAssetProtectionService, and one work item per DTO is recorded
 * in an OperationResponseWrapper kept on the query context. A failed DTO is logged and recorded as
 * a FAILED item without stopping the rest, and the summary is updated once all DTOs are processed.
 * If the context already holds a wrapper, its response is returned without running the protection
 * calls again.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.service.NtnxAssetProtectionService;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Class to implement Bulk request.
 */
@Component
public class NtnxAddAssetProtectionExecutor implements NtnxQueryExecutor {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAddAssetProtectionExecutor.class);

    @Autowired
    private NtnxAssetProtectionService ntnxAssetProtectionService;
    @Autowired
    private MessageSource messageSource;
    /**
     * Instance field on a singleton bean; execute works on a local variable of the same name, so
     * concurrent requests do not share a wrapper.
     */
    private OperationResponseWrapper operationResponseWrapper;

    /**
     * Executor method for bulk protection request.
     * 
     * @param ntnxQueryContext
     *            {@link NtnxQueryContext}
     * @param resultType
     *            the result type
     * @return the bulk protection response
     * @throws AssetServiceException
     *             the asset service exception
     * @see NtnxQueryExecutor#execute(NtnxQueryContext, Class)
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
            throws AssetServiceException {
        // A wrapper already on the context means this request was processed; its stored response
        // is returned at the end and the loop is skipped.
        OperationResponseWrapper operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();
        if (operationResponseWrapper == null) {
            operationResponseWrapper = new OperationResponseWrapper();
            operationResponseWrapper.setOperationResponse(
                    new OperationResponse("AHV_" + ntnxQueryContext.getNtnxCriteriaQuery().getQueryName()));
            // Stored on the context before any DTO is processed, so a later execute call with the
            // same context finds it and does not repeat the protection calls.
            ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);
            // The DTO list is read from the NTNXAssetProtectionContext parameter through an
            // unchecked cast. An empty list is rejected with a localized INVALID_REQUEST message
            // before any work item is added.
            final List<ProtectionModificationRequestContextDto> protectionDtos = (List<ProtectionModificationRequestContextDto>) ntnxQueryContext
                    .getNtnxCriteriaQuery().getParameters().get("NTNXAssetProtectionContext");
            if (protectionDtos.isEmpty()) {
                throw new IllegalArgumentException(NutanixAhvLocalizableMessageKeys.INVALID_REQUEST.localize(
                        messageSource, ntnxQueryContext.getLocale()));
            }
            for (final ProtectionModificationRequestContextDto dto : protectionDtos) {
                try {
                    // Each DTO has its own try block, so a failure is recorded against that
                    // correlation id and the loop moves on to the next DTO.
                    ntnxAssetProtectionService.addProtection(dto, ntnxQueryContext);
                    // A successful DTO gets a SUCCESS item marked CREATED, with a self link built
                    // from the context's link prefix and the asset id.
                    operationResponseWrapper
                            .addWorkItem(new WorkItemStatus("SUCCESS"), null, 100, dto.getCorrelationId(), "CREATED")
                            .addSelfLink(ntnxQueryContext.getLinkPrefix(), dto.getModifyProtection().getAssetId());
                    LOGGER.debug("Protection details are created successfully for assetid: "+dto.getModifyProtection().getAssetId()+" CorrelationId: " +dto.getCorrelationId());
                } catch (NoPermissionException npe) {
                    // Permission failures are the only ones that carry a FORBIDDEN status code.
                    // Their error details are joined with a comma and a space.
                    operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"),
                            new WorkItemStatusCode("FORBIDDEN"), 100, dto.getCorrelationId(),
                            String.join(", ", npe.getErrorDetails()));
                    LOGGER.error("Unable to add protection for the Nutanix asset. Operation failed for the correlation ID: "
                            + dto.getCorrelationId() + ". "+npe.getLocalizedMessage());
                } catch (BadArgumentException bex) {
                    // Bad-argument details are joined with a bare comma and carry no status code.
                    operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null, 100,
                            dto.getCorrelationId(), String.join(",", bex.getErrorDetails()));
                    LOGGER.error("Unable to add protection for the Nutanix asset. Operation failed for the correlation ID: "
                            + dto.getCorrelationId() + ". "+bex.getErrorDetails());
                } catch (Exception ex) {
                    // Any other exception is recorded with its localized message. The more
                    // specific catches above must stay before this one, or they would never be
                    // reached.
                    operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null, 100,
                            dto.getCorrelationId(), ex.getLocalizedMessage());
                    LOGGER.error("Unable to add protection for the Nutanix asset. Operation failed for the correlation ID: "
                            + dto.getCorrelationId() + ". "+ex.getLocalizedMessage());
                }
            }
            // Runs once after the loop, so the summary is updated only after every work item has
            // been added.
            operationResponseWrapper.updateOperationSummary();
        }
        // This is an unchecked cast, so the caller's resultType must accept an OperationResponse.
        return (T) operationResponseWrapper.getOperationResponse();
    }
}
