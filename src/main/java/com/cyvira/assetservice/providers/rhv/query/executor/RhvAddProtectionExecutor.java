/*
 * Adds protection for each request entry in a named query and records one work item per entry in
 * an operation response cached on the query context. The response wrapper is built only when the
 * context has none, so a second call on the same context returns the stored response without
 * calling the protection service again. Entries go to the protection service one at a time. A
 * permission failure or any other exception becomes a failed work item instead of stopping the
 * loop, and the summary is updated once after every entry.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.service.RhvAssetProtectionService;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Executor class to service asset protection request
 */
@Component
public class RhvAddProtectionExecutor implements RhvQueryExecutor {

    private final static ILogger LOGGER = LoggerFactory.getLogger(RhvAddProtectionExecutor.class);

    @Autowired
    private RhvAssetProtectionService rhvAssetProtectionService;

    @Autowired
    private MessageSource messageSource;

    @Override
    public <T> T execute(RhvQueryContext<? extends CyviRaResource> rhvQueryContext, Class<T> resultType)
            throws AssetServiceException {
        OperationResponseWrapper operationResponseWrapper = rhvQueryContext.getOperationResponseWrapper();
        // A non-null wrapper means this context was already processed, so the whole block is
        // skipped and the earlier response is returned unchanged.
        if (null == operationResponseWrapper) {
            operationResponseWrapper = new OperationResponseWrapper();
            operationResponseWrapper.setOperationResponse(
                    new OperationResponse("Rhv_" + rhvQueryContext.getRhvCriteriaQuery().getQueryName()));
            // The wrapper is stored on the context before the entries are read, so the context
            // holds it even if a later step throws.
            rhvQueryContext.setOperationResponseWrapper(operationResponseWrapper);

            // Unchecked cast of the parameter under this key; if the key is absent the list is
            // null, and the isEmpty call throws NullPointerException instead of the localized
            // error.
            List<ProtectionModificationRequestContextDto> protectionDtos = (List<ProtectionModificationRequestContextDto>) rhvQueryContext
                    .getRhvCriteriaQuery().getParameters().get("RHVAssetProtectionContext");
            if (protectionDtos.isEmpty()) {
                throw new IllegalArgumentException(
                        LocalizableMessageKeys.INVALID_REQUEST.localize(messageSource, rhvQueryContext.getLocale()));
            }
            for (ProtectionModificationRequestContextDto dto : protectionDtos) {
                try {
                    rhvAssetProtectionService.addProtection(dto, rhvQueryContext);
                    // Each success adds a work item with the message "CREATED" and a self link
                    // built from the context's link prefix and the asset id; 100 is passed for
                    // every item, whether it succeeds or fails.
                    operationResponseWrapper
                            .addWorkItem(new WorkItemStatus("SUCCESS"), null, 100,
                                    dto.getCorrelationId(), "CREATED")
                            .addSelfLink(rhvQueryContext.getLinkPrefix(), dto.getModifyProtection().getAssetId());
                    LOGGER.debug("Protection details are created successfully for assetid: "
                            + dto.getModifyProtection().getAssetId() + " CorrelationId: " + dto.getCorrelationId());
                } catch (NoPermissionException npe) {
                    // Permission failures are tagged FORBIDDEN and carry the exception's error
                    // details joined with ", ", so details "a" and "b" become "a, b".
                    operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"),
                            new WorkItemStatusCode("FORBIDDEN"), 100, dto.getCorrelationId(),
                            String.join(", ", npe.getErrorDetails()));
                    LOGGER.error(
                            "Unable to add protection for the RHV asset. " + "Operation failed for the correlation ID: "
                                    + dto.getCorrelationId() + ". " + npe.getLocalizedMessage());
                } catch (Exception ex) {
                    // Any other exception gives a failed item with no status code and only its
                    // localized message; catching broadly lets the remaining entries still run.
                    operationResponseWrapper.addWorkItem(new WorkItemStatus("FAILED"), null, 100,
                            dto.getCorrelationId(), ex.getLocalizedMessage());
                    LOGGER.error(
                            "Unable to add protection for the RHV asset. " + "Operation failed for the correlation ID: "
                                    + dto.getCorrelationId() + ". " + ex.getLocalizedMessage());
                }
            }
            // Computed once after the loop, so the summary reflects every work item added above.
            operationResponseWrapper.updateOperationSummary();
        }
        // Unchecked generic cast: no type check happens here, so a resultType incompatible with
        // OperationResponse fails only where the caller uses the value.
        return (T) operationResponseWrapper.getOperationResponse();
    }

}
