/*
 * Shared base for instant-access DAOs; its @Autowired fields are filled only when a subclass
 * instance is a Spring bean. Mount lookups reach storage servers through two caches. One is a
 * mount list refreshed at most once per three-second window under a lock. The other maps mount ids
 * to storage servers, which narrows single-mount lookups to one server. Image helpers turn an
 * ImageDto's fragments into copies, pick an instant-access capable copy and build an ImageInfo,
 * which validateImageInfo can then check; create-mount responses are checked separately.
 */
package com.cyvira.recovery.instantaccess.dao;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.audit.IAuditService;
import com.cyvira.recovery.converter.Converter;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.LruCache;
import com.cyvira.recovery.instantaccess.nbujobs.dao.NbuJobsManager;
import com.cyvira.recovery.instantaccess.tasks.InstantAccessThreadPool;
import com.cyvira.recovery.intraapi.ImageClient;
import com.cyvira.recovery.intraapi.ImageInfo;
import com.cyvira.recovery.intraapi.ServerClient;
import com.cyvira.recovery.intraapi.dto.FragmentDto;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recoveryclient.dto.ImageCopyInfo;
import com.cyvira.recoverypointservice.service.ImageCopyInfoUtil;
import com.cyvira.recoverypointserviceclient.dto.Copy;
import com.cyvira.recoverypointserviceclient.dto.Fragment;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.client.SpwsIaClient;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsListMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;
import com.cyvira.spws.session.SpwsConnectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class BaseDao {
	private static final ILogger LOGGER = LoggerFactory.getLogger(BaseDao.class);

	@Autowired
	protected SpwsIaClient msdpxClient;

	@Autowired
	protected ImageClient imageClient;

	@Autowired
	protected ServerClient serverClient;

	@Autowired
	protected RecoveryRBACAsset recoveryRBACAsset;

	@Autowired
	protected IAuditService auditService;

	@Autowired
	protected AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	protected Converter converter;

	@Autowired
	protected SpwsConnectionManager msdpxConnectionManager;

	@Autowired
	protected NbuJobsManager nbuJobsManager;

	@Autowired
	protected InstantAccessThreadPool instantAccessThreadPool;

	@Autowired
	private ApplicationContext appContext;
	
	@Autowired
	protected AssetInfoUtil assetInfoUtil;

	/**
	 * Both maps are wrapped with Collections.synchronizedMap because they are shared by concurrent
	 * requests on this instance; mountToServerMap is filled by getMountDetails after a successful
	 * lookup.
	 */
	protected Map<String, String> mountToServerMap = Collections.synchronizedMap(new LruCache<String, String>());
	protected Map<String, String> backupIdToAsset = Collections.synchronizedMap(new LruCache<String, String>());
	
	protected static final String ERR_MSDP_UNAUTHORIZED = "api call to msdp web server failed with HttpStatus.UNAUTHORIZED. Trying one more time.";

	/**
	 * Guards spwsListMountCache and listMountLastUpdateTime together, so other callers see a
	 * refresh and its timestamp as one step.
	 */
	private Object listMountLock = new Object();
	/**
	 * Holds mounts of every type from the last refresh; each read filters them by the requested
	 * type.
	 */
	private List<SpwsMountDetails> spwsListMountCache = new ArrayList<SpwsMountDetails>();
	private Long listMountLastUpdateTime = 0L; //in epoch seconds
	/**
	 * The window is inclusive: a refresh at second 100 serves reads up to second 103, and a read
	 * at second 104 refreshes.
	 */
	private static final int CACHE_REFRESH_TIME_IN_SECONDS = 3;

	/**
	 * Lists the mounts of the given type on all storage servers. Calls made within
	 * a few seconds of the previous refresh are served from the cached list.
	 *
	 * @return MountDetails which matching filter criteria.
	 * @throws MsdpxException
	 */
	protected List<SpwsMountDetails> getLiveMountList(String clientName, SpwsMountType type) throws MsdpxException {

		// t1 and t2 bracket the wait for listMountLock, and t3 later gives the total; both are
		// used only for the debug log.
		Long t1 = System.currentTimeMillis();
		Long t2 = System.currentTimeMillis();

		// A new list is returned on each call, so callers never hold the shared cache, though its
		// elements are the same objects that sit in the cache.
		List<SpwsMountDetails> shallowCopy = new ArrayList<SpwsMountDetails>();
		synchronized (listMountLock) {
			t2 = System.currentTimeMillis();
			Long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
			// An empty cache always forces a refresh, even inside the window, so a refresh that
			// found no mounts is repeated on the next call.
			if(!spwsListMountCache.isEmpty() && ( (currentTime - listMountLastUpdateTime)  <= CACHE_REFRESH_TIME_IN_SECONDS)) {
				LOGGER.debug(String.format("getLiveMountList: This is a concurrent requests within %d seconds from the previous one. Returning cached results", CACHE_REFRESH_TIME_IN_SECONDS));
				for (SpwsMountDetails spwsMountDetails : spwsListMountCache) {
					if (spwsMountDetails.getLiveMountType().equals(type.getValue()))
						shallowCopy.add(spwsMountDetails);
				}
			} else {  //invoke endpoint
				// The cache is cleared before the fetch. If fetching the server list or the mounts
				// throws, the cache stays empty and the timestamp unchanged, so the next call
				// fetches again.
				spwsListMountCache.clear();
				Set<String> storageServerList = serverClient.getStorageServerList();
				// clientName affects only a refresh; reads served from the cache return the mounts
				// fetched with the clientName of the call that refreshed.
				List<SpwsListMountResponse> spwsResponseList = instantAccessThreadPool.getMountList(storageServerList, clientName);
				for (SpwsListMountResponse spwsListMountResponse : spwsResponseList)
					spwsListMountCache.addAll(spwsListMountResponse.getExports());
				for (SpwsMountDetails spwsMountDetails : spwsListMountCache) {
					if (spwsMountDetails.getLiveMountType().equals(type.getValue()))
						shallowCopy.add(spwsMountDetails);
				}
				// The timestamp is taken after the fetch, so the window counts from when the
				// results arrived, not from when the request started.
				listMountLastUpdateTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
			}
		}
		Long t3 = System.currentTimeMillis();
		LOGGER.debug(String.format("getLiveMountList total time %d. Time waiting for lock %d", t3-t1, t2-t1));
		return shallowCopy;
	}


	/**
	 * Returns the mount of the given type with its storage server name filled in, or throws
	 * EntityNotFoundException when no server returns it.
	 */
	protected SpwsMountDetails getMountDetails(String mountId, SpwsMountType type)
		throws MsdpxException, EntityNotFoundException {
		List<String> storageServerList = new ArrayList<>();

		// We cache mountID to storage server name mapping. If it is in cache
		// then do not ask NBU for list of connected mounts.
		String storageServerFromCache = mountToServerMap.get(mountId);
		// On a cache hit only the cached server is asked; if it fails, the other servers are not
		// tried and the lookup ends in EntityNotFoundException.
		if (isValidString(storageServerFromCache)) {
			storageServerList.add(storageServerFromCache);
		} else {
			storageServerList.addAll(serverClient.getStorageServerList());
		}

		// An MsdpxException from one server, including one raised for a missing details body,
		// moves on to the next server. An EntityNotFoundException for a type mismatch is not
		// caught and ends the search at once.
		for (String storageServerName : storageServerList) {
			try {
				SpwsGetMountResponse msdpxGetLiveMountResponse = msdpxClient.getLiveMountDetails(storageServerName,
						mountId);
				SpwsMountDetails msdpxLiveMountDetails = msdpxGetLiveMountResponse.getLiveMountDetails();
				if (msdpxLiveMountDetails == null) {
					throw new MsdpxException(4008);
				}
				if (!type.getValue().equals(msdpxLiveMountDetails.getLiveMountType())) {
					LOGGER.error(String.format("Expected mount type %s. Received %s from SPWS.", type.getValue(),
							msdpxLiveMountDetails.getLiveMountType()));
					throw new EntityNotFoundException(4014);
				}

				// An empty activity value is turned into null, so callers see empty and absent
				// activity the same way.
				if (msdpxLiveMountDetails.getActivity() != null && msdpxLiveMountDetails.getActivity().isEmpty()) {
					msdpxLiveMountDetails.setActivity(null);
				}
				// The server that answered is remembered, so the next lookup of this mount asks
				// only that server.
				mountToServerMap.put(mountId, storageServerName);
				msdpxLiveMountDetails.setNbuStorageServerName(storageServerName);
				return msdpxLiveMountDetails;
			} catch (MsdpxException e) {
				// try the next storage server
			}
		}
		LOGGER.error("Unable to find mount with the given id " + mountId);
		throw new EntityNotFoundException(4014);
	}
	
	/**
	 * False for null, for the empty string and for whitespace-only strings such as a single space.
	 */
	protected boolean isValidString(String str) {
		if (str == null || str.trim().isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * The checks run in order and the first failing one sets the code: an image without instant
	 * access support reports 4026 even if its storage type is also not PureDisk.
	 */
	protected void validateImageInfo(ImageInfo imageInfo) throws InvalidInputException {

		if (!imageInfo.isInstantAccessSupported()) {
			throw new InvalidInputException(4026);
		} else if (!"PureDisk".equals(imageInfo.getStorageType())) {
			// Instant access is supported but storage type is not PureDisk.
			throw new InvalidInputException(4005);
		} else if (StringUtils.isBlank(imageInfo.getStorageServer())) {
			// Instant access is supported but storage server address is empty.
			throw new InvalidInputException(4007);
		}
	}


	protected void validateMsdpxCreateLiveMountResponse(SpwsCreateMountResponse response) throws MsdpxException {
		// A null response, or an empty status, job token or mount id, all yield code 4008.
		if (response == null) {
			throw new MsdpxException(4008);
		} else if (response.getStatus().isEmpty() || response.getJobToken().isEmpty() || response.getMountId().isEmpty()) {
			throw new MsdpxException(4008);
		}
	}
	
	/**
	 * Returns null when there is no ImageDto or it has no fragments. Without a storage selection
	 * it picks a copy itself; with one, it asks ImageCopyInfoUtil for the matching instant-access
	 * copy number and hands off to the copy-number overload.
	 */
	protected ImageInfo getImageInfo(ImageDto imageDto, ImageCopyInfo imageCopyInfo) {
		Integer copyNum;

		if (imageDto == null || imageDto.getFragments() == null) {
			return null;
		}

		List<FragmentDto> fragmentDTOs = imageDto.getFragments();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragmentDTOs.forEach(fragmentDto -> {
			convertDtotoFrag(fragmentDto, fragments);
		});
		// ImageCopyInfoUtil is fetched from the application context on every call instead of being
		// injected.
		ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
		Copy copyInfo = null;

		if (imageCopyInfo == null) {
			List<Copy> copyInfoList = imageCopyInfoUtil.convertFragmentListToCopyList(fragments);
			// Sorting by copy number makes the fallback pick the lowest-numbered capable copy:
			// with copy 1 not capable, copy 2 capable and primary copy 1, copy 2 is chosen.
			copyInfoList.sort(Comparator.comparing(Copy::getCopyNumber));

			// select primary copy only if it is IA capable else select
			// first IA capable copy.
			for (Copy copy : copyInfoList) {
				if (copy.getCopyNumber() == imageDto.getPrimaryCopy() && copy.isIACapable()) {
					copyInfo = copy;
					break;
				}
			}

			if (copyInfo == null) {
				for (Copy copy : copyInfoList) {
					if (copy.isIACapable()) {
						copyInfo = copy;
						break;
					}
				}
			}
		} else {
			copyNum = imageCopyInfoUtil.findIaCopyNumberMatchingStorageSelection(fragments, imageCopyInfo);
			// When no copy matches the selection, copyInfo stays null and the result reports
			// instant access as unsupported.
			if (copyNum != null) {
				return getImageInfo(imageDto, copyNum);
			}
		}

		return createImageInfo(imageDto, copyInfo);
	}

	/**
	 * Uses the same primary-then-first-capable selection as the other overload when copyNumber is
	 * null; otherwise it looks the copy up by that number.
	 */
	protected ImageInfo getImageInfo(ImageDto imageDto, Integer copyNumber) {
		if (imageDto == null || imageDto.getFragments() == null) {
			return null;
		}

		List<FragmentDto> fragmentDTOs = imageDto.getFragments();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragmentDTOs.forEach(fragmentDto -> {
			convertDtotoFrag(fragmentDto, fragments);
		});
		ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
		Copy copyInfo = null;

		if (copyNumber == null) {
			List<Copy> copyInfoList = imageCopyInfoUtil.convertFragmentListToCopyList(fragments);
			copyInfoList.sort(Comparator.comparing(Copy::getCopyNumber));

			// select primary copy only if it is IA capable else select
			// first IA capable copy.
			for (Copy copy : copyInfoList) {
				if (copy.getCopyNumber() == imageDto.getPrimaryCopy() && copy.isIACapable()) {
					copyInfo = copy;
					break;
				}
			}

			if (copyInfo == null) {
				for (Copy copy : copyInfoList) {
					if (copy.isIACapable()) {
						copyInfo = copy;
						break;
					}
				}
			}
		} else {
			copyInfo = imageCopyInfoUtil.getCopyInfo(fragments, copyNumber);
		}

		return createImageInfo(imageDto, copyInfo);
	}

	/**
	 * Client name, policy type and policy name are always set; copy number, storage server and
	 * storage type are set only when a copy with storage was found.
	 */
	private ImageInfo createImageInfo(ImageDto imageDto, Copy copyInfo) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setClientName(imageDto.getClientName());
		imageInfo.setPolicyType(imageDto.getPolicyType());
		imageInfo.setPolicyName(imageDto.getPolicyName());

		// No copy, or a copy without storage, leaves the storage fields unset and marks instant
		// access unsupported, which validateImageInfo reports as 4026.
		if (copyInfo == null || copyInfo.getStorage() == null) {
			imageInfo.setInstantAccessSupported(false);
		} else {
			imageInfo.setCopyNumber(copyInfo.getCopyNumber());
			imageInfo.setStorageServer(copyInfo.getStorage().getStorageServer());
			imageInfo.setStorageType(copyInfo.getStorage().getsType());
			imageInfo.setInstantAccessSupported(copyInfo.isIACapable());
		}

		return imageInfo;
	}

	/**
	 * Copies DTO fields positionally into a new Fragment and appends it to fragList; positions
	 * given null, 0L or 0 take no value from the DTO.
	 */
	private void convertDtotoFrag(FragmentDto fragDto, List<Fragment> fragList) {
		Fragment tmpFrag = new Fragment(fragDto.getBlockSize(), fragDto.getCheckpoint(), null,
				fragDto.getCopyNumber(), fragDto.getDataFormat(), fragDto.getDensity(), fragDto.getDeviceWrittenOn(),
				null, fragDto.getFragmentFlags(), fragDto.getFileNumber(), fragDto.getFirstBlock(),
				fragDto.getFragmentNumber(), fragDto.getHost(), fragDto.getMediaId(), fragDto.getKbytes64(),
				fragDto.getKeyTag(), fragDto.getLastBlock(), null, fragDto.getMediaDesc(),
				fragDto.getMediaSequenceNumber(), fragDto.getMediaSubtype(), fragDto.getMediaType(),
				fragDto.getMultiplex(), fragDto.getOffset(), fragDto.getRemainder(), fragDto.getResumeNumber(),
				fragDto.getRetentionLevel(), fragDto.getSlpTag(), 0L, 0, null);
		fragList.add(tmpFrag);
	}
}
