/*
 * Creates, reads, lists, updates and deletes universal shares on a storage server. Each operation
 * checks the caller's rights, validates input, confirms the server's capabilities, calls the SPWS
 * client by server name, and converts between SPWS DTOs and the storage DTO. SPWS failures
 * (MsdpxException) are mapped to storage exceptions with a code for each operation, and audit
 * calls record both refused requests and completed changes. Create registers an asset for the new
 * share and deletes the share again if that step fails; delete updates the asset afterwards.
 * Listing applies an optional OData filter and then silently drops the shares the caller may not
 * view.
 */
package com.cyvira.storage.universalshare.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VpfsMountProtocol;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.spws.enums.Capability;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.session.SpwsCapability;
import com.cyvira.spws.universalshare.client.SpwsUniversalShareClient;
import com.cyvira.spws.universalshare.dto.SpwsCreateUshareRequest;
import com.cyvira.spws.universalshare.dto.SpwsCreateUshareResponse;
import com.cyvira.spws.universalshare.dto.SpwsListUshareResponse;
import com.cyvira.spws.universalshare.dto.SpwsUpdateUshareRequest;
import com.cyvira.spws.universalshare.dto.SpwsUshareDetails;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.service.IStorageServerService;
import com.cyvira.storage.universalshare.converter.Converter;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.storageclient.exception.UniversalShareStorageException;
import com.cyvira.storageclient.universalshare.dto.UniversalShareClient;
import com.cyvira.storageclient.universalshare.dto.UniversalShareStorageDto;
import com.cyvira.storageclient.universalshare.service.UniversalShareStorageService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class UniversalShareStorageServiceImpl implements UniversalShareStorageService {

	private final static ILogger LOGGER = LoggerFactory.getLogger(UniversalShareStorageServiceImpl.class);

	@Autowired
	private StorageAudit auditService;

	@Autowired
	private SpwsUniversalShareClient spwsClient;

	@Autowired
	private Converter converter;

	@Autowired
	private IStorageServerService storageServerService;

	@Autowired
	FeatureToggle featureToggle;

	@Autowired
	private AccessControl accessControl;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private UniversalShareAssetServiceHelper assetServiceHelper;

	@Autowired
	private SpwsCapability spwsCapability;

	@Autowired
	private FilterEvaluator filterEvaluator;

	/**
	 * Compared against the storage server's reported STS capability strings in
	 * checkSpwsCapability, before SPWS is asked about universal share support.
	 */
	private static final String INSTANT_ACCESS_CAPABILITY = "INSTANT_ACCESS";

    /**
     * Inclusive upper bound used by validateDisplayName: a 36-character name passes, a
     * 37-character name is rejected.
     */
    private static final Integer MAX_USHARE_DISPLAY_NAME_LENGTH = 36;

    /**
     * Characters rejected anywhere in a display name. For example, "share/1" fails on '/', while
     * '-', '_', '.' and spaces are not in the set and pass.
     */
    private static final Set<Character> SPECIAL_CHARACTERS = new HashSet<>(Arrays.asList('!', '@', '#', '$', '%', '&', '*', '(', ')', '+', ',', '/', '\\', ':', ';', '<', '=', '>', '?', '[', ']', '^', '`', '{', '}', '|'));

    /**
     * The order matters. The ADD check, validation, server fetch and capability check all run
     * before any remote write. The protocol default is applied before conversion, so the SPWS
     * request always carries a protocol.
     */
    @Override
    public UniversalShareStorageDto createUniversalShare(String storageServerId, UniversalShareStorageDto universalShare) throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException {
		// No share exists yet, so access is checked against the incoming request DTO, and a
		// refusal is audited with only the server id.
		if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, universalShare, authorizationSubjectManager, RootNamespaces.ADD)) {
			auditService.audit(1827, storageServerId);
			throw new UnauthorizedException("storage.error.AuthorizationFailed");
		}
        validateInput(universalShare);

		StorageServerDto serverDto = storageServerService.fetchStorageServerById(storageServerId, false);

		//Check specified storage server is eligible to create universal share
		checkSpwsCapability(serverDto);

		//Default protocol to NFS when none is given
		if (universalShare.getProtocol() == null) {
			LOGGER.warn("Protocol not specified. Using 'NFS' as default.");
			// validateInput lets a null protocol through, so this default is the only place it
			// gets filled in.
			universalShare.setProtocol(VpfsMountProtocol.NFS);
		}

		//Convert to SPWS request
		SpwsCreateUshareRequest spwsCreateUshareRequest = converter.convert(universalShare, SpwsCreateUshareRequest.class);
		LOGGER.info("SpwsCreateUshareRequest " + spwsCreateUshareRequest.toString());

		// Service call
		SpwsCreateUshareResponse spwsCreateUshareResponse = null;
		try {
			// SPWS is addressed by the server's name, not the id the caller passed.
			spwsCreateUshareResponse = spwsClient.createUniversalShare(serverDto.getName(), spwsCreateUshareRequest);
			LOGGER.info("SpwsCreateUshareResponse " + spwsCreateUshareResponse);
		} catch (MsdpxException ex) {
			// Every SPWS create failure is reported with code 7427, the same code used for create
			// input errors.
			throw new UniversalShareStorageException(7427, ex.getErrorDetails());
		}

		//Convert to NBPEM UniversalShareStorageDto response
		UniversalShareStorageDto uShareRespDto = converter.convert(spwsCreateUshareResponse, UniversalShareStorageDto.class);
		try {
			// The asset is registered only after the share exists on the server. If registration
			// throws UniversalShareStorageException, deleteUniversalShare removes the share and
			// the original exception is rethrown. That delete rechecks DELETE permission, so the
			// rollback itself can be refused. Other exception types are not caught, and the share
			// then remains.
			assetServiceHelper.createUniversalShareAsset(uShareRespDto, storageServerId);
		} catch (UniversalShareStorageException ex) {
			// roll back ushare creation if asset creation failed
			deleteUniversalShare(storageServerId, uShareRespDto.getUniversalShareId());
			throw ex;
		}
		auditService.audit(1824, uShareRespDto.getUniversalShareId(), storageServerId);
		LOGGER.info("Response UniversalShareStorageDto " + uShareRespDto.toString());

		return uShareRespDto;
	}

	@Override
	public UniversalShareStorageDto getUniversalShareById(String storageServerId, String shareId) throws EntityNotFoundException, InvalidStorageParameterException {

		UniversalShareStorageDto uShareDto = getUniversalShare(storageServerId, shareId);
		if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, uShareDto, authorizationSubjectManager, RootNamespaces.VIEW)) {
			auditService.audit(1830, shareId, storageServerId);
            throw new UnauthorizedException("storage.error.AuthorizationFailed");
		}
		LOGGER.info("UniversalShareStorageDto " + uShareDto.toString());
		return uShareDto;
	}

	@Override
    public List<UniversalShareStorageDto> getAllUniversalShares(String storageServerId, String filter) throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException {
		LOGGER.info("Fetching universal shares for storage " + storageServerId);
		StorageServerDto serverDto = storageServerService.fetchStorageServerById(storageServerId, false);

		//Check specified storage server supports universal shares
		checkSpwsCapability(serverDto);

		SpwsListUshareResponse uShareDetails = null;

		try {
			uShareDetails = spwsClient.getAllUniversalShares(serverDto.getName());
		} catch (MsdpxException ex) {
			throw new UniversalShareStorageException(7431, ex.getErrorDetails());
		}

		List<UniversalShareStorageDto> universalShareDtos = new LinkedList<>();

		// Each export gets the mount path and server name that getUniversalShare also sets, so
		// list entries match a single fetch. getMountPath queries the NBFS capability once per
		// export.
		for (SpwsUshareDetails uShareDetail : uShareDetails.getExports()) {
			LOGGER.debug("Universal Share id:" + uShareDetail.getShareId());
			UniversalShareStorageDto uShareDto = converter.convert(uShareDetail, UniversalShareStorageDto.class);
			uShareDto.setMountPath(getMountPath(serverDto.getName(),uShareDetail));
			uShareDto.setStorageServerName(serverDto.getName());
			universalShareDtos.add(uShareDto);
		}

		// A null or empty filter means no filtering. Parse errors from getNBExpression and
		// evaluation errors here both surface as InvalidInputException 9401. The filter runs
		// before permission filtering.
		if(filter != null && !filter.isEmpty()){
            try {
                universalShareDtos = filterEvaluator.evaluateList(getNBExpression(filter),universalShareDtos);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to evaluate the given expression. Exception : " + e);
                throw new InvalidInputException(9401);
            }
        }

		// The raw-List casts let the DTO list go through the Authorizable-based helper. Shares
		// without VIEW access are dropped from the result instead of failing the request, unlike
		// getUniversalShareById.
		universalShareDtos = (List<UniversalShareStorageDto>) (List) filterByPermission(RootNamespaces.VIEW, (List<Authorizable>) (List) universalShareDtos);
		LOGGER.info("universal shares count " + universalShareDtos.size());
		return universalShareDtos;
	}

	@Override
	public void deleteUniversalShareById(String storageServerId, String universalShareId) throws EntityNotFoundException, InvalidStorageParameterException {
		LOGGER.info("Deleting universal share " + universalShareId + " from " + storageServerId);
		deleteUniversalShare(storageServerId, universalShareId);

		// Update universal share asset
		assetServiceHelper.updateAsset(universalShareId);
	}

	@Override
    public UniversalShareStorageDto updateUniversalShare(String storageServerId, String universalShareId, UniversalShareStorageDto ushareRequestDto) throws EntityNotFoundException, InvalidStorageParameterException, InvalidInputException {
        // Validation runs before any remote call, so a request that sets none of the updatable
        // fields never reaches SPWS.
        validateUpdateInput(ushareRequestDto);

		// The current share is fetched both to authorize against UPDATE and to supply the protocol
		// and server name used below.
		UniversalShareStorageDto usharePreUpdate = getUniversalShare(storageServerId, universalShareId);
		if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, usharePreUpdate, authorizationSubjectManager, RootNamespaces.UPDATE)) {
			auditService.audit(1829, universalShareId, storageServerId);
            throw new UnauthorizedException("storage.error.AuthorizationFailed");
		}
		SpwsUpdateUshareRequest spwsUpdateUshareRequest = new SpwsUpdateUshareRequest();
		// Updating an ushare doesn't change protocol; the existing one is passed along.
		spwsUpdateUshareRequest.setProtocol(usharePreUpdate.getProtocol().getProtocol());
        // Only non-null fields are set on the request. A non-null but empty Active Directory list
        // is still passed through.
        if (ushareRequestDto.getQuotaSizeInBytes() != null) {
            spwsUpdateUshareRequest.setQuota(ushareRequestDto.getQuotaSizeInBytes());
        }
        if(ushareRequestDto.getActiveDirectoryGroupNames()!=null){
            spwsUpdateUshareRequest.setAdGroupNames(ushareRequestDto.getActiveDirectoryGroupNames());
        }
        if(ushareRequestDto.getActiveDirectoryUserNames()!=null){
            spwsUpdateUshareRequest.setUserNames(ushareRequestDto.getActiveDirectoryUserNames());
        }
		if(ushareRequestDto.getClients()!=null){
		    // Clients are reduced to host strings in a set, so duplicate hosts collapse: two
		    // entries with host "h1" become one. No other client attribute is sent.
		    Set<String> clientHost = new HashSet<>();
		    for(UniversalShareClient ushareClient : ushareRequestDto.getClients()){
		        clientHost.add(ushareClient.getClient());
            }
            spwsUpdateUshareRequest.setClientHost(clientHost);
		}
		LOGGER.info("SpwsUpdateUshareRequest " + spwsUpdateUshareRequest.toString());
		try{
			// The server name comes from the pre-update DTO, which getUniversalShare filled from
			// the fetched server.
			spwsClient.updateUniversalShare(usharePreUpdate.getStorageServerName(), universalShareId, spwsUpdateUshareRequest);
		}catch (MsdpxException ex) {
			// An HTTP 400 from SPWS becomes InvalidInputException. Any other failure becomes
			// UniversalShareStorageException. Both use code 7428.
			if(ex.getHttpStatus() == HttpStatus.BAD_REQUEST) {
				throw new InvalidInputException(7428,ex.getErrorDetails());
			}else{
				throw new UniversalShareStorageException(7428,ex.getErrorDetails());
			}
		}
		// The share is fetched again so the returned DTO, including its mount path, reflects the
		// state after SPWS applied the update.
		UniversalShareStorageDto usharePostUpdate = getUniversalShare(storageServerId, universalShareId);
        LOGGER.info("Updated universal share " + usharePostUpdate.toString());
        auditService.audit(1826, universalShareId, storageServerId);
        return usharePostUpdate;
	}

	/**
	 * Shared by the public delete and by the rollback in createUniversalShare. Fetching the share
	 * first means a missing share raises EntityNotFoundException (7429) before DELETE permission
	 * is checked. The server fetch and capability check then run a second time, since
	 * getUniversalShare already did both.
	 */
	private void deleteUniversalShare(String storageServerId, String universalShareId) throws EntityNotFoundException, InvalidStorageParameterException {

		// Preventive delete universal share check
		UniversalShareStorageDto universalShareStorageDto = getUniversalShare(storageServerId, universalShareId);
		LOGGER.info("Deleting universal share " + universalShareStorageDto.toString());
		if(!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, universalShareStorageDto, authorizationSubjectManager, RootNamespaces.DELETE)) {
			auditService.audit(1828, universalShareId, storageServerId);
            throw new UnauthorizedException("storage.error.AuthorizationFailed");
		}

		StorageServerDto serverDto = storageServerService.fetchStorageServerById(storageServerId, false);

		//Check specified storage server is eligible to delete universal share
		checkSpwsCapability(serverDto);

		try {
			spwsClient.deleteUniversalShare(serverDto.getName(), universalShareId);
			// The success audit runs only once the SPWS delete returns without an exception.
			auditService.audit(1825, universalShareId, storageServerId);
		} catch (MsdpxException ex) {
			throw new UniversalShareStorageException(7430, ex.getErrorDetails());
		}
	}


	/**
	 * The protocol is checked only when set and must be NFS or SMB. The clients list must be
	 * non-null and non-empty. All failures use code 7427.
	 */
	private void validateInput(UniversalShareStorageDto ushareDto)
            throws InvalidInputException {
        validateDisplayName(ushareDto.getDisplayName());
        if (ushareDto.getProtocol() != null && (VpfsMountProtocol.NFS != ushareDto.getProtocol() && VpfsMountProtocol.SMB != ushareDto.getProtocol())) {
            throw new InvalidInputException(7427, new LocalizableMessage("storage.error.universalshare.InvalidVpfsMountProtocol"));
        }
        if (ushareDto.getClients() == null || ushareDto.getClients().isEmpty()) {
            throw new InvalidInputException(7427, new LocalizableMessage("storage.error.universalshare.InvalidClient"));
        }
    }

	/**
	 * The check has two stages: the locally stored STS capability list first, then a remote SPWS
	 * query. Either one failing gives InvalidRequestException 4045. An MsdpxException from the
	 * query keeps its own error code.
	 */
	private void checkSpwsCapability(StorageServerDto serverDto) {
		// Storage server must report the instant access capability
		if (!serverDto.getStsCapabilities().contains(INSTANT_ACCESS_CAPABILITY)) {
			LOGGER.error(String.format("Storage server: %s does not have Instant Access capabilities.", serverDto.getName()));
			throw new InvalidRequestException(4045, "storage.error.universalshare.CapabilityNotSupported");
		}

		// Checks if specified storage server supports universal shares
		try {
			if (!spwsCapability.checkSpwsCapability(serverDto.getName(), Capability.UNIVERSAL_SHARE_STORAGE)) {
				throw new InvalidRequestException(4045, "storage.error.universalshare.CapabilityNotSupported");
			}
		} catch (MsdpxException e) {
			throw new UniversalShareStorageException(e.getErrorCode(), e.getLocalizedMessage());
		}
	}

	/**
	 * Returns the filtered list based on the authorization access
	 *
	 * @param operationNamespace {@link Namespace}
	 * @param objects            {@link List of Authorizable}
	 * @return the objects the current subject may access for the given operation
	 */
	private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects) {
		return StorageAccessControlHelper.filterStorageEntityListByAccess(accessControl, objects, authorizationSubjectManager, operationNamespace);
	}

	/**
	 * Central read used by get, update and delete. An SPWS 404 becomes EntityNotFoundException
	 * with code 7429; other failures become UniversalShareStorageException 7429. The converted DTO
	 * is then given a mount path and the server name.
	 */
	private UniversalShareStorageDto getUniversalShare(String storageServerId, String shareId) throws EntityNotFoundException, InvalidStorageParameterException {
		StorageServerDto serverDto = storageServerService.fetchStorageServerById(storageServerId, false);

		//Check specified storage server is eligible to get universal share details
		checkSpwsCapability(serverDto);

        try {
            SpwsUshareDetails spwsShareDetails = spwsClient.getUniversalShare(serverDto.getName(), shareId);
            UniversalShareStorageDto ushareStorageDto = converter.convert(spwsShareDetails, UniversalShareStorageDto.class);
            ushareStorageDto.setMountPath(getMountPath(serverDto.getName(), spwsShareDetails));
            ushareStorageDto.setStorageServerName(serverDto.getName());

            // The guard avoids building the toString output when debug logging is off.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("SPWS response " + spwsShareDetails.toString());
                LOGGER.debug("universal share storage dto: " + ushareStorageDto);
            }
            return ushareStorageDto;
        } catch (MsdpxException ex) {
            if (ex.getHttpStatus() == HttpStatus.NOT_FOUND) {
                throw EntityNotFoundException.throwForIdNotExists(UniversalShareStorageDto.class, shareId, 7429);
            } else {
                throw new UniversalShareStorageException(7429, ex.getErrorDetails());
            }
        }
	}

    /**
     * Converts an OData filter string into an expression over UniversalShareStorageDto fields. Any
     * exception, runtime ones included, becomes InvalidInputException 9401.
     */
    private NBExpression getNBExpression(String odataFilter) throws InvalidInputException{
        FilterConverter filterConverter = new FilterConverter(UniversalShareStorageDto.class);
        try {
            return filterConverter.convertFilterToExpression(odataFilter, UniversalShareStorageDto.class);
        } catch (Exception e) {
            LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
            throw new InvalidInputException(9401);
        }
    }

    /**
     * At least one of the four updatable fields must be non-null. A given quota must be positive:
     * 0 is rejected, 1 passes. A given clients list must be non-empty, whereas the Active
     * Directory name lists may be empty.
     */
    private void validateUpdateInput(UniversalShareStorageDto ushareRequestDto) throws InvalidInputException {
        if (ushareRequestDto.getQuotaSizeInBytes() == null && ushareRequestDto.getClients() == null && ushareRequestDto.getActiveDirectoryGroupNames() == null && ushareRequestDto.getActiveDirectoryUserNames() == null) {
            LOGGER.error("At least one of the arguments (quotaSizeInBytes/clients/activeDirectoryGroupNames/activeDirectoryUserNames) needs to be set for updating.");
            throw new InvalidInputException(7428);
        }
        if (ushareRequestDto.getQuotaSizeInBytes() != null && ushareRequestDto.getQuotaSizeInBytes() <= 0) {
            throw new InvalidInputException(7428, new LocalizableMessage("storage.error.universalshare.InvalidQuota"));
        }
        if (ushareRequestDto.getClients() != null && ushareRequestDto.getClients().isEmpty()) {
            throw new InvalidInputException(7428, new LocalizableMessage("storage.error.universalshare.InvalidClient"));
        }
    }

    /**
     * A null or empty name reports InvalidDisplayName. A name longer than 36 UTF-16 chars reports
     * InvalidDisplayName2. A forbidden character reports code 4718 and names the displayName
     * field.
     */
    private void validateDisplayName(String name) throws InvalidInputException {
        if (name == null || name.isEmpty()) {
            throw new InvalidInputException(7427, new LocalizableMessage("storage.error.universalshare.InvalidDisplayName"));
        }
        if (name.length() > MAX_USHARE_DISPLAY_NAME_LENGTH) {
            throw new InvalidInputException(7427, new LocalizableMessage("storage.error.universalshare.InvalidDisplayName2"));
        }
        for (Character ch : name.toCharArray()) {
            if (SPECIAL_CHARACTERS.contains(ch)) {
                LOGGER.error("Invalid displayName. Character " + ch + " is not supported.");
                throw new InvalidInputException(4718, "displayName", new LocalizableMessage("storage.error.universalshare.InvalidDisplayName2"));
            }
        }
    }

    /**
     * On NBFS servers the host part is the VPFS server name from the share details; otherwise it
     * is the storage server name. If the capability check fails, the host becomes empty and the
     * error is only logged. Example: server "s1" with NFS export "/exp/a" gives "s1:/exp/a", and
     * SMB share id "a1" gives \\s1\a1.
     */
    private String getMountPath(String storageServerName, SpwsUshareDetails uShareDetail) {
    	String engineName = storageServerName;
	    try {
		    if (spwsCapability.isNBFS(storageServerName)) {
			    engineName = uShareDetail.getVpfsServerName();
		    }
	    } catch (MsdpxException e) {
		    engineName = "";
		    LOGGER.error("Failed to check SPWS capability " + e.getMessage());
	    }
        String mountPath = "";
        // Any protocol string that does not map to SMB, NFS included, uses the host:exportPath
        // form.
        if (VpfsMountProtocol.SMB == VpfsMountProtocol.fromProtocol(uShareDetail.getProtocol())) {
            mountPath = "\\\\" + engineName + "\\" + uShareDetail.getShareId();
        } else {
            mountPath = engineName + ":" + uShareDetail.getExportPath();
        }
        return mountPath;
    }
}
