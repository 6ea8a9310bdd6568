/*
 * Implements Universal Share instant-access mounts by validating requests, authorizing the caller,
 * and delegating create, read, list and delete to UniversalShareDao, with Converter translating
 * between API and SPWS DTOs. Every operation branches on feature toggle 0. When it is on, the
 * mount's asset is looked up so its access-control id can be checked on that mount through the
 * lazy access-control client. When it is off, the caller is checked once against the Universal
 * Share assets namespace, and results get a fixed access-control id. createMount also resolves a
 * recovery point id into a backup id and asset id before authorizing. A failed check raises
 * UnauthorizedException everywhere except getMountList, which returns only what passes.
 */
package com.cyvira.recovery.instantaccess.service.universalshare;

import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VpfsMountProtocol;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.recovery.accesscontrol.NamespaceConstants;
import com.cyvira.recovery.converter.Converter;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.AssetInfo;
import com.cyvira.recovery.instantaccess.dao.UniversalShareDao;
import com.cyvira.recovery.instantaccess.dto.BaseMount;
import com.cyvira.recovery.instantaccess.dto.UniversalShareMount;
import com.cyvira.recoverypointservice.service.UshareRecoveryPointService;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.UshareRecoveryPointDto;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class UniversalShareIaMountServiceImpl implements UniversalShareIaMountService {

    @Autowired
    private UniversalShareDao universalShareDao;

    @Autowired
    private FilterEvaluator filterEvaluator;

    @Autowired
    protected Converter converter;

    @Autowired
    private AuthorizationSubjectManager authSubjectManager;

    @Autowired
    private UshareRecoveryPointService ushareRecoveryPointService;

    /**
     * This client is used both for single-object checks and for list filtering, always under
     * USHARE_INSTANT_ACCESS_OPERATION_NAMESPACE.
     */
    @Autowired
    @Qualifier("ushareLazyAccessControlClient")
    private LazyAccessControlClient lazyAccessControlClient;

    @Autowired
    private FeatureToggle featureToggle;

    private static final ILogger LOGGER = LoggerFactory.getLogger(UniversalShareIaMountServiceImpl.class);

    /**
     * Upper bound checked in validateDisplayName: a 36-character name passes and a 37-character
     * one is rejected.
     */
    private static final Integer MAX_USHARE_DISPLAY_NAME_LENGTH = 36;

    /**
     * These characters are forbidden anywhere in a display name; letters, digits and characters
     * such as '-', '_', '.' and space are not in the set and pass.
     */
    private static final Set<Character> SPECIAL_CHARACTERS = new HashSet<>(Arrays.asList('!', '@', '#', '$', '%', '&',
            '*', '(', ')', '+', ',', '/', '\\', ':', ';', '<', '=', '>', '?', '[', '[', '^', '`', '{', '}', '|'));

    @Override
    public UniversalShareMount createMount(UniversalShareMount request) throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {

        String who = "Create Ushare IA Mount-";

        // Defaulting to NFS happens before validation, so a request that omits the protocol but
        // names Active Directory users or groups is rejected by the NFS check.
        if(request.getProtocol() == null) {
            request.setProtocol(VpfsMountProtocol.NFS);
        }

        validateCreateMountInput(request);

        LOGGER.info(String.format(who+"NBU Request: %s", request.toString()));

        // With a recovery point id, the backup id and asset id come from that recovery point and
        // replace any full backup ids the request carried, leaving a one-element set. Without it,
        // the caller's fullBackupIds and assetId are used as given; validation has already ensured
        // one of the two is present.
        if (!StringUtils.isEmpty(request.getRecoveryPointId())) {

            BaseRecoveryPointDto baseRecoveryPointDto = getBaseRecoveryPointDto(request.getRecoveryPointId());
            LOGGER.debug(String.format(who+"AssetId: %s", baseRecoveryPointDto.getAssetId()));

            UshareRecoveryPointDto ushareRecoveryPointDto = getUshareRecoveryPointDto(baseRecoveryPointDto);
            LOGGER.debug(String.format(who+"FullBackupId: %s", ushareRecoveryPointDto.getImageDto().getBackupId()));

           HashSet<String> backupIds = new HashSet<>();
           backupIds.add(ushareRecoveryPointDto.getImageDto().getBackupId());

           request.setFullBackupIds(backupIds);
           request.setAssetId(baseRecoveryPointDto.getAssetId());

        }
        // With the toggle on, the asset's access-control id becomes the request's namespace and
        // the request itself is checked. If no asset info comes back, the namespace stays as the
        // request had it. Both repository exceptions are logged and rethrown unchanged.
        if (featureToggle.isFeatureEnabled(0)) {
            try {
                AssetInfo assetInfo = universalShareDao.getAssetInfo(request.getAssetId());
                if(assetInfo != null) {
                    LOGGER.debug(who+"ushare asset access control ID: " + assetInfo.getAccessControlId());
                    request.setNamespace(Namespace.fromString(assetInfo.getAccessControlId()));
                }
            }
            catch(NotInRepositoryException e) {
                LOGGER.debug(who+"NotInRepositoryException: " + e);
                throw e;
            }
            catch(NBException nbe) {
                LOGGER.debug(who+"NBException: " + nbe);
                throw nbe;
            }
            if(!checkAccess(request)) {
                throw new UnauthorizedException("assets.error.AuthorizationFailed");
            }
        } else if (!checkAccess(null)) {
            throw new UnauthorizedException("assets.error.AuthorizationFailed");
        }

        // Conversion and the DAO call happen only after authorization succeeds, so an unauthorized
        // caller never reaches universalShareDao.createMount.
        SpwsCreateMountRequest spwsRequest = converter.convert(request, SpwsCreateMountRequest.class);

        LOGGER.info(String.format(who+"SPWS Request: %s", request.toString()));

        SpwsCreateMountResponse spwsResponse = universalShareDao.createMount(spwsRequest);

        UniversalShareMount response = converter.convert(spwsResponse, UniversalShareMount.class);

        /**
         * UniversalShareMount that's returned should contain the details specified in the request like recoveryPointId to UniversalShareMount
         */
        response.setCopyNumber(request.getCopyNumber());
        response.setRetention(request.getRetention());
        response.setFullBackupIds(request.getFullBackupIds());
        response.setTargetServer(request.getTargetServer());
        response.setProtocol(request.getProtocol());
        response.setActiveDirectoryGroupNames(request.getActiveDirectoryGroupNames());
        response.setActiveDirectoryUserNames(request.getActiveDirectoryUserNames());
        response.setAssetId(request.getAssetId());
        response.setRecoveryPointId(request.getRecoveryPointId());
        response.setDisplayName(request.getDisplayName());

        LOGGER.info(String.format(who+"SPWS Response: %s", spwsResponse.toString()));
        LOGGER.info(String.format(who+"NBU Response: %s", response.toString()));

        return response;
    }

    @Override
    public UniversalShareMount getMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NotInRepositoryException, NBException {
        String who = "Get Ushare IA Mount-";

        // The mount is fetched before any access check because the asset id needed for
        // authorization comes from its NBU metadata. A mount without metadata is treated like one
        // whose asset is missing.
        SpwsMountDetails msdpxResponse = universalShareDao.getMount(mountId);
        LOGGER.debug(who + "SpwsMountDetails: " + msdpxResponse.toString());

        // Stays null when the asset is not found; checkAccess then falls back to the
        // namespace-wide check, and the mount is then converted without asset data.
        UniversalShareMount mount = null;

        // The asset display name and access-control id are written onto the SPWS details before
        // conversion, so the converted mount carries them into the object-level check.
        if (featureToggle.isFeatureEnabled(0)) {
            try {
                AssetInfo assetInfo = msdpxResponse.getNbuMetaData() == null ? null :
                        universalShareDao.getAssetInfo(msdpxResponse.getNbuMetaData().getAssetId());
                if(assetInfo != null) {
                    LOGGER.debug(who+"ushare asset info: " + assetInfo.getAccessControlId());
                    msdpxResponse.setNbuAssetDisplayName(assetInfo.getDisplayName());
                    msdpxResponse.setNbuAccessControlId(assetInfo.getAccessControlId());
                    mount = converter.convert(msdpxResponse, UniversalShareMount.class);
                }
            }
            catch(NotInRepositoryException e) {
                LOGGER.debug(who+"NotInRepositoryException: " + e);
                throw e;
            }
            catch(NBException nbe) {
                LOGGER.debug(who+"NBException: " + nbe);
                throw nbe;
            }
            // When mount is still null here, the namespace-wide check has just passed, and the
            // details are converted without asset fields.
            if(checkAccess(mount)) {
                if(mount == null) {
                    mount = converter.convert(msdpxResponse, UniversalShareMount.class);
                }
                LOGGER.info(who + "UniversalShareMount: " + mount.toString());
                return mount;
            }
        } else if (checkAccess(null)) {
            // With the toggle off, the mount is stamped with the fixed Universal Share assets
            // access-control id, matching the namespace-wide check just performed.
            msdpxResponse.setNbuAccessControlId("|ASSETS|UNIVERSAL_SHARES|");
            mount = converter.convert(msdpxResponse, UniversalShareMount.class);
            LOGGER.debug(who + "SpwsMountDetails " + msdpxResponse.toString());
            LOGGER.info(who + "UniversalShareMount " + mount.toString());
            return mount;
        }
        // Reached whenever the applicable check fails, in either toggle state.
        throw new UnauthorizedException("assets.error.AuthorizationFailed");
    }

    @Override
    public List<UniversalShareMount> getMountList(String filter) throws MsdpxException, InvalidInputException, IllegalStateException {

        // All mounts are fetched with an empty filter. The caller's filter is applied in memory
        // only after access filtering, so it can narrow the result but never widen what the caller
        // may see.
        List<SpwsMountDetails> spwsResponse = universalShareDao.getMountList("");

        List<UniversalShareMount> response = new ArrayList<>();

        if(!spwsResponse.isEmpty()) {
            // Asset info is loaded once as a map keyed by asset id rather than looked up per
            // mount. Mounts with no NBU metadata are dropped from the list. Mounts whose asset is
            // absent from the map are kept without an access-control id, and filterAllowed decides
            // on them.
            if (featureToggle.isFeatureEnabled(0)) {
                try {
                    Map <String, AssetInfo> assetInfoList = universalShareDao.getAssetListMap();
                    for(SpwsMountDetails spwsMountDetails: spwsResponse) {
                        if(spwsMountDetails.getNbuMetaData() != null) {
                            AssetInfo assetInfo = assetInfoList.get(spwsMountDetails.getNbuMetaData().getAssetId());
                            if(assetInfo != null) {
                                spwsMountDetails.setNbuAccessControlId(assetInfo.getAccessControlId());
                                spwsMountDetails.setNbuAssetDisplayName(assetInfo.getDisplayName());
                            }
                            UniversalShareMount mount = converter.convert(spwsMountDetails, UniversalShareMount.class);
                            response.add(mount);
                        }
                    }
                } catch (IllegalStateException e) {
                    LOGGER.debug("NotInRepositoryException: " + e);
                    throw e;
                }
                // Keeps only the mounts that the current authorization context may access under
                // the instant-access namespace; this replaces the list built above.
                response = lazyAccessControlClient.filterAllowed(NamespaceConstants.USHARE_INSTANT_ACCESS_OPERATION_NAMESPACE, response, authSubjectManager.getAuthorizationContext());
            } else if (checkAccess(null)) {
                for (SpwsMountDetails spwsMountDetails : spwsResponse) {
                    spwsMountDetails.setNbuAccessControlId("|ASSETS|UNIVERSAL_SHARES|");
                    UniversalShareMount mount = converter.convert(spwsMountDetails, UniversalShareMount.class);
                    response.add(mount);
                }
            }
        }
        // The filter is parsed against BaseMount fields. An empty result skips parsing, so a
        // malformed filter raises InvalidInputException(9401) only when there is something to
        // filter. With no accessible mounts, any filter string returns an empty list.
        if (filterExists(filter) && !response.isEmpty()) {
            try {
                FilterConverter filterConverter = new FilterConverter(BaseMount.class);
                NBExpression expression = filterConverter.convertFilterToExpression(filter, BaseMount.class);
                return filterEvaluator.evaluateList(expression, response);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to evaluate the given expression. Exception : " + e);
                throw new InvalidInputException(9401);
            }
        }
        return response;
    }

    @Override
    public void deleteMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NotInRepositoryException, NBException {

        String who = "Delete Ushare IA Mount-";

        // The mount is read first for two reasons: its asset is needed for authorization, and the
        // DAO delete takes the fetched details along with the id.
        SpwsMountDetails spwsMountDetails = universalShareDao.getMount(mountId);

        UniversalShareMount mount = null;

        if (featureToggle.isFeatureEnabled(0)) {
            try {
                AssetInfo assetInfo = spwsMountDetails.getNbuMetaData() == null ? null :
                        universalShareDao.getAssetInfo(spwsMountDetails.getNbuMetaData().getAssetId());
                if (assetInfo != null) {
                    LOGGER.debug(who + "ushare asset info: " + assetInfo.getAccessControlId());
                    spwsMountDetails.setNbuAssetDisplayName(assetInfo.getDisplayName());
                    spwsMountDetails.setNbuAccessControlId(assetInfo.getAccessControlId());
                    mount = converter.convert(spwsMountDetails, UniversalShareMount.class);
                }
            } catch (NotInRepositoryException e) {
                LOGGER.debug(who + "NotInRepositoryException: " + e);
                throw e;
            } catch (NBException nbe) {
                LOGGER.debug(who + "NBException: " + nbe);
                throw nbe;
            }
            // When the asset was not found, mount is null here, and checkAccess falls back to the
            // namespace-wide check; the log line then prints null.
            if (!checkAccess(mount)) {
                LOGGER.info(who + "UniversalShareMount: " + mount);
                throw new UnauthorizedException("assets.error.AuthorizationFailed");
            }
        } else if (!checkAccess(null)) {
            LOGGER.debug(who + "SpwsMountDetails " + spwsMountDetails.toString());
            throw new UnauthorizedException("assets.error.AuthorizationFailed");
        }
        universalShareDao.deleteMount(spwsMountDetails, mountId);
    }

    /**
     * A non-null mount is checked as an object in the instant-access namespace. Null means the
     * caller is checked against the ASSETS_UNIVERSAL_SHARE namespace constant instead.
     */
    private boolean checkAccess(UniversalShareMount mount) {
        if (mount != null) {
            return lazyAccessControlClient.checkAccess(
                    NamespaceConstants.USHARE_INSTANT_ACCESS_OPERATION_NAMESPACE, mount,
                    authSubjectManager.getAuthorizationContext());
        }
        return lazyAccessControlClient.checkAccess(
                NamespaceConstants.USHARE_INSTANT_ACCESS_OPERATION_NAMESPACE, NamespaceConstants.ASSETS_UNIVERSAL_SHARE,
                authSubjectManager.getAuthorizationContext());
    }

    /**
     * Null, empty and whitespace-only filters, for example "  ", count as absent.
     */
    private boolean filterExists(String filter) {
        return !Objects.isNull(filter) && !filter.trim().isEmpty();
    }

    /**
     * Checks run in a fixed order and the first failure wins: target server, then a recovery point
     * id or full backup ids, then Active Directory names with NFS, then the display name. The
     * protocol must already be set for the NFS check to apply, and createMount sets it before
     * calling this.
     */
    private void validateCreateMountInput(UniversalShareMount request) throws InvalidInputException {

        if(StringUtils.isEmpty(request.getTargetServer())) {
            LOGGER.error("targetServer can't be empty.");
            throw new InvalidInputException(4718,
                    "targetServer", new LocalizableMessage("recovery.error.ia.EmptyParameter"));
        }

        if (StringUtils.isEmpty(request.getRecoveryPointId()) && ( request.getFullBackupIds() ==null || request.getFullBackupIds().isEmpty())) {
            LOGGER.error("Either RecoveryPointId or FullBackupIds needs to be specified.");
            throw new InvalidInputException(4718,
                    "", new LocalizableMessage("recovery.error.ushare.RecoveryPointOrBackupId"));
        }
        // A non-empty group list or a non-empty user list is enough to trigger the NFS rejection;
        // null and empty lists count as absent.
        if( ((request.getActiveDirectoryGroupNames() != null && !request.getActiveDirectoryGroupNames().isEmpty()) ||
                (request.getActiveDirectoryUserNames() != null && !request.getActiveDirectoryUserNames().isEmpty()))
                && (request.getProtocol()== VpfsMountProtocol.NFS))
        {
            LOGGER.error("Active directory users and groups are currently not supported for NFS protocol.");
            throw new InvalidInputException(4045,
                    "protocol",
                    new LocalizableMessage("recovery.error.ushare.IAUshareActiveDirectoryNotSupported"));
        }

        validateDisplayName(request.getDisplayName());
    }

    /**
     * Runs the lookup as the web service through authSubjectManager, with an empty includes set. A
     * null or empty Optional becomes NBException(1951). A failure inside the call surfaces as
     * CallableExecutionException and is turned into InvalidInputException with the same code.
     */
    private BaseRecoveryPointDto getBaseRecoveryPointDto(String recoveryPointId) throws InvalidInputException, NBException{
        try {
            Set<String> includes = new HashSet<>();
            Optional<BaseRecoveryPointDto> baseRecoveryPointDto = (Optional) authSubjectManager.executeAsWebService(() -> ushareRecoveryPointService.getRecoveryPoint(recoveryPointId, includes));
            if (baseRecoveryPointDto == null || !baseRecoveryPointDto.isPresent()) {
                LOGGER.error("Invalid baseRecoveryPointDto");
                throw new NBException(1951);
            }
            return baseRecoveryPointDto.get();
        } catch (CallableExecutionException ex){
            LOGGER.error(ex.getMessage());
            throw new InvalidInputException(1951);
        }
    }

    private UshareRecoveryPointDto getUshareRecoveryPointDto(BaseRecoveryPointDto baseRecoveryPointDto) throws InvalidInputException{
        // The extended attributes are cast through Object, so a recovery point whose attributes
        // are not a UshareRecoveryPointDto fails here with ClassCastException rather than
        // InvalidInputException.
        UshareRecoveryPointDto ushareRecoveryPointDto = (UshareRecoveryPointDto) (Object) baseRecoveryPointDto.getExtendedAttributes();
        // A usable recovery point needs an image whose backup id is non-null and non-empty;
        // anything else is rejected with InvalidInputException(1951).
        if(ushareRecoveryPointDto.getImageDto() != null && ushareRecoveryPointDto.getImageDto().getBackupId() != null &&
                !ushareRecoveryPointDto.getImageDto().getBackupId().isEmpty()) {
            return ushareRecoveryPointDto;
        }
        else {
            LOGGER.error("Empty or invalid BackupIDs in ushareRecoveryPointDto");
            throw new InvalidInputException(1951);
        }
    }

    private void validateDisplayName(String name) throws InvalidInputException {
        // StringUtils.isEmpty treats only null and "" as empty, so a name made only of spaces gets
        // past this check.
        if(StringUtils.isEmpty(name)) {
            LOGGER.error("displayName can't be empty.");
            throw new InvalidInputException(4718,
                    "displayName", new LocalizableMessage("recovery.error.ia.EmptyParameter"));
        }

        // Length is counted in UTF-16 chars, so a character outside the Basic Multilingual Plane
        // uses two of the 36.
        if(name.length() > MAX_USHARE_DISPLAY_NAME_LENGTH) {
            LOGGER.error("Invalid displayName");
            throw new InvalidInputException(4718,
                    "displayName", new LocalizableMessage("recovery.error.ushare.InvalidDisplayName"));
        }

        // Every character is tested against SPECIAL_CHARACTERS. For example, "share/01" fails on
        // '/', while "share-01" passes.
        for (Character ch : name.toCharArray()) {
            if (SPECIAL_CHARACTERS.contains(ch)) {
                LOGGER.error("Invalid displayName");
                throw new InvalidInputException(4718,
                        "displayName", new LocalizableMessage("recovery.error.ushare.InvalidDisplayName"));

            }
        }
    }
}
