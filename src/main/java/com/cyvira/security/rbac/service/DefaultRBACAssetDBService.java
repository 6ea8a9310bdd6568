/*
 * Fetches assets from the asset DB for authorization decisions. Single-asset lookups and
 * permission-filtered lists are delegated straight to the asset DB service. The require-all
 * variant instead fetches every match unconditionally and asks the RBAC facade which of those the
 * permission allows. Both list methods run through getAssets, which pages through results up to
 * MAX_ASSETS and turns any fetch failure into UnableToAuthorizeException.
 */
package com.cyvira.security.rbac.service;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.service.AssetDBService;
import com.cyvira.assetdbclient.asset.service.rbac.AssetRBACFacade;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PaginationConstants;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;
import com.cyvira.security.rbac.exception.UnableToAuthorizeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class DefaultRBACAssetDBService implements RBACAssetDBService {
    private static final ILogger LOGGER 
            = LoggerFactory.getLogger(DefaultRBACAssetDBService.class);
    
    @Autowired
    private AssetDBService assetDBService;

    @Autowired
    private AssetRBACFacade assetRBACFacade;

    @Override
    public Optional<AssetDto> getAssetUsingPermission(final String assetId,
                                                      final String permission)
            throws UnableToAuthorizeException {
        try {
            return assetDBService.getAssetByPermission(assetId, permission);
        } catch (Exception e) {
            LOGGER.error("Failed checking access in asset DB");
            throw new UnableToAuthorizeException("Failed checking access in asset DB", e);
        }
    }

    @Override
    public List<AssetDto> getAssetsUsingPermission(final String assetFilter, 
                                                   final String permission)
            throws UnableToAuthorizeException {
        return getAssets(pageRequest -> 
                assetDBService.getAssetsByPermission(assetFilter, pageRequest, permission));
    }
    
    @Override
    public List<AssetDto> getAssetsUsingPermissionRequireAll(final String assetFilter,
                                                             final String permission)
            throws UnableToAuthorizeException {
        List<AssetDto> assets = getAssets(pageRequest 
                -> assetDBService.getAssetsUnconditionally(assetFilter, pageRequest));
        Collection<AssetDto> allowedAssets = assetRBACFacade.filterAllowed(permission, assets);
        // A size mismatch means at least one matching asset is denied. If none are allowed,
        // Shiro's generic UnauthorizedException is thrown; if only some are, a localized error
        // with the ambiguity message key is thrown. Equal sizes, including zero matches, return
        // the full unfiltered list.
        if (assets.size() != allowedAssets.size()) {
            if (allowedAssets.isEmpty()) {
                throw new UnauthorizedException();
            } else {
                throw new CyviRaUnauthorizedException(
                        new LocalizableMessage(
                                "nbuauthzn.error.authorization.AmbiguousRequiresAll"));
            }
        }
        return assets;
    }
    
    /**
     * Lets each caller supply its own paged query while getAssets owns the paging, the size limit
     * and the error wrapping.
     */
    private interface GetAssetsFunc {
        Page<AssetDto> execute(LimitOffsetPageRequest pageRequest) throws Exception;
    }
    
    private List<AssetDto> getAssets(final GetAssetsFunc getAssetsFunc) 
            throws UnableToAuthorizeException {
        List<AssetDto> assets = new ArrayList<>();
        int offset = 0;
        Page<AssetDto> assetPage;
        do {
            int pageSize = PaginationConstants.NB_MAX_PAGE_SIZE;
            // Clamps the final page so no more than MAX_ASSETS are ever requested. With a page
            // size of 400, offsets 0, 400 and 800 request 400, 400 and 200 items.
            if ((offset + pageSize) > MAX_ASSETS) {
                pageSize = MAX_ASSETS - offset;
            }
            try {
                LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, offset);
                assetPage = getAssetsFunc.execute(pageRequest);
            } catch (Exception e) {
                LOGGER.error("Failed retrieving assets from asset DB");
                throw new UnableToAuthorizeException("Failed retrieving assets from asset DB", e);
            }
            // Checked on every page: if the reported total exceeds MAX_ASSETS, the whole call
            // fails instead of returning a truncated list.
            if (assetPage.getTotalElements() > MAX_ASSETS) {
                LOGGER.error("Found too many assets matching filter");
                throw new UnableToAuthorizeException("Found too many assets matching filter");
            }
            assets.addAll(assetPage.getContent());
            offset += pageSize;
        } while (offset < assetPage.getTotalElements());
        return assets;
    }

}
