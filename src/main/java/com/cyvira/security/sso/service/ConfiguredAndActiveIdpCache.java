package com.cyvira.security.sso.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.sso.dao.table.IdpInfo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Caches the id of the enabled idp used when user selects login with idp,
 * and maintains the state when idp configuration is updated.
 */
@Component("ConfiguredAndActiveIdpCache")
@Scope(scopeName = "singleton")
public class ConfiguredAndActiveIdpCache {

    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory
            .getLogger(ConfiguredAndActiveIdpCache.class);

    /**
     * Log prefix
     */
    private static final String LOG_PREFIX = ConfiguredAndActiveIdpCache.class.getName() + " ";

    /**
     * Idp id which is enabled idp
     */
    private String enabledIdpId = null;

    /**
     * Cache flag to check.
     */
    private Boolean isCacheNeedToBeUpdated = true;


    /**
     * Whenever IdP is configured and enable is set to 1
     */
    private static final Integer IDP_ENABLED = 1;

    /**
     * Return true if atleast one Idp enabled for login
     */
    public synchronized Boolean isAtLeastOneIdpEnabled() {
        // A null id means no enabled IdP is known, which also holds right after the cache is
        // invalidated, so callers should check the refresh flag first.
        return enabledIdpId != null;
    }

    /**
     * Return true if cache content need to updated
     */
    public synchronized Boolean isCacheNeedToBeUpdated() {
        return this.isCacheNeedToBeUpdated;
    }

    /**
     * Update the cache need for refresh.
     * @param flag
     */
    public synchronized void setIsCacheNeedToBeUpdated(Boolean flag) {
        this.isCacheNeedToBeUpdated = flag;
        // Invalidating clears the cached id so stale state is never reported while a refresh is
        // pending; passing false keeps the current id.
        if (flag) {
            this.enabledIdpId = null;
        }
    }

    /**
     * Update the cache if required.
     * @param idpRecord
     */
    public synchronized void updateCache(IdpInfo idpRecord) {
        LOGGER.entering(LOG_PREFIX + "updateCache.");

        // No enabled idp and updated idp is configured.
        if (this.enabledIdpId == null && idpRecord.getEnable().equals(IDP_ENABLED)) {
            LOGGER.debug(LOG_PREFIX + "enabled IDP id is " + idpRecord.getIdpId());
            this.enabledIdpId = idpRecord.getIdpId();
        }
        // Enable idp is not null and there is an update for that idp's
        else if (this.enabledIdpId != null
                && this.enabledIdpId.equalsIgnoreCase(idpRecord.getIdpId())
                && !idpRecord.getEnable().equals(IDP_ENABLED)) {
            LOGGER.debug(LOG_PREFIX + "Disabling existing enabled IDP id is " + idpRecord.getIdpId()
                + " setting enabled IDP id to null.");
            this.enabledIdpId = null;
        }
     }
}
