/*
 * Looks up one asset by id by running getAssetById on the iterable results service of each
 * NtnxAssetResourceType in parallel, in a pool created for the call. A NoPermissionException from
 * any task is rethrown as is. A NoDataException only means that type lacks the asset, and any
 * other failure becomes a localized DataAccessException. If no task returned a resource, a
 * NoDataException naming the requested id is thrown. Each return or throw in runGetCallsInParallel
 * happens after the pool is shut down.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.query.IterableResultsServiceFactory;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxIterableResultsService;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Class to implement Get single Asset request.
 */

@Component
public class NtnxAssetQueryExecutor implements NtnxQueryExecutor {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetQueryExecutor.class);
    @Autowired
    NtnxAssetObjectConverter ntnxAssetObjectConverter;
    @Autowired
    NtnxAccessChecker<Authorizable> ntnxAccessChecker;
    @Autowired
    private IterableResultsServiceFactory serviceFactory;
    /** The messageSource. */
    @Autowired
    private MessageSource messageSource;
    /**
     * Executor method for GetAsset query.
     *
     * @param ntnxQueryContext
     *            {@link NtnxQueryContext}
     * @param resultType
     *            the result type
     * @return CyviRaResource
     * @see NtnxQueryExecutor#execute(NtnxQueryContext, Class)
     */
    @Override
    public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType) {
        // Exceptions from the lookup propagate unchanged.
        return resultType.cast(runGetCallsInParallel(ntnxQueryContext));
    }

    /**
     * Method to look up the asset for every asset resource type in parallel to get the
     * result.
     * 
     * @param ntnxQueryContext
     *            NtnxQueryContext
     * @return CyviRaResource
     * @throws DataAccessException
     *             the data access exception
     */
    private CyviRaResource runGetCallsInParallel(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        // One thread per resource type, so every lookup can run at the same time.
        ExecutorService executor = Executors.newFixedThreadPool(NtnxAssetResourceType.values().length);
        List<Callable<CyviRaResource>> tasksList = new ArrayList<>();
        List<Future<CyviRaResource>> results = null;
        AtomicReference<CyviRaResource> resourceRef = new AtomicReference<>();
        try {
            for (NtnxAssetResourceType resourceType : NtnxAssetResourceType.values()) {
                NtnxIterableResultsService iterableResultsService = serviceFactory.getExecutionStrategy(resourceType);
                tasksList.add(getCallableTask(iterableResultsService, ntnxQueryContext));
            }
            // invokeAll blocks until every task has finished, and it returns the futures in the
            // same order as tasksList, which is enum order.
            results = executor.invokeAll(tasksList);

        } catch (Exception e) {
            // Always throws, so the loop below never sees a null results list.
            throwDataAccessException(executor, ntnxQueryContext.getLocale());
        }

        // Futures are checked in enum order, so the first failing future in that order decides
        // which exception is thrown, even if a later type found the asset.
        for (Future<CyviRaResource> result : results) {
            try {
                // Each future that completes without throwing overwrites the reference, so the one
                // kept is from the last type in enum order whose task returned.
                resourceRef.set(result.get());
            }catch (ExecutionException e1) {
                if(e1.getCause() instanceof NoPermissionException) {
                    executor.shutdown();
                    throw (NoPermissionException)e1.getCause();
                }else if (!(e1.getCause() instanceof NoDataException)) {
                    throwDataAccessException(executor, ntnxQueryContext.getLocale());
                }
            }catch (Exception e) {
                throwDataAccessException(executor, ntnxQueryContext.getLocale());
            }
        }
        executor.shutdown();

        if (Objects.isNull(resourceRef.get())) {
            LOGGER.error("Asset not found for any of the resource types.");
            // The message names the id query parameter.
            throw new NoDataException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.ASSET_NOT_EXIST.localize(messageSource, ntnxQueryContext.getLocale(), ntnxQueryContext.getNtnxCriteriaQuery().getParameters().get("id") )));
        }
        return resourceRef.get();
    }

    /**
     * Method to return Callable object.
     * 
     * @param iterableResultsService
     *            NtnxIterableResultsService
     * @param ntnxQueryContext
     *            NtnxQueryContext
     * @return Callable<CyviRaResource>
     */
    private Callable<CyviRaResource> getCallableTask(NtnxIterableResultsService iterableResultsService,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        // The lambda delays the lookup until a pool thread runs it, and all tasks share the same
        // query context.
        return () -> iterableResultsService.getAssetById(ntnxQueryContext);
    }

    /**
     * Shutdowns the ExecutorService and throws the DataAccessException.
     * 
     * @param executor
     *            ExecutorService
     * @param locale
     *            Locale
     * @throws DataAccessException
     */
    private void throwDataAccessException(ExecutorService executor, Locale locale) {
        // shutdown accepts no new tasks but does not interrupt any that are still running.
        executor.shutdown();
        throw new DataAccessException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
    }
}
