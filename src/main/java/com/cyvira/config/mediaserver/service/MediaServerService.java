/*
 * Serves media server records, each enriched with the storage kinds it supports, filtered by an
 * optional filter expression, narrowed to servers the caller may view, and cut into one page.
 * fetchAll loads every server from the DAO and sorts it. Unless a minimal field set is requested,
 * it adds MSDP and advanced-disk entries to every server, and cloud or cloud-catalyst provider
 * entries to cloud-compatible servers only. Cloud compatibility is the intersection of the DAO's
 * cloud media servers with the servers whose version equals the local server's version.
 * getMediaServerByName enriches a single server only when that server is up, then checks view
 * permission. A permission denial is audited and then raised as UnauthorizedException.
 */
package com.cyvira.config.mediaserver.service;

import com.google.common.collect.Sets;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloudstore.dto.ServiceProvider;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.config.mediaserver.accesscontrol.MediaServerAccessControl;
import com.cyvira.config.mediaserver.audit.MediaServerAudit;
import com.cyvira.config.mediaserver.dao.MediaServerDao;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.mediaserver.dto.StorageCategory;
import com.cyvira.config.mediaserver.dto.SupportedStorageInfo;
import com.cyvira.config.mediaserver.util.HostOsType;
import com.cyvira.config.mediaserver.util.MediaServerFieldSet;
import com.cyvira.config.util.MediaServerEdmProvider;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class MediaServerService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(MediaServerService.class);

	@Autowired
	private MediaServerDao mediaDao;

	@Autowired
	private FilterEvaluator filterEvaluator;
	
	@Autowired
	private AccessControl accessControl;
	
	@Autowired
	private MediaServerAudit auditService;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	/**
	 * Sorting runs before filtering and permission trimming, so the page keeps the requested
	 * order. An empty DAO result returns an empty page with a total of 0 straight away, skipping
	 * sort, filter and offset checks.
	 */
	public Page<MediaServerDto> fetchAll(String filter, LimitOffsetPageRequest pageRequest, MediaServerFieldSet fieldSetRequest) throws NBException, InvalidInputException {
		LOGGER.debug("Entering fetchAll");
		List<MediaServerDto> mediaServerList = null;
		try {
			mediaServerList = mediaDao.fetchAllMediaServers();
			if(mediaServerList.isEmpty()) {
				return new PageImpl<>(new ArrayList<MediaServerDto>(), pageRequest, 0);
			}
			mediaServerList = sortMediaServerList(mediaServerList, pageRequest);
			// A minimal field set skips all storage enrichment, so those servers carry no
			// supported-storage entries at all.
			if(fieldSetRequest != null && fieldSetRequest.isMinimal()) {
				return getMediaServerPage(mediaServerList,pageRequest,filter);
			}
			for(MediaServerDto media :mediaServerList){
				fillMsdpStorageSupport(media);
				fillAdvancedDiskStorageSupported(media);
			}
			// Each call recomputes the cloud-compatible set from the DAO. The false pass appends
			// plain cloud entries and the true pass appends cloud-catalyst entries, so cloud
			// entries come before catalyst entries in each list.
			fillAllCloudCompatibleMediaServers(false, mediaServerList);
			fillAllCloudCompatibleMediaServers(true, mediaServerList);
		} catch (BadRequestException e) {
			LOGGER.error("Encountered bad request "+e.getMessage());
			throw e;
		} catch (NBException e) {
			LOGGER.error("Failed to get mediaServer plugin information "+e.getMessage());
			throw new NBException(8820, "config.error.media-server.FailedMediaSevers");
		}
		return getMediaServerPage(mediaServerList,pageRequest,filter);
	}

	/**
	 * Retrieve MediaServer by host name
	 * @param hostName
	 * @return MediaServerDto
	 */
	public MediaServerDto getMediaServerByName(String hostName) throws NBException {
		LOGGER.debug("Entering getMediaServerByName");
		MediaServerDto fetchedMediaServer = null;
		try {
			fetchedMediaServer = fetchMediaServer(hostName);
			// A null machine-up flag counts as down, so that server is returned without any
			// supported-storage entries.
			if (null != fetchedMediaServer.getIsMachineUp() && true == fetchedMediaServer.getIsMachineUp()) {
				fillMsdpStorageSupport(fetchedMediaServer);
				fillAdvancedDiskStorageSupported(fetchedMediaServer);

				Set<String> intersectionMedias = fetchCloudCompatibleMediaServers();
				// Membership is tested with the lower-cased host name, so only set entries stored
				// in lower case can match.
				if (!intersectionMedias.isEmpty() && intersectionMedias.contains(fetchedMediaServer.getHostName().toLowerCase())) {
					fillCloudStoragesInfo(fetchedMediaServer);
					fillCloudCatalystStoragesInfo(fetchedMediaServer);
				}
			}
			// Enrichment happens before this check, but a denial still throws, so no enriched data
			// is returned to an unauthorized caller.
			validatePermission(RootNamespaces.VIEW, fetchedMediaServer, "getMediaServerByName");
		} catch (EntityNotFoundException e) {
			LOGGER.error("Failed to get media server with provided Id.");
			throw EntityNotFoundException.throwForNotExists(MediaServerDto.class, hostName);
		} catch(NBException e) {
			LOGGER.error("Failed to get media server. Exception: "+e.getMessage());
			throw e;
		}
		return fetchedMediaServer;
	}

	Set<String> fetchCloudCompatibleMediaServers() throws NBException {
		LOGGER.debug("Entering fetchCloudCompatibleMediaServers");
		Set<String> compatibleOsMedias;
		Set<String> compatibleVersionMedias;
		
		compatibleOsMedias = mediaDao.getCloudMediaServers();

		// The local server's version, widened to long, selects the media servers with exactly that
		// version.
		int masterNbuVersion = mediaDao.fetchMachineNbuVersionInfo(Utilities.getLocalServerFqdn(), 3);
		compatibleVersionMedias = mediaDao.getMediaServerWithEqualVersion((long) masterNbuVersion);

		// Guava's intersection is an unmodifiable view backed by both sets. For example, cloud
		// servers {a,b,c} and equal-version servers {b,c,d} give {b,c}.
		Set<String> intersectionMedias = Sets.intersection(compatibleOsMedias, compatibleVersionMedias);

		return intersectionMedias;
	}

	private MediaServerDto fetchMediaServer(String hostName) throws NBException{
		LOGGER.debug("Entering fetchMediaServer");
		MediaServerDto mediaServer = null;
		try {
			mediaServer = mediaDao.fetchMediaServer(hostName, 1);
		}
		catch (EntityNotFoundException e) {
			// The stub carries only the host name, so the access check runs on the name alone. A
			// caller without view access therefore gets UnauthorizedException instead of a
			// not-found result.
			MediaServerDto checkAccessMediaServer = new MediaServerDto();
			checkAccessMediaServer.setHostName(hostName);
			// Throw AccessDenied if not permitted
			validatePermission(RootNamespaces.VIEW,checkAccessMediaServer,"getMediaServerByName");
			// If permission is granted then throw MediaServerNotfound.
			
			Logger.error("Failed to get mediaserver details for hostname "+hostName);
			Logger.error(e.getMessage());
			throw EntityNotFoundException.throwForNotExists(MediaServerDto.class, hostName);
		}
		catch (NBException | NBSLException e) {
			Logger.error("Failed to get mediaserver details for hostname "+hostName);
			Logger.error(e.getMessage());
			throw e;
		}
		
		return mediaServer;
	}

	/**
	 * Appends unconditionally with a fixed provider id. Calling it twice on one DTO yields
	 * duplicate MSDP entries, and it needs getSupportedStoragesInfo to return a mutable, non-null
	 * list.
	 */
	private void fillMsdpStorageSupport(MediaServerDto media) {
		LOGGER.debug("Entering fillMsdpStorageSupport");
		SupportedStorageInfo msdpStorageInfo = new SupportedStorageInfo();
		msdpStorageInfo.setStorageProviderId("CyviRa");
		msdpStorageInfo.setStorageCategory(StorageCategory.MSDP);
		media.getSupportedStoragesInfo().add(msdpStorageInfo);

	}

	/**
	 * Same pattern as the MSDP case, but with the ADVANCED_DISK category. Only the category
	 * differs.
	 */
	private void fillAdvancedDiskStorageSupported(MediaServerDto media) {
		LOGGER.debug("Entering fillAdvancedDiskStorageSupported");
		SupportedStorageInfo msdpStorageInfo = new SupportedStorageInfo();
		msdpStorageInfo.setStorageProviderId("CyviRa");
		msdpStorageInfo.setStorageCategory(StorageCategory.ADVANCED_DISK);
		media.getSupportedStoragesInfo().add(msdpStorageInfo);

	}


	/**
	 * If isClouCatalystEnable is
	 * false -> fill cloud storages info of all cloud compatible media servers
	 * true  -> fill cloud catalyst storages info of all cloud compatible media servers
	 * @param isClouCatalystEnable
	 * @param mediaList
	 * @throws NBException
	 */
	private void fillAllCloudCompatibleMediaServers(Boolean isClouCatalystEnable, List<MediaServerDto> mediaList) throws NBException {
		LOGGER.debug("Entering fillAllCloudCompatibleMediaServers");
		// The set is fetched once per call and reused for every server in the list. An empty set
		// means no server in the list gets cloud entries.
		Set<String> intersectionMedias = fetchCloudCompatibleMediaServers();

		for(MediaServerDto media :mediaList){
			if (!intersectionMedias.isEmpty() && intersectionMedias.contains(media.getHostName().toLowerCase())) {
				if (!isClouCatalystEnable)
					fillCloudStoragesInfo(media);
				else
					fillCloudCatalystStoragesInfo(media);
			}				
		}
	}
	
	/*
	 * Attaches cloud catalyst providers details to the media server
	 */
	void fillCloudCatalystStoragesInfo(MediaServerDto mediaDto) throws NBException {
		LOGGER.debug("Entering fillCloudCatalystStoragesInfo");
		String ccString = StorageCategory.CLOUD_CATALYST.toString();
		// Only servers whose OS type equals, ignoring case, the host type string for code 16 get
		// catalyst entries; all other servers are left untouched. A null OS type throws
		// NullPointerException here.
		if(mediaDto.getOsType().equalsIgnoreCase(HostOsType.getHostTypeString(16))){
			fillProvidersDetails(mediaDto, "S3", ccString);
			fillProvidersDetails(mediaDto, "Azure", ccString);
			fillProvidersDetails(mediaDto, "Swift", ccString);
		}
	}

	private void fillCloudStoragesInfo(MediaServerDto mediaDto) throws NBException {
		LOGGER.debug("Entering fillCloudStoragesInfo");
		String cloudString = StorageCategory.CLOUD.toString();
		// Each API type is a separate DAO query, appended in the fixed order S3, Azure, then
		// Swift.
		fillProvidersDetails(mediaDto,"S3", cloudString);
		fillProvidersDetails(mediaDto,"Azure", cloudString);
		fillProvidersDetails(mediaDto,"Swift", cloudString);
	}
	
	/**
	 * Checks the particular cloud providers with cloudapi type and attaches this to mediaserver
	 * @param mediaDto
	 * @param cloudApiType
	 * @param storageCategory
	 * @throws NBException
	 */
	private void fillProvidersDetails(MediaServerDto mediaDto,String cloudApiType, String storageCategory) throws NBException {
		LOGGER.debug("Entering fillProvidersDetails");
		try {
			// The category arrives as the enum's string form and is compared as a string. Any
			// value other than CLOUD or CLOUD_CATALYST adds nothing.
			List<ServiceProvider> providers = mediaDao.getCloudProvidersByApiType(cloudApiType);
			SupportedStorageInfo storageInfo;
			List<SupportedStorageInfo> storageSupportList = mediaDto.getSupportedStoragesInfo();
			for(ServiceProvider provider: providers) {
				if (storageCategory.equals(StorageCategory.CLOUD_CATALYST.toString())) {
					// Catalyst support is limited to dedup-enabled providers. For example, S3
					// providers p1 (dedup) and p2 (no dedup) give one CLOUD_CATALYST entry for p1,
					// while CLOUD adds entries for both.
					if (provider.isDedupEnabled()) {
						storageInfo = new SupportedStorageInfo();
						storageInfo.setStorageProviderId(provider.getIdentifier());
						storageInfo.setStorageCategory(StorageCategory.CLOUD_CATALYST);
						storageSupportList.add(storageInfo);
					}
				} else if (storageCategory.equals(StorageCategory.CLOUD.toString())) {
					storageInfo = new SupportedStorageInfo();
					storageInfo.setStorageProviderId(provider.getIdentifier());
					storageInfo.setStorageCategory(StorageCategory.CLOUD);
					storageSupportList.add(storageInfo);

				}
			}
		} catch (NBException e) {
			LOGGER.error("Failed to get cloud providers details "+ e.getMessage());
			throw new NBException(8821, "config.error.media-server.FailedCloudProviderInfo");
		}
		
	}
	/**
	 * Does pagination and filtering and returns paged response..
	 * @param mediaServerList
	 * @param pageRequest
	 * @param filter
	 * @return Page<MediaServerDto>
	 * @throws InvalidInputException
	 */
	private Page<MediaServerDto> getMediaServerPage(List<MediaServerDto> mediaServerList,
			LimitOffsetPageRequest pageRequest, String filter) throws InvalidInputException {
		LOGGER.debug("Entering getMediaServerPage");
		List<MediaServerDto> msFinalList = null; 
		// A null or whitespace-only filter skips expression evaluation entirely.
		if (filter != null && !filter.trim().isEmpty()) {
			NBExpression expression = null; 
			// The EDM is built from both the server type and the nested storage-info type before
			// the filter text is converted against MediaServerDto.
			DefaultEdmProvider edm = new MediaServerEdmProvider(Collections.singletonList(MediaServerDto.class), Collections.singletonList(SupportedStorageInfo.class));
			FilterConverter filterConverter = new FilterConverter(edm);
			try {
				expression = filterConverter.convertFilterToExpression(filter, MediaServerDto.class);
				mediaServerList = filterEvaluator.evaluateList(expression, mediaServerList);
			} catch (NBExpressionVisitException e) {
				LOGGER.error("Failed to convert/match the filter. Exception : " + e);
				// Filter syntax or matching errors become InvalidInputException carrying the
				// converter's own code and details.
				throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
			}
		}
		// The raw double cast lets the DTO list pass as Authorizable. The permitted result is cast
		// back to DTOs and becomes the basis for paging and the total.
		List<? extends Authorizable> permittedMediaServers = filterByPermission(RootNamespaces.VIEW,(List<Authorizable>)(List)mediaServerList);
		msFinalList = (List<MediaServerDto>) permittedMediaServers;
		Integer offset;
		try {
			// The long offset must fit in an int. Otherwise the request fails, and the message
			// cites Integer.MAX_VALUE as the maximum.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch(ArithmeticException e) {
			throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidMaxOffset", new String[] { Integer.toString(Integer.MAX_VALUE) }));
		}
		int limit = pageRequest.getPageSize();
		// Offset 0 is always accepted, even on an empty permitted list, and yields an empty page.
		// Any other offset at or past the end fails. With 5 permitted servers, offset 5 fails,
		// while offset 3 with limit 10 returns indexes 3 and 4.
		if (offset != 0 && offset >= msFinalList.size()) {
			throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidPageOffset",
					new String[] { Integer.toString(offset) }));
		}
		LOGGER.debug("getMediaServerPage - Page Offset: " + offset + " Page Size: " + limit);

		List<MediaServerDto> msPageList = new ArrayList<>();
		for (int nIndex = offset; nIndex < msFinalList.size() && nIndex < (limit + offset); nIndex++) {
			MediaServerDto idxDto = msFinalList.get(nIndex);
			msPageList.add(idxDto);
		}
		LOGGER.debug("Returning list of size :  " + msPageList.size() + "after filtering out total permitted list of size: " + msFinalList.size());
		// The page total is the permitted, filtered count, not the size of the returned slice.
		return new PageImpl<>(msPageList, pageRequest, msFinalList.size());
	}

	/**
	 * Return sorted media server list according to the requirement
	 * @param mediaServerList
	 * @param pageRequest
	 * @return
	 * @throws BadRequestException
	 */
	List<MediaServerDto> sortMediaServerList(List<MediaServerDto> mediaServerList,
			LimitOffsetPageRequest pageRequest) throws BadRequestException {
		// Returns the same list, sorted in place, or unchanged when it is empty or no order is
		// given. Collections.sort is stable, so servers with equal keys keep their DAO order.
		LOGGER.debug("calling sortStorageServerList");
		Sort sort = pageRequest.getSort();
		if (mediaServerList.isEmpty() || sort == null || !sort.iterator().hasNext()) {
			LOGGER.debug("nothing to sort!");
			return mediaServerList;
		}

		Iterator<Sort.Order> it = sort.iterator();
		Comparator<MediaServerDto> combined = null;
		// Orders are chained into one comparator, so the first order in the request decides the
		// primary ordering and later ones only break ties.
		while (it.hasNext()) {
			Sort.Order order = it.next();
			Comparator<MediaServerDto> compare = null;
			// Property names match case-insensitively. A null value in the chosen field makes
			// Comparator.comparing throw NullPointerException during the sort.
			if ("hostName".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(MediaServerDto::getHostName);
			} else if ("osType".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(MediaServerDto::getOsType);
			} else if ("nbuVersion".equalsIgnoreCase(order.getProperty())) {
				compare = Comparator.comparing(MediaServerDto::getNbuVersion);
			} else {
				LOGGER.debug("sorting criteria did not match: " + order.getProperty());
				// One unknown property fails the whole request with code 8820, even when the
				// earlier orders were valid.
				throw new BadRequestException(8820,
						new LocalizableMessage("config.error.media-server.InvalidSortingCriteria", new String[] { order.getProperty() }));
			}

			if (null != compare && order.getDirection().isDescending()) {
				LOGGER.debug("sorting in descending order for: " + order.getProperty());
				compare = compare.reversed();
			}
			LOGGER.debug("sorting by: " + order.getProperty());
			// For example, the orders osType ascending then hostName descending group servers by
			// OS, and within each OS list host names from Z to A.
			combined = (combined == null) ? compare : combined.thenComparing(compare);
		}
		Collections.sort(mediaServerList, combined);

		return mediaServerList;
	}

	private void validatePermission(Namespace operationNamespace, Authorizable object, String functionName)
	{
		// The client is always obtained for the media server base namespace, whatever operation
		// namespace is checked.
		AccessControlClient acClient = accessControl.getAccessControlClient(MediaServerAccessControl.BASE_NAMESPACE);
		if (!acClient.checkAccess(operationNamespace, object, authorizationSubjectManager.getAuthorizationContext())) {
			LOGGER.debug("Authoriztion failed for " + functionName);
			// The denial is audited before the exception is thrown, so the audit record exists
			// even though the call fails.
			auditUnauthorizedAccessMediaServer(operationNamespace,object);
			throw new UnauthorizedException("config.error.AuthorizationFailed");
		}
	}
	
	private List<Authorizable> filterByPermission(Namespace operationNamespace, List<Authorizable> objects)
	{
		AccessControlClient acClient = accessControl.getAccessControlClient(MediaServerAccessControl.BASE_NAMESPACE);
		// Uses the same namespace and authorization context as validatePermission, but drops
		// denied items instead of throwing, and it does not audit them.
		return acClient.filterAllowed(operationNamespace, objects,
				authorizationSubjectManager.getAuthorizationContext());
	}
	
	public void auditUnauthorizedAccessMediaServer(Namespace operation, Authorizable object) {
		// Only VIEW denials on media server DTOs are audited, with event code 753 and the DTO's
		// id. Any other namespace or object type is ignored silently.
		if (operation == RootNamespaces.VIEW && object instanceof MediaServerDto) {
			auditService.audit(Integer.valueOf(753), ((MediaServerDto) object).getId());
		}
	}
}
