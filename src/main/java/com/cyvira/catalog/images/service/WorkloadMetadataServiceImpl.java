/*
 * Serves SQL Server backup catalog data: file lists, metadata, copy and fragment details, and the
 * contents of composite images. File lists and metadata go through getWorkloadImageCollection,
 * which sends one request, carrying the caller's VIEW_RECOVERYPOINT_DATA authorization, to
 * bpdbmGetImageDetails. Copy info comes from imagesService, either from images matched by a
 * backup-time filter plus image keys, or from a single composite image. Composite image data is
 * paged in through a content request id and then built into nested JSON by
 * createJsonFromCompositeFileContents. Every public method rejects any workload other than
 * SQL_SERVER with InvalidInputException(9929), and the two copy-info methods turn repository
 * failures into InvalidInputException(227).
 */
package com.cyvira.catalog.images.service;

import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.images.beans.MssqlDataCollection;
import com.cyvira.catalog.images.dao.BpdbmGetImageDetails;
import com.cyvira.catalog.images.dao.BpdbmImageRequestBuilder;
import com.cyvira.catalog.images.util.BackupIdUtils;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.WorkloadMetadataService;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.beans.ImageFileContents;
import com.cyvira.catalog.service.images.beans.MssqlFileInfo;
import com.cyvira.catalog.service.images.beans.MssqlMetadataInfo;
import com.cyvira.catalog.service.images.beans.SimpleImageCopyInfo;
import com.cyvira.catalog.service.images.dto.FragmentDto;
import com.cyvira.catalog.service.images.dto.ImageContentRequestIdDto;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.common.util.DateConversion;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.recoverypointserviceclient.dto.Fragment;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.utilities.NcfHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workloadMetadataService")
public class WorkloadMetadataServiceImpl implements WorkloadMetadataService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(WorkloadMetadataServiceImpl.class);
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private BpdbmImageRequestBuilder requestBuilder;

	@Autowired
	private BpdbmGetImageDetails bpdbmGetImageDetails;

	@Autowired
	private Converter converter;

	@Autowired
	private ImagesService imagesService;
	
	@Autowired
	private BackupIdUtils backupIdUtils;

	/**
	 * Page size for content requests; in getWorkloadCompositeImageData, a page of exactly this
	 * many entries means another page may follow.
	 */
	public static final int DEFAULT_FILELIST_SIZE_PER_REQUEST = 50;

	/**
	 * Turns epoch backup times into ISO strings for the backupTime clauses of the image filter.
	 */
	private DateConversion dateConversion = new DateConversion();

	@Override
	public List<MssqlFileInfo> getWorkloadImageFileListInfo(String path, List<String> backupIds, WorkloadType workloadType)
			throws InvalidInputException {

		// Selects by path alone: no backup-id-independent client and an end date of 0; an absent
		// collection gives an empty list, not null.
		Optional<MssqlDataCollection> tmpCollection = getWorkloadImageCollection(backupIds, path, "", workloadType, 0L);
		if (tmpCollection.isPresent()) {
			return tmpCollection.get().getMssqlFileList();
		}
		return Collections.emptyList();

	}

	@Override
	public Map<String, SimpleImageCopyInfo> getWorkloadCompositeImageCopyInfo(String backupId, Long imageKey, WorkloadType workloadType) throws InvalidInputException {
		// Returns a one-entry map keyed by backupId, or an empty map when imagesService finds no
		// composite image for imageKey.
		final String who = ":getWorkloadCompositeImageCopyInfo() - ";
		Map<String, SimpleImageCopyInfo> imageFrags = null;
		Date begin = new Date();
		if (workloadType == WorkloadType.SQL_SERVER) {
			try {
				imageFrags = getCompositeImage(backupId, imageKey);
			} catch (RepositoryCouldNotExecuteException e) {
				LOGGER.error( who + e.getMessage() );
				throw new InvalidInputException(227);
			}

			Date end = new Date();
			LOGGER.debug( who + "took " + (end.getTime() - begin.getTime()) + " milliseconds");
			return imageFrags;
		} else {
			LOGGER.error( who + workloadType.getDisplayName() 
			+ " is not a valid workload for getWorkloadCompositeImageCopyInfo()");
			throw new InvalidInputException(9929);
		}
	}

	@Override
	public Map<String, SimpleImageCopyInfo> getWorkloadImageCopyInfo(Set<String> backupIds, Map<String, List<String>> stripesMap,
			List<Long> imageKeys, WorkloadType workloadType) throws InvalidInputException {
		// Builds a filter spanning the earliest to the latest backup time among backupIds, then
		// keeps only images whose backup id is a key in stripesMap.
		final String who = ":getWorkloadImageCopyInfo() - ";
		Long startDate = 0L;
		Long endDate = 0L;
		String filter = "";
		Date begin = new Date();
		Map<String, SimpleImageCopyInfo> imageFrags = null;
		if (workloadType == WorkloadType.SQL_SERVER) {
			/*
			 *  Go through the list of backupIds and calculate the 
			 *  startDate and endDate.
			 * 
			 */
			for (String bid: backupIds) {
				// parseBackupTime must yield a numeric string, otherwise Long.parseLong throws
				// NumberFormatException. Example: ids with times 1500 and 1700 give startDate 1500
				// and endDate 1700.
				long curdate= Long.parseLong(backupIdUtils.parseBackupTime(bid));
				// A startDate of 0 means no time has been seen yet, so the first id always sets
				// it.
				if (startDate == 0) {
					startDate = curdate;
				} else if (curdate < startDate) {
					startDate = curdate;
				}

				// endDate starts at 0, so any positive time replaces it.
				if (curdate > endDate) {
					endDate = curdate;
				}
			}
			LOGGER.debug( who + "Using startDate: " + startDate + " and endDate: " + endDate);

			/*
			 * Prepare the filter string for the image query
			 */
			if (startDate != 0) {
				// With an empty backupIds set both bounds stay 0 and the filter holds only the
				// policyType clause.
				filter = "backupTime ge " + dateConversion.convertEpochToIso((startDate));
			}

			if (endDate != 0) {
				if ( !filter.isEmpty()) {
					filter += " and ";
				}
				filter += "backupTime le " + dateConversion.convertEpochToIso((endDate));
			}

			// The policy clause is always added, joined with " and " when a time bound is present,
			// giving for example "backupTime ge X and backupTime le Y and policyType eq
			// 'MS-SQL-Server'".
			if ( !filter.isEmpty()) {
				filter += " and ";
			}
			filter += "policyType eq \'MS-SQL-Server\'";
			LOGGER.debug( who + "Updated filter: " + filter);
			
			LOGGER.debug( who + "# backupIds in recoverySet : " + backupIds.size() );
			try {

				imageFrags = getImageWithKeys(filter, stripesMap, imageKeys);
			
			} catch (RepositoryCouldNotExecuteException e) {
				LOGGER.error( who + e.getMessage() );
				throw new InvalidInputException(227);
			}

			Date end = new Date();
			LOGGER.debug( who + "took " + (end.getTime() - begin.getTime()) + " milliseconds");
			return imageFrags;
		} else {
			LOGGER.error( who + workloadType.getDisplayName() 
			+ " is not a valid workload for getWorkloadImageCopyInfo()");
			throw new InvalidInputException(9929);
		}
	}

	/**
	 * Streams every image matching the filter and keys through a callback. Each image's fragment
	 * DTOs are copied into Fragments, and the resulting SimpleImageCopyInfo is stored under each
	 * backup id that stripesMap lists for that image. Images missing from stripesMap are counted
	 * but not returned, and a later image overwrites an earlier one under the same key.
	 */
	private Map<String, SimpleImageCopyInfo> 
	getImageWithKeys(String finalFilter, Map<String, 
					List<String>> stripesMap, List<Long> imageKeys
					) throws InvalidInputException, RepositoryCouldNotExecuteException {
		String who = ":getImageWithKeys() - ";
		Map<String, SimpleImageCopyInfo> imageFrags = new HashMap<>();

		// An AtomicInteger lets the lambda update the count, since captured locals must be
		// effectively final.
		AtomicInteger catalogImagesfound = new AtomicInteger(0);
		try {
			imagesService.getAllImages(finalFilter, imageKeys, (image) -> {
				List<Fragment> tmpFragList = new ArrayList<>();
				// The Image is converted to ImageDto only to reach its FragmentDto list;
				// convertDtotoFrag appends each copy to tmpFragList.
				converter.convertClassType(image, ImageDto.class).getFragments().forEach(tmpFrag -> convertDtotoFrag(tmpFrag, tmpFragList));
				SimpleImageCopyInfo curImage = new SimpleImageCopyInfo(image.getBackupId(), image.getPrimaryCopy(), image.getNumCopies(), tmpFragList);
				// Example: stripesMap {"A": ["A", "A_s2"]} puts the same SimpleImageCopyInfo
				// object under both "A" and "A_s2".
				if (stripesMap.containsKey(image.getBackupId())) {
					List<String> backupids = stripesMap.get(image.getBackupId());
					for(String backupid: backupids){
						imageFrags.put(backupid, curImage);	
					}
				}
				catalogImagesfound.getAndIncrement();
			});

		} catch (CyviRaDaemonException e) {
			LOGGER.error(who + e.getMessage());
			throw new RepositoryCouldNotExecuteException(e);
		}

		LOGGER.debug(who + "Summary: Catalog images found " + catalogImagesfound.get() 
		+ " imageFrags Size: " + imageFrags.size()
		+ " imageKeys Size: " + imageKeys.size());
		return imageFrags;
	}

	@Override
	public List<MssqlMetadataInfo> getWorkloadImageMetadataInfoByBackupId(String backupId, WorkloadType workloadType) throws InvalidInputException {
		// Wraps the single id in a list so the shared collection query can be reused with no path
		// or client.
		List<String> tmpList = new ArrayList<String>();
		tmpList.add(backupId);
		Optional<MssqlDataCollection> tmpCollection = getWorkloadImageCollection(tmpList, "", "", workloadType, 0L);
		if (tmpCollection.isPresent()) {
			return tmpCollection.get().getMssqlMetadataList();
		}
		return Collections.emptyList();
	}

	@Override
	public List<MssqlMetadataInfo> getWorkloadImageMetadataInfoByPath(String path, String client, Long endDate, WorkloadType workloadType) throws InvalidInputException, RepositoryCouldNotExecuteException {
		
		// No backup ids are given, so the query is driven by path, client and endDate.
		Optional<MssqlDataCollection>  tmpCollection = getWorkloadImageCollection(Collections.emptyList(), path, client, workloadType, endDate);
		if (tmpCollection.isPresent()) {
			return tmpCollection.get().getMssqlMetadataList();
		} 
		return Collections.emptyList();
	}

	private Map<String, SimpleImageCopyInfo> getCompositeImage(String backupId, Long imageKey)
			throws RepositoryCouldNotExecuteException  {
		String who = ":getCompositeImage() - ";

		// Holds at most one entry, keyed by the caller's backupId rather than by the image's own
		// id.
		Map<String, SimpleImageCopyInfo> imageFrags = new HashMap<>();
		Optional<Image> compositeImage = Optional.empty();
		
		try {
			LOGGER.debug( who + "getting Composite Image details for : " + backupId);
			List<Fragment> tmpFragList = new ArrayList<>();
			compositeImage = imagesService.getCompositeImage(imageKey);
			if(compositeImage.isPresent()) {
				for (Fragment tmpFrag : compositeImage.get().getFragments()) {

					//Selecting out the Primary Copy of the Composite Image to pass further

					if (tmpFrag.getCopyNumber() == compositeImage.get().getPrimaryCopy()) {
						tmpFragList.add(tmpFrag);
					}
				}

				SimpleImageCopyInfo curImage = new SimpleImageCopyInfo(backupId, 
						compositeImage.get().getPrimaryCopy(), 
						compositeImage.get().getNumCopies(), tmpFragList);
				imageFrags.put(backupId, curImage);
			}

			return imageFrags;
		} catch (CyviRaDaemonException e) {
			throw new RepositoryCouldNotExecuteException(e);
		}

	}

	@Override
	public JSONObject getWorkloadCompositeImageData(String backupId, WorkloadType workloadType, Boolean decode) throws InvalidInputException, NotInRepositoryException {
		final String who = ":getWorkloadCompositeImageData() - ";
		if (workloadType == WorkloadType.SQL_SERVER) {
			try {

				LOGGER.debug("Running image details query to verify if backup id exists: " + backupId);
				// Checking existence first gives a NotInRepositoryException naming the id before
				// any content request is opened.
				if (!imagesService.getImageDetails(backupId).isPresent()) {
					throw new NotInRepositoryException(
							new LocalizableMessage("catalog.info.images.image.Description", new String []{backupId}));
				}

				List <ImageFileContents> finalFilesList = new ArrayList<>();
				ImageContentRequestIdDto contentRequestDetailsDTO= imagesService.getImageContentsRequestId(backupId, DEFAULT_FILELIST_SIZE_PER_REQUEST);

				List<ImageFileContents> imgContents  = null;

				do {

					imgContents = imagesService.getImageFileContents(contentRequestDetailsDTO.getRequestId());
					LOGGER.debug("Received " + imgContents.size() + " entries.");
					finalFilesList.addAll(imgContents);
				} while(imgContents.size() == DEFAULT_FILELIST_SIZE_PER_REQUEST);

				//Once the results are fetched we can now call delete Request 
				JSONObject tmpObject =  createJsonFromCompositeFileContents(finalFilesList, decode);
				// The request id stays usable until this call, so it must come after all pages are
				// read.
				imagesService.deleteImageContentsRequestId(contentRequestDetailsDTO.getRequestId());
				return tmpObject;
			} catch (CyviRaDaemonException e) {
				throw new RepositoryCouldNotExecuteException(e);
			}
		} else {
			LOGGER.error( who + workloadType.getDisplayName() 
			+ " is not a valid workload for getWorkloadCompositeImageData()");
			throw new InvalidInputException(9929);
		}
	}

	/**
	 * Walks the entries in order, treating each path as a tag plus a value taken after its first
	 * '='. It builds {POLICY_NAME, ASC_POLICY_TYPE, CLIENT_NAME, INSTANCES:[{INSTANCE,
	 * SQL_VERSION, DATABASES:[{DBNAME, FILES:[...]}]}]}. Each file is either {LOGICAL_FILE,
	 * PHYSICAL_FILE} or {FS_NAME, FS_PATH}. The tmp objects and arrays hold the instance, database
	 * and file still being filled.
	 */
	private  JSONObject createJsonFromCompositeFileContents(List <ImageFileContents> imgContents, Boolean decode) throws InvalidInputException {
		final String who = ":createJsonFromCompositeFileContents() - ";
		JSONObject finalObject = new JSONObject();

		JSONObject tmpFileObj = new JSONObject();
		JSONObject tmpInstanceObj = new JSONObject();
		JSONObject tmpDatabaseObj = new JSONObject();

		JSONArray instancesArray = new JSONArray();
		JSONArray databasesArray = new JSONArray();
		JSONArray filesArray = new JSONArray();
		
		// Length of filesArray right after the last PHY_FILE or FS_PATH append, so a following
		// mount entry can remove that same file object and append it again with its path replaced.
		int filePathIndex = 0; 
		for (ImageFileContents singleFile : imgContents) {
			
			if(singleFile.getFilePath().contains("/SQL_POLICY_NAME")) {
				finalObject.put("POLICY_NAME", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
			} else if(singleFile.getFilePath().contains("/SQL_ASC_POLICY_TYPE")) {
				finalObject.put("ASC_POLICY_TYPE", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
			} else if(singleFile.getFilePath().contains("/SQL_CLIENT_NAME")) {
				finalObject.put("CLIENT_NAME", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
			} else if(singleFile.getFilePath().contains("/SQL_INSTANCE")) {
				// The current instance is flushed only once it has database content; otherwise the
				// new INSTANCE value overwrites the old one in the same object.
				if (databasesArray.length() != 0 || tmpDatabaseObj.length() != 0) {
					//A previous instance is complete and is pushed to the INSTANCES Array 
					//FILES key is added only when an instance is added
					tmpDatabaseObj.put("FILES", filesArray);
					
					//DATABASES key is added only when an instance is added
					databasesArray.put(tmpDatabaseObj);
					tmpInstanceObj.put("DATABASES", databasesArray);
					instancesArray.put(tmpInstanceObj);
					
					//start an empty new object after a previous instance has been pushed to the INSTANCES Array 
					tmpInstanceObj = new JSONObject();
					//start an empty new files array for the next database
					filesArray = new JSONArray();
					//start an empty new object after a previous database has been pushed to the DATABASES Array 
					databasesArray =  new JSONArray();
					tmpDatabaseObj = new JSONObject();
				}
				tmpInstanceObj.put("INSTANCE", getNamedEntry(singleFile.getFilePath(), decode));
			} else if(singleFile.getFilePath().contains("/SQL_VERSION")) {
				tmpInstanceObj.put("SQL_VERSION", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
			} else if(singleFile.getFilePath().contains("/SQL_ASC_NBU_VERSION")) {
				// The SQL_ASC_NBU_VERSION value is stored under the instance's ASC_POLICY_TYPE
				// key.
				tmpInstanceObj.put("ASC_POLICY_TYPE", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
			} else if(singleFile.getFilePath().contains("/SQL_DBNAME")) {
				// A database is pushed only when it has files; a DBNAME that arrives before any
				// files overwrites the previous name.
				if (filesArray.length() != 0 ) {
					//If the files array already have files belonging to one database, push them to a new database
					tmpDatabaseObj.put("FILES", filesArray);
					filesArray = new JSONArray();
					databasesArray.put(tmpDatabaseObj);
					tmpDatabaseObj = new JSONObject();
				} 
				tmpDatabaseObj.put("DBNAME", getNamedEntry(singleFile.getFilePath(), decode));
			} else if(singleFile.getFilePath().contains("/SQL_LOG_FILE")) {
				// A new file object starts here and is appended to filesArray only when its
				// PHY_FILE entry arrives.
				tmpFileObj = new JSONObject();
				tmpFileObj.put("LOGICAL_FILE", getNamedEntry(singleFile.getFilePath(), decode));
			} else if(singleFile.getFilePath().contains("/SQL_PHY_FILE")) {
				tmpFileObj.put("PHYSICAL_FILE", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
				filesArray.put(tmpFileObj);
				filePathIndex = filesArray.length();
			} else if(singleFile.getFilePath().contains("/SQL_MNT_PATH")) {
				//Need to remove the last added item and replace it
				//In the file set we get SQL_PHY_FILE first and next SQL_MNT_PATH
				filesArray.remove(filePathIndex -1  );
				// Example: after PHY_FILE the array has 3 files and filePathIndex is 3; remove(2)
				// drops the same object, and this put re-adds it with the mount path, leaving 3
				// files.
				tmpFileObj.put("PHYSICAL_FILE", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
				filesArray.put(tmpFileObj);
			} else if (singleFile.getFilePath().contains("/SQL_FS_NAME")) {
				// Filesystem entries follow the same start, append and replace pattern as log
				// files, using FS_NAME, FS_PATH and SQL_MNT_FS_PATH.
				tmpFileObj = new JSONObject();
				tmpFileObj.put("FS_NAME", getNamedEntry(singleFile.getFilePath(), decode));
			} else if (singleFile.getFilePath().contains("/SQL_FS_PATH")) {
				tmpFileObj.put("FS_PATH", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
				filesArray.put(tmpFileObj);
				filePathIndex = filesArray.length();
			} else if (singleFile.getFilePath().contains("/SQL_MNT_FS_PATH")) {
				filesArray.remove(filePathIndex - 1);
				tmpFileObj.put("FS_PATH", singleFile.getFilePath().substring(singleFile.getFilePath().indexOf('=') + 1));
				filesArray.put(tmpFileObj);
			}

		}
		//Add all the instances, database and files arrays 
		tmpDatabaseObj.put("FILES", filesArray);
		// This final flush always runs, so even an empty list gives
		// {"INSTANCES":[{"DATABASES":[{"FILES":[]}]}]}.
		databasesArray.put(tmpDatabaseObj);
		tmpInstanceObj.put("DATABASES", databasesArray);
		instancesArray.put(tmpInstanceObj);
		finalObject.put("INSTANCES", instancesArray);
		LOGGER.debug(who + "Packed SQL composite catalog object: " + finalObject.toString());
		return finalObject;
	}	

	/**
	 * Escapes glob characters in a non-empty path, then asks bpdbmGetImageDetails for the
	 * collection in a single request built with the caller's VIEW_RECOVERYPOINT_DATA authorization
	 * and the default page size. Daemon failures are rethrown as
	 * RepositoryCouldNotExecuteException.
	 */
	private Optional<MssqlDataCollection> getWorkloadImageCollection(List<String> backupIds, String path, String client, WorkloadType workloadType, Long endDate) throws InvalidInputException {
		final String who = ":getWorkloadImageCollection() - ";

		if (workloadType == WorkloadType.SQL_SERVER) {
			if (!path.isEmpty())
				path = escapeWildCardChars(path);
			try {
				LOGGER.debug(who + "Calling invokeForMssqlDataCollection()");
				return bpdbmGetImageDetails
						.invokeForMssqlDataCollection(requestBuilder.createMssqlImageContentsRequest(authorizationSubjectManager.getAssetAuthorizationData("VIEW_RECOVERYPOINT_DATA"),
								backupIds, path, client, endDate, DEFAULT_FILELIST_SIZE_PER_REQUEST));
			} catch (CyviRaDaemonException e) {
				throw new RepositoryCouldNotExecuteException(e);
			}
		} else {
			LOGGER.debug(who + workloadType.getDisplayName() + " is not a valid workload for getWorkloadImageCollection()");
			throw new InvalidInputException(9929);
		}
	}

	/**
	 * Returns the text after the first '='; when there is no '=', indexOf gives -1 and the whole
	 * path is returned. A Boolean decode passed in here must not be null, since unboxing it would
	 * throw NullPointerException.
	 */
	private String getNamedEntry(String path, boolean decode) throws InvalidInputException {
		if (decode) {
			// When decode is set, NcfHelper turns the encoded value back into a path.
			return NcfHelper.ncfUriEncodedtoPath(path.substring(path.indexOf('=') + 1));
		} else {
			return path.substring(path.indexOf('=') + 1);
		}
	}

	/**
	 * Backslash-escapes glob characters so they match literally, for example "db*[1]" becomes
	 * "db\*\[1\]".
	 */
	private String escapeWildCardChars(String path) {
		path = path.replace("?", "\\?");
		path = path.replace("*", "\\*");
		path = path.replace("[", "\\[");
		path = path.replace("]", "\\]");
		path = path.replace("{", "\\{");
		path = path.replace("}", "\\}");
		return path;
	}
	
	private void convertDtotoFrag(FragmentDto fragDto, List<Fragment> fragList) {
		 // Copies the DTO fields the Fragment constructor takes, passing null or 0 where the DTO
		 // has no matching value, and appends the result to the caller's list.
		 Fragment tmpFrag = new Fragment(fragDto.getBlockSize(), fragDto.getCheckpoint(),
				null, fragDto.getCopyNumber(), fragDto.getDataFormat(), fragDto.getDensity(),
				fragDto.getDeviceWrittenOn(), null, fragDto.getFragmentFlags(),
				fragDto.getFileNumber(), fragDto.getFirstBlock(), fragDto.getFragmentNumber(),
				fragDto.getHost(), fragDto.getMediaId(), fragDto.getKbytes64(), fragDto.getKeyTag(),
				fragDto.getLastBlock(), null, fragDto.getMediaDesc(), fragDto.getMediaSequenceNumber(),
				fragDto.getMediaSubtype(), fragDto.getMediaType(),fragDto.getMultiplex(), fragDto.getOffset(),
				fragDto.getRemainder(), fragDto.getResumeNumber(), fragDto.getRetentionLevel(), fragDto.getSlpTag(),
				fragDto.getSlpTryToKeepDate(), 0, null);
		fragList.add(tmpFrag);
		
	}
}
