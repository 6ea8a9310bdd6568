/*
 * Fans a batch of per-asset tasks out to AsyncRunner. executeAsync looks up one strategy bean by
 * type, then submits one Runnable per asset, each calling the bean's executeAsync with the shared
 * query context. Because runRunnable is marked @Async, the tasks may run on other threads after
 * executeAsync returns. All tasks write into the one OperationResponseWrapper taken from the
 * context: a task that throws marks its asset's work item FAILED, and every task, failed or not,
 * then recomputes the operation summary.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.k8s.dto.Corelatable;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Objects;

import javax.persistence.EntityExistsException;

import org.hibernate.exception.DataException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.stereotype.Component;

/**
 * Utility class to execute some tasks asynchronously. 
 */
@Component
public class AsyncExecutor {

    /**
     * constructor
     */
    @Autowired
    public AsyncExecutor(ApplicationContext applicationContext, AsyncRunner runner) {
        this.applicationContext = applicationContext;
        this.runner = runner;
    }

    /**
     * execute tasks for a list of assets
     * the tasks are defined by the beanType class 
     * @param beanType task to execute. Class defined by K8sAsyncQueryExecutionStrategy interface
     * @param k8sQueryContext K8sQueryContext
     * @param assetList list of assets on which the task will be executed on
     */
    public <T extends Corelatable, S extends K8sAsyncQueryExecutionStrategy<T>> void executeAsync(
            Class<S> beanType,
            K8sQueryContext<? extends CyviRaResource> k8sQueryContext,
            List<T> assetList)
    {
        // The strategy's simple class name tags every log line and is handed to the runner as the
        // task label.
        String who = beanType.getSimpleName();
        // The wrapper must already be attached to the context, since it is dereferenced for the
        // log line below before any task runs.
        OperationResponseWrapper operationResponseWrapper = k8sQueryContext.getOperationResponseWrapper();

        LOGGER.info("(" + Thread.currentThread().getName() + "-" + Thread.currentThread().getId() + ")" +
                "- executeAsync() - got new task: [" + who + ", " + assetList.size() + ", operation response:" + operationResponseWrapper.getOperationResponse().getId() + "]");

        // One bean instance serves every asset in the list, so tasks running at the same time
        // share it.
        S bean = applicationContext.getBean(beanType);

        // An empty list submits nothing, so no work item or summary is touched.
        for ( T asset: assetList) {
            // Each asset gets its own runnable, so one asset's failure does not stop the others.
            runner.runRunnable(() -> {
                try {
                    bean.executeAsync(asset, k8sQueryContext);
                } catch (EntityExistsException | DataException | BadArgumentException | IllegalStateException | IllegalArgumentException e1) {
                    // Known data and argument errors mark the work item FAILED with the
                    // exception's localized message, matched to the asset by its correlation ID;
                    // 100 is passed on every failure path.
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, asset.getCorrelationId(), e1.getLocalizedMessage());
                    LOGGER.error(who + " Failed: " + operationResponseWrapper.getOperationResponse().getId() + " correlation ID: " + asset.getCorrelationId() + " - " + e1.getLocalizedMessage(), e1);
                } catch (NoPermissionException e3) {
                    // Permission failures add a FORBIDDEN status code and store the first of the
                    // exception's error details as the message.
                    operationResponseWrapper.updateWorkItemResponse("FAILED", new WorkItemStatusCode("FORBIDDEN"), 100, asset.getCorrelationId(), e3.getErrorDetails().get(0));
                    LOGGER.error(who + " Failed: " + operationResponseWrapper.getOperationResponse().getId() + " correlation ID: " + asset.getCorrelationId() + " - " + e3.getErrorDetails().get(0), e3);
                } catch (InvalidDataAccessApiUsageException e) {
                    // The Spring data-access exception is unwrapped to its most specific cause so
                    // the stored message names the underlying error.
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, asset.getCorrelationId(), e.getMostSpecificCause().getLocalizedMessage());
                    LOGGER.error(who + " Failed: " + operationResponseWrapper.getOperationResponse().getId() + " correlation ID: " + asset.getCorrelationId() + " - " + e.getMostSpecificCause().getLocalizedMessage(), e);
                } catch (Exception e4) {
                    // Any other exception stores only a fixed generic text; the exception's own
                    // description goes to the log alone.
                    operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, asset.getCorrelationId(), "Generic Exception caught: ");
                    LOGGER.error(who + " Failed: " + operationResponseWrapper.getOperationResponse().getId() + " correlation ID: " + asset.getCorrelationId() + " - " + e4.toString(), e4);
                } finally {
                    // The summary is recomputed after each task ends, so it takes in every asset
                    // as it completes, whatever the outcome.
                    if (Objects.nonNull(operationResponseWrapper)) {
                        operationResponseWrapper.updateOperationSummary();
                    }
                }
            },
            LOGGER, who);
        }
    }

    final ApplicationContext applicationContext;
    final AsyncRunner runner;

    private static final ILogger LOGGER = LoggerFactory.getLogger(AsyncExecutor.class);
}
