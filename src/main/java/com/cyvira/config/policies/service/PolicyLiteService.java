/*
 * Keeps a local cache of lightweight PolicyLite records, queried with filter strings turned into
 * SQL, and serves paged reads of it as PolicyResourceDto objects. The first read, or any read that
 * asks for a refresh, fills the cache: it clears the cache, then fetches, maps and saves every
 * policy from the main policy DAO. The dbInitialized flag is read and written through synchronized
 * methods and records whether that fill finished. Change events and create/update calls mark
 * entries dirty, remove them or add missing ones. refreshDirtyPolicies later replaces entries
 * whose dirty date is older than the stabilization window with freshly fetched policies, and keeps
 * the unique-clients service in step.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.policies.dao.PolicyDao;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.h2.dao.PolicyCacheDao;
import com.cyvira.config.policies.h2.model.PolicyLite;
import com.cyvira.config.policies.mapper.PolicyLiteDtoMapper;
import com.cyvira.config.policies.mapper.PolicyLiteMapper;
import com.cyvira.config.policies.mapper.PolicyResourceDtoMapper;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.FilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.H2SqlExpressionFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Service;

/**
 * This service is responsible for handling policy cache.
 */
@Service
public class PolicyLiteService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyLiteService.class);
    private static final PolicyResourceDtoMapper POLICY_DTO_MAPPER = new PolicyResourceDtoMapper();
    /**
     * Stabilization window in milliseconds (30 * 1000 = 30 seconds): refreshDirtyPolicies only
     * reloads entries whose dirty date is before now minus this value, so an entry marked dirty at
     * time T becomes eligible at T + 30000 ms.
     */
    public static final long DIRTY_STABILIZATION_DURATION = 30 * 1000;

    private final PolicyLiteMapper policyLiteMapper = new PolicyLiteMapper();
    private final PolicyLiteDtoMapper policyLiteDtoMapper = new PolicyLiteDtoMapper();
    /**
     * Set to true only as the last step of a complete fill, so a fill that throws partway leaves
     * it false and the next read tries again.
     */
    boolean dbInitialized = false;

    PolicyCacheDao policyCacheDao;
    private final SqlQueryFilter filterConverter;
    private final PolicyDao heavyPolicyDao;
    private final PolicyUniqueClientsService uniqueClientsService;

    @Autowired
    public PolicyLiteService(PolicyCacheDao inputPolicyCacheDao, PolicyDao inputHeavyPolicyDao, PolicyUniqueClientsService inputUniqueClientService) {
        policyCacheDao = inputPolicyCacheDao;
        heavyPolicyDao = inputHeavyPolicyDao;
        uniqueClientsService = inputUniqueClientService;
        uniqueClientsService.setPolicyLiteService(this);
        Class<?> clazz = PolicyLite.class;
        // The filter converter resolves filter member names against PolicyLite, so filters can
        // only refer to fields of the cached entity, not of the full Policy.
        SqlExpressionFactory factory = new H2SqlExpressionFactory(new DefaultEntityMemberResolver(clazz));
        FilterExpressionVisitor filterExpressionVisitor = new FilterExpressionVisitor(factory);
        filterConverter = new SqlQueryFilter(clazz, filterExpressionVisitor);
    }

    /**
     * The total comes from the cache query rather than from the mapped list, so the paging data
     * reflects the whole filtered set; a null page from the DAO yields an empty page with total 0.
     * An unparsable filter surfaces as NBExpressionVisitException.
     */
    public Page<PolicyResourceDto> getPolicies(LimitOffsetPageRequest pageRequest, String filter, boolean cacheRefresh) throws NBDaoException, NBExpressionVisitException, IOException {
        Page<PolicyLite> page = getLitePolicies(pageRequest, filter, cacheRefresh);
        List<PolicyLite> litePolicies;
        long totalLitePolicies;
        if (page == null) {
            litePolicies = Collections.emptyList();
            totalLitePolicies = 0;
        } else {
            litePolicies = page.getContent();
            totalLitePolicies = page.getTotalElements();
        }

        List<PolicyResourceDto> policies = mapToHeavyPolicies(litePolicies);
        return new PageImpl<>(policies, pageRequest, totalLitePolicies);
    }

    /**
     * The fill check runs before every query, so the first caller pays for loading the whole
     * cache; a null or empty filter skips the converter and pages over all entries.
     */
    private Page<PolicyLite> getLitePolicies(LimitOffsetPageRequest pageRequest, String filter, boolean cacheRefresh) throws NBDaoException, NBExpressionVisitException, IOException {
        initializeDb(cacheRefresh);

        long startTime = System.currentTimeMillis();
        Page<PolicyLite> policies;
        if (StringUtils.isNotEmpty(filter)) {
            // The converter returns a WHERE clause plus its parameter values, which are passed
            // separately to the DAO rather than joined into the SQL text.
            SqlExpression sqlExpression = filterConverter.getFilterFor(filter);
            policies = policyCacheDao.findAllPolicyLitesWhere(sqlExpression.getWhereClause(), sqlExpression.getParameters(), pageRequest);
        } else {
            policies = policyCacheDao.findAllPolicyLites(pageRequest);
        }

        if (LOGGER.isDebugEnabled()) {
            long endTime = System.currentTimeMillis();
            LOGGER.debug("retrieving policy lite data took: " + (endTime - startTime) + " ms.");
        }

        return policies;
    }

    /**
     * Being synchronized, concurrent first readers do one fill between them: later callers block
     * until the first finishes, then find the flag set and skip. Steps run in order: clear, fetch,
     * map, save, set flag.
     */
    synchronized void initializeDb(boolean cacheRefresh) throws NBDaoException, IOException {
        if (!isDbInitialized(cacheRefresh)) {
            long deleteStartTime = 0;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("clearing the policy lite data...");
                deleteStartTime = System.currentTimeMillis();
            }
            // Clearing first means policies deleted at the source do not survive a rebuild; if the
            // fetch or save then throws, the cache stays empty or partial and the flag stays
            // false.
            policyCacheDao.deleteAllPolicyLites();
            if (LOGGER.isDebugEnabled()) {
                long endTime = System.currentTimeMillis();
                LOGGER.debug("clearing policy lite data took: " + (endTime - deleteStartTime) + " ms.");
            }

            long retrieveStartTime = 0;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("retrieving heavy policies...");
                retrieveStartTime = System.currentTimeMillis();
            }
            List<Policy> heavyPolicies = heavyPolicyDao.fetchAll(true);
            if (LOGGER.isDebugEnabled()) {
                long retrieveEndTime = System.currentTimeMillis();
                LOGGER.debug("retrieving policy data took: " + (retrieveEndTime - retrieveStartTime) + " ms.");
            }

            long transformStartTime = 0;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("populating the lite policies...");
                transformStartTime = System.currentTimeMillis();
            }
            List<PolicyLite> litePolicies = mapToLitePolicies(heavyPolicies);
            if (LOGGER.isDebugEnabled()) {
                long transformEndTime = System.currentTimeMillis();
                LOGGER.debug("transforming policy data took: " + (transformEndTime - transformStartTime) + " ms.");
            }

            long saveStartTime = 0;
            if (LOGGER.isDebugEnabled()) {
                saveStartTime = System.currentTimeMillis();
            }
            policyCacheDao.saveAllPolicyLites(litePolicies);
            if (LOGGER.isDebugEnabled()) {
                long saveEndTime = System.currentTimeMillis();
                LOGGER.debug("saving policy data took: " + (saveEndTime - saveStartTime) + " ms.");
            }
            dbInitialized = true;
        }
    }

    /**
     * A refresh request resets the flag before the check, forcing a rebuild; if that rebuild fails
     * the flag stays false, so the next read rebuilds again.
     */
    private synchronized boolean isDbInitialized(boolean cacheRefresh) {
        if (cacheRefresh) {
            dbInitialized = false;
        }

        return isDbInitialized();
    }

    synchronized boolean isDbInitialized() {
        return dbInitialized;
    }

    /**
     * Produces one DTO per cached entry, in the same order; an empty list gives an empty list.
     */
    List<PolicyResourceDto> mapToHeavyPolicies(List<PolicyLite> litePolicies) {
        List<PolicyResourceDto> policies = new ArrayList<>(litePolicies.size());
        for (PolicyLite litePolicy : litePolicies) {
            policies.add(POLICY_DTO_MAPPER.map(litePolicy));
        }
        return policies;
    }

    List<PolicyLite> mapToLitePolicies(List<Policy> heavyPolicies) {
        List<PolicyLite> litePolicies = new ArrayList<>(heavyPolicies.size());
        for (Policy heavyPolicy : heavyPolicies) {
            PolicyLite policyLite = policyLiteMapper.map(heavyPolicy);
            litePolicies.add(policyLite);
        }
        return litePolicies;
    }

    Policy getHeavyPolicyByName(String policyName) throws PolicyNotFoundException, NBDaoException {
        // This method uses the internal WebApp JWT from the System properties
        // to retrieve the policy information from the policy DAO.
        AuthorizationData authData = new AuthorizationData(getIntraWebAppJwt(), "VIEW_POLICIES");
        // Callers handle two not-found outcomes: a null result and PolicyNotFoundException.
        return heavyPolicyDao.getByName(policyName, authData);
    }

    private String getIntraWebAppJwt() {
        // System.getProperty returns null when the property is not set, and that null is then what
        // goes into the AuthorizationData.
        return System.getProperty("IntraWebappJwt");
    }

    /**
     * All stale dirty entries are removed from the cache as one batch first; each is then fetched
     * by name and saved again only if found. A policy gone from the source therefore just
     * disappears from the cache. A DAO error for one policy is logged and the loop goes on,
     * leaving that policy out of the cache until a later rebuild or create event.
     */
    public void refreshDirtyPolicies() {
        Date dirtyCriteria = new Date(System.currentTimeMillis() - DIRTY_STABILIZATION_DURATION);
        List<PolicyLite> dirtyPolicies = policyCacheDao.findAllPolicyLitesWithDirtyDateBefore(dirtyCriteria);

        if (dirtyPolicies.isEmpty()) {
            LOGGER.debug("no dirty policies");
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("updating dirty policies: " + dirtyPolicies.size());
            }
            policyCacheDao.deleteAllPolicyLites(dirtyPolicies);
            for (PolicyLite aDirtyPolicy : dirtyPolicies) {
                String policyName = aDirtyPolicy.getPolicyName();
                try {
                    Policy heavyPolicy = getHeavyPolicyByName(policyName);
                    if (heavyPolicy == null) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("dirty policy not found: " + policyName);
                        }
                    } else {
                        PolicyLite aRefreshedPolicy = policyLiteMapper.map(heavyPolicy);
                        // The refreshed entry is saved before the unique-clients service sees the
                        // policy, so both reflect the same fetched version.
                        policyCacheDao.savePolicyLite(aRefreshedPolicy);
                        // update the unique clients for the policy
                        uniqueClientsService.refreshPolicy(heavyPolicy);
                    }
                } catch (PolicyNotFoundException e) {
                    LOGGER.info("policy not found: " + policyName, e);
                } catch (NBDaoException e) {
                    LOGGER.error("error getting policy: " + policyName, e);
                }
            }
        }
    }

    /**
     * Both deletes share one try block, so if the cache delete throws a locking or stale-state
     * exception the unique-clients delete is skipped; these exceptions are logged only at debug
     * and not rethrown.
     */
    void deletePolicy(String policyName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("removing policy from cache: " + policyName);
        }
        try {
            policyCacheDao.deletePolicyLiteByName(policyName);
            // delete the unique client names for the policy
            uniqueClientsService.deletePolicy(policyName);
        } catch (ObjectOptimisticLockingFailureException | StaleStateException e) {
            LOGGER.debug(e, e);
        }
    }

    void createPolicy(PolicyDto policyDto) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("adding policy to the cache: " + policyDto.getPolicyName());
        }
        savePolicy(policyDto);
    }

    private void savePolicy(PolicyDto policyDto) {
        PolicyLite policyLite = policyLiteDtoMapper.map(policyDto);
        // Stamping the dirty date with the current time makes an entry built from the DTO
        // temporary: roughly 30 seconds later refreshDirtyPolicies replaces it with the version
        // fetched from the policy DAO.
        policyLite.setDirtyDate(new Date());
        policyCacheDao.savePolicyLite(policyLite);
    }

    /**
     * Uses the same save path as createPolicy.
     */
    void updatePolicy(PolicyDto policyDto) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("updating policy in the cache: " + policyDto.getPolicyName());
        }
        savePolicy(policyDto);
    }

    /**
     * A failed fill is logged and the lookup still runs against whatever the cache holds, which
     * may be empty; returns null when no entry has this name.
     */
    PolicyLite getPolicy(String policyName) {
        try {
            initializeDb(false);
        } catch (NBDaoException | IOException e) {
            LOGGER.error("error initializing the db", e);
        }
        return policyCacheDao.findPolicyLiteByName(policyName);
    }

    void handleCreateEvent(String policyName) {
        // Duplicate create events are ignored if the policy is already cached.
        // If the db hasn't been initialized, the event is dropped, as the
        // initial scan will pick up the policy.
        if (!isDbInitialized()) {
            return;
        }
        // The flag is already true here, so the fill inside getPolicy normally does nothing and
        // this is a plain lookup.
        PolicyLite existingPolicy = getPolicy(policyName);
        if (existingPolicy == null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("handling create policy event for first time: " + policyName);
            }
            // we've never handled the create message
            try {
                Policy newHeavyPolicy = getHeavyPolicyByName(policyName);
                if (newHeavyPolicy == null) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("new policy not found: " + policyName);
                    }
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("updating cache with new policy: " + policyName);
                    }
                    // The single policy is wrapped in a list to reuse the batch mapping and save
                    // path; its entry gets no dirty date here, unlike entries saved through
                    // savePolicy.
                    List<PolicyLite> litePolicies = mapToLitePolicies(Arrays.asList(newHeavyPolicy));
                    policyCacheDao.saveAllPolicyLites(litePolicies);
                }
            } catch (PolicyNotFoundException e) {
                LOGGER.error("new policy not found: " + policyName, e);
            } catch (NBDaoException e) {
                LOGGER.error("error retrieving new policy: " + policyName, e);
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("create policy event for existing policy: " + policyName);
            }
            // we've already handled the create message
        }
    }

    /**
     * The reload is not done here: the entry is only marked dirty, and refreshDirtyPolicies later
     * fetches and replaces it once the window has passed. Before the first fill the event is
     * ignored, because the fill will read the current source state.
     */
    void handleUpdateEvent(String policyName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("marking updated policy as dirty in the cache: " + policyName);
        }
        if (isDbInitialized()) {
            policyCacheDao.updatePolicyLiteDirtyDateByPolicyName(policyName);
        }
    }

    /**
     * Unlike deletePolicy, this path does not catch locking or stale-state exceptions, so any
     * thrown by the DAO reach the caller; before the first fill the event is ignored.
     */
    void handleDeleteEvent(String policyName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("removing deleted policy from cache: " + policyName);
        }
        if (isDbInitialized()) {
            policyCacheDao.deletePolicyLiteByName(policyName);
            uniqueClientsService.deletePolicy(policyName);
        }
    }
}
