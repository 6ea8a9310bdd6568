/*
 * Maps each named RHV query to the executor bean that runs it. getByQueryName switches on the enum
 * and returns the matching injected field, so the same executor instance serves every call. Any
 * name without a case throws BadArgumentException carrying one message localized for the given
 * locale.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryName;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;

import java.util.Collections;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * This factory class is used for getting the respective query
 * executors for respective named queries
 */

@Component
public class RhvQueryExecutorFactory {

    @Autowired
    private RhvAssetCountQueryExecutor assetCountQueryExecutor;

    @Autowired
    private RhvAssetQueryExecutor assetQueryExecutor;

    @Autowired
    private RhvAssetListQueryExecutor assetsQueryExecutor;

    @Autowired
    private CreateAssetGroupExecutor createAssetGroupExecutor;

    /**
     * DELETE_ASSET requests are served by RhvDeleteAssetsQueryExecutor, which returns an
     * OperationResponse.
     */
    @Autowired
    private RhvDeleteAssetsQueryExecutor deleteAssetsQueryExecutor;

    @Autowired
    private UpdateAssetGroupExecutor updateAssetGroupExecutor;

    @Autowired
    private RhvAssetCleanupExecutor rhvAssetCleanupExecutor;

    @Autowired
    private RhvAddProtectionExecutor addProtectionExecutor;

    @Autowired
    private RhvRemoveProtectionExecutor removeProtectionExecutor;

    /**
     * GET_ASSET_NAMESPACE is served by RhvGetAssetNamespaceQueryExecutor, which returns a
     * namespace DTO.
     */
    @Autowired
    private RhvGetAssetNamespaceQueryExecutor getAssetNamespaceExecutor;

    /**
     * Used only to localize the unsupported-query error.
     */
    @Autowired
    private MessageSource messageSource;

    public RhvQueryExecutor getByQueryName(RhvQueryName rhvQueryName, Locale locale) throws BadArgumentException {
        RhvQueryExecutor executor = null;
        // A null query name makes the switch throw NullPointerException before any case is
        // matched.
        switch (rhvQueryName) {
            case GET_ASSET_COUNT:
                executor = assetCountQueryExecutor;
                break;
            case GET_ASSET_BY_ID:
                executor = assetQueryExecutor;
                break;
            case GET_ASSETS:
            // GET_ASSETS and RELATED_ASSETS_ASSETGROUP fall through to the same list executor,
            // which must handle either query.
            case RELATED_ASSETS_ASSETGROUP:
                executor = assetsQueryExecutor;
                break;
            case CREATE_ASSETGROUP:
                executor = createAssetGroupExecutor;
                break;
            case DELETE_ASSET:
                executor = deleteAssetsQueryExecutor;
                break;
            case UPDATE_ASSETGROUP:
                executor = updateAssetGroupExecutor;
                break;
            case CLEANUP_ASSETS:
                executor = rhvAssetCleanupExecutor;
                break;
            case ADD_ASSET_PROTECTION:
                executor = addProtectionExecutor;
                break;
            case REMOVE_ASSET_PROTECTION:
                executor = removeProtectionExecutor;
                break;
            case GET_ASSET_NAMESPACE:
                executor = getAssetNamespaceExecutor;
                break;
            default:
                // Reached for any enum value without a case above; the locale argument is used
                // only here.
                throw (new BadArgumentException(Collections.singletonList(
                        LocalizableMessageKeys.INVALID_NAMED_QUERY.localize(messageSource, locale))));
        }
        return executor;
    }
}
