/*
 * Holds, for one query, the ordered primary keys of one entity type and serves them page by page.
 * On the first request, or whenever the key set is empty, it runs the matching repository's
 * findAllEntities with the stored filter and context. It then slices the keys by offset and loads
 * the full entities for the slice with findByPrimaryKeyIn. The repository is chosen by the simple
 * class name Instance, Database or AvailabilityGroup; any other class yields empty results.
 * Telemetry is recorded for each reload and for each slice served, and close empties the keys so
 * the next request reloads them.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.model.BaseEntity;
import com.cyvira.assetservice.providers.mssql.service.QueryContext;
import com.cyvira.assetservice.providers.mssql.telemetry.CacheTelemetryData;
import com.cyvira.assetservice.providers.mssql.telemetry.CacheTelemetryDataBuilder;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("prototype")
@Component
public class DataCache {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DataCache.class);

    private Optional<SqlExpression> sqlExprOpt;
    private QueryContext queryContext;
    /**
     * An empty set means the keys are not loaded, so a filter that matches nothing is queried
     * again on every page request.
     */
    private Set<BigInteger> resourceCache = new LinkedHashSet<>();
    private Class objectClass;

    @Autowired
    InstanceRepository instanceRepository;

    @Autowired
    DatabaseRepository databaseRepository;

    @Autowired
    AvailabilityGroupRepository agRepository;

    @Autowired
    CacheTelemetryDataBuilder cacheTelemetryBuilder;

    /**
     * The repositories and the telemetry builder are field-injected, which happens only when
     * Spring creates this prototype bean with these arguments.
     */
    public DataCache(Optional<SqlExpression> sqlExprOpt,
                     QueryContext queryContext,
                     Class objectClass) {
        this.sqlExprOpt = sqlExprOpt;
        this.queryContext = queryContext;
        this.objectClass = objectClass;
    }

    /**
     * An unrecognised class name falls through and returns an empty set.
     */
    private Set<BigInteger> findAll(QueryContext queryContext,
                                                       DataCache queryHandle) throws DataException {
        Set<BigInteger> resources = new LinkedHashSet<>();
        if(objectClass.getSimpleName().equals("Instance")) {
            resources = instanceRepository.findAllEntities(sqlExprOpt, queryContext, queryHandle);
        }
        else if(objectClass.getSimpleName().equals("Database")) {
            resources = databaseRepository.findAllEntities(sqlExprOpt, queryContext, queryHandle);
        }
        else if(objectClass.getSimpleName().equals("AvailabilityGroup")) {
            resources = agRepository.findAllEntities(sqlExprOpt, queryContext, queryHandle);
        }
        return resources;
    }

    /**
     * On any failure the keys are cleared and a DataException is thrown, so the next page request
     * tries to load again.
     */
    private void configureCache() throws DataException {
        LOGGER.debug("Clearing cached data if exist");
        try {
            LOGGER.debug("Configuring / re-configuring cache");
            this.resourceCache = this.findAll(queryContext, this);
        } catch (Exception ex) {
            LOGGER.error("Data access exception occoured, clearing cache if exist");
            LOGGER.error(ex.getMessage(), ex);
            this.resourceCache.clear();
            throw new DataException(new LocalizableMessage("common.error.DatabaseError"), ex);
        }
    }

    public List<? extends BaseEntity> getNextData(long offset, int batchSize) throws DataException {

        List<BigInteger> resources = new ArrayList<>();
        if(this.resourceCache.isEmpty()) {
            LOGGER.debug("Cache is empty");
            configureCache();
            addTelemetryInfo(false, true);
        }

        LOGGER.debug("Requested next data set with offset " + offset + " and batch size " + batchSize);
        // Example: offset 20, batch 10 and 25 cached keys give endIdx 25, so the keys at indexes
        // 20 to 24 are returned. An offset at or past the end returns an empty list and records no
        // cache hit. The offset is cast to int, so it must fit in that range.
        int endIdx = Math.min((int) (offset + batchSize), this.resourceCache.size());

        if(offset < endIdx) {
            LOGGER.debug("Returning data from index " + offset + " to " + endIdx);
            // The key set is copied into a list on each call because a set cannot be indexed.
            resources = new ArrayList<>(resourceCache).subList((int) offset, endIdx);
            addTelemetryInfo(true, false);
        }

        return getAssets(resources);
    }

    public List<? extends BaseEntity> getPreviousData(long offset, int batchSize) throws DataException {

        List<BigInteger> resources = new ArrayList<>();
        if(this.resourceCache.isEmpty()) {
            LOGGER.debug("Cache is empty");
            configureCache();
            addTelemetryInfo(false, true);
        }

        LOGGER.debug("Requested previous data set with offset " + offset + " and batch size " + batchSize);
        // The offset is the start of the current page, and this returns the page before it.
        // Example: offset 30 and batch 10 give indexes 20 to 29. An offset smaller than the batch
        // size, such as 5 with batch 10, returns nothing.
        if(offset >= batchSize) {
            int startIdx = (int) (offset - batchSize);
            int endIdx = Math.min(startIdx + batchSize, this.resourceCache.size());
            if(startIdx >= 0 && startIdx < endIdx) {
                LOGGER.debug("Returning data from index " + startIdx + " to " + endIdx);
                resources = new ArrayList<>(resourceCache).subList(startIdx, endIdx);
                addTelemetryInfo(true, false);
            }
        }

        return getAssets(resources);
    }

    /**
     * A reload records (hit false, re-cache true) and a served slice records (true, false), so a
     * call that both loads and serves adds two records.
     */
    private void addTelemetryInfo(boolean cacheHit, boolean reCacheRequested) {
        CacheTelemetryData data = new CacheTelemetryData();
        data.setCacheHit(cacheHit);
        data.setReCacheRequested(reCacheRequested);
        data.setAssetType(objectClass.getSimpleName());
        this.cacheTelemetryBuilder.addTelemetryData(data);
    }

    /**
     * An empty id list returns an empty list without calling a repository.
     */
    private List<? extends BaseEntity> getAssets(List<BigInteger> assetIds) {

        List<? extends BaseEntity> resources = new ArrayList<>();
        if(!assetIds.isEmpty()) {
            if(objectClass.getSimpleName().equals("Instance")) {
                resources = instanceRepository.findByPrimaryKeyIn(assetIds);
            }
            else if(objectClass.getSimpleName().equals("Database")) {
                resources = databaseRepository.findByPrimaryKeyIn(assetIds);
            }
            else if(objectClass.getSimpleName().equals("AvailabilityGroup")) {
                resources = agRepository.findByPrimaryKeyIn(assetIds);
            }
        }
        return resources;
    }

    /**
     * Only the keys are cleared; the next getNextData or getPreviousData call queries the database
     * again.
     */
    public void close() {
        this.resourceCache.clear();
    }
}
