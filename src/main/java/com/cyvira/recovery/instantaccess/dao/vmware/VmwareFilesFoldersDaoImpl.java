/*
 * Handles files on VMware instant-access mounts: it restores files from a mounted backup into a
 * guest VM, browses mount contents, reads folder sizes and issues download URLs. Each public
 * method loads the mount details and checks that the caller may act on the VM asset behind the
 * mount. A refusal is logged, audited and rethrown. The method then calls msdpxClient on the
 * mount's storage server and maps the reply into this layer's DTOs. A storage server reporting
 * version "1.0" takes older paths: single-file restore, local paging of browse results, and
 * single-item downloads only. Restores and downloads end with an audit entry and a job whose
 * details link the backup, mount, storage server and asset.
 */
package com.cyvira.recovery.instantaccess.dao.vmware;

import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dao.AssetInfo;
import com.cyvira.recovery.instantaccess.dto.FolderAttributes;
import com.cyvira.recovery.instantaccess.dto.MountContent;
import com.cyvira.recovery.instantaccess.dto.MountContentItem;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadRequest;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadResponse;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayload;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayloadV3;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareFileRestoreBase;
import com.cyvira.recovery.instantaccess.nbujobs.JobConstants;
import com.cyvira.recovery.intraapi.dto.VmwareImageDto;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.EncryptionUtil;
import com.cyvira.spws.dto.Credentials;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsBrowseMountResponse;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsDownloadRequest;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsGetDownloadUrlFromLMResponse;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsGetFolderAttributesResponse;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsMountContentEntry;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsSingleFileRestoreRequest;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsSingleFileRestoreResponse;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsVmwareFileRestoreRequest;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsVmwareFileRestoreRequestBase;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsVmwareFileRestoreResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Vmware Files/Folders Basic Operations
 *
 */
@Component
public class VmwareFilesFoldersDaoImpl extends VmwareBaseDao implements VmwareFilesFoldersDao {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareFilesFoldersDaoImpl.class);

	/**
	 * Used only in prepareMsdpxRestoreRequest, to encrypt the guest VM password with the storage
	 * server's public key before it leaves this layer.
	 */
	@Autowired
	private EncryptionUtil encryptionUtil;

	/**
	 * Restores a list of files from the mount into a VM. The steps are: validate input, authorize
	 * the target VM and then the mount source, pick the old or new server path, send the restore,
	 * build the response with a success audit, and create the restore job. Any exception from
	 * validation or the remote call stops the flow before a job is created.
	 */
	@Override
	public FileRestorePayloadV3 submitFileRestoreRequestV3(FileRestorePayloadV3 nbuRestoreRequest, String mountId)
			throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException,
			NotInRepositoryException {
		LOGGER.info("File Restore NBU Request - " + mountId + " " + nbuRestoreRequest.toString());

		String restoreTarget = null;
		String auditClientName = null;

		// A null or empty file list is rejected before any remote work. This also keeps the
		// String.join calls below from seeing a null list.
		if (nbuRestoreRequest.getFiles() == null || nbuRestoreRequest.getFiles().isEmpty()) {
			throw new InvalidInputException(4021);
		}
		// A target path is required only when the files are not restored to their original
		// location.
		if( (!nbuRestoreRequest.getRestoreToOriginalLocation()) && (!isValidString(nbuRestoreRequest.getTargetPath()))) {
			throw new InvalidInputException(4021);
		}

		
		//validate vm and target
		if (isValidString(nbuRestoreRequest.getVmInstUuid())) {
			// The restore target prefers the instance UUID, then the BIOS UUID, then the VM name.
			// The audit label records which kind was used: instance UUID "abc" gives "Instance
			// uuid abc", while a plain VM name is used unchanged.
			restoreTarget = nbuRestoreRequest.getVmInstUuid();
			auditClientName = "Instance uuid " + restoreTarget;
		} else if (isValidString(nbuRestoreRequest.getVmBiosUuid())) {
			restoreTarget = nbuRestoreRequest.getVmBiosUuid();
			auditClientName = "Bios uuid " + restoreTarget;
		} else {
			restoreTarget = nbuRestoreRequest.getVmName();
			auditClientName = restoreTarget;
		}
		// Joined list used in audit and log text; files ["/a","/b"] become "/a,/b".
		String auditFileNames = String.join(",", nbuRestoreRequest.getFiles());

		// If no identifier was valid above, restoreTarget holds an invalid VM name. This check
		// then fails with 4023 before that value reaches asset validation.
		validateRestoreRequest(nbuRestoreRequest);
		// Authorizes the restore into the target VM, and checks overwrite permission when
		// overwrite is requested. The returned AssetInfo tags the job created at the end.
		AssetInfo targetAssetInfo = validateRestoreTargetAsset(mountId, restoreTarget, auditClientName, auditFileNames,
				nbuRestoreRequest.getTargetPath(), nbuRestoreRequest.getOverwriteExistingFile());

		//validate mount and source
		SpwsMountDetails spwsMountDetails = getMountDetails(mountId, 
				nbuRestoreRequest.getTargetPath(),
				auditClientName,
				auditFileNames);

		// Every later remote call for this mount is routed to this storage server name.
		String storageServerName = spwsMountDetails.getNbuStorageServerName();
		
		// SPWS 1.0 only supports single file restore: use it as fallback
		String spwsVersion = msdpxConnectionManager.getConnection(storageServerName).getVersion();
		// The fallback needs a converter to change payload types. When converter is null, the
		// multi-file request is sent even to a "1.0" server.
		if ((converter != null) && "1.0".equals(spwsVersion)) {
			return fallbackToSingleFileRestore(nbuRestoreRequest, mountId);
		}
		
		// Copies the caller's fields onto the outgoing request. prepareMsdpxRestoreRequest then
		// overwrites the host fields with resolved values and adds the credentials.
		SpwsVmwareFileRestoreRequest msdpxRestoreRequest = new SpwsVmwareFileRestoreRequest();
		msdpxRestoreRequest.setFiles(nbuRestoreRequest.getFiles());
		msdpxRestoreRequest.setEsxiHost(nbuRestoreRequest.getEsxiHost());
		msdpxRestoreRequest.setVmServerHost(nbuRestoreRequest.getVmServerHost());
		msdpxRestoreRequest.setVmName(nbuRestoreRequest.getVmName());
		msdpxRestoreRequest.setVmBiosUuid(nbuRestoreRequest.getVmBiosUuid());
		msdpxRestoreRequest.setVmInstUuid(nbuRestoreRequest.getVmInstUuid());
		msdpxRestoreRequest.setTargetPath(nbuRestoreRequest.getTargetPath());
		msdpxRestoreRequest.setOverwriteExistingFile(nbuRestoreRequest.getOverwriteExistingFile());
		msdpxRestoreRequest.setFlattenDirectoryStructure(nbuRestoreRequest.getFlattenDirectoryStructure());
		msdpxRestoreRequest.setRestoreToOriginalLocation(nbuRestoreRequest.getRestoreToOriginalLocation());
		
		// This call can also fill a missing ESXi or vCenter host on nbuRestoreRequest itself, so
		// the response built below reports the resolved ESXi host.
		msdpxRestoreRequest = prepareMsdpxRestoreRequest(nbuRestoreRequest, spwsMountDetails, msdpxRestoreRequest);

		SpwsVmwareFileRestoreResponse msdpxRestoreResponse = null;
		msdpxRestoreResponse = msdpxClient.instantAccessRestoreVmwareFiles(storageServerName, mountId,
				msdpxRestoreRequest);
		LOGGER.info("Vmware File Restore MSDP Response - " + msdpxRestoreResponse.toString());

		FileRestorePayloadV3 nbuRestoreResponse = new FileRestorePayloadV3();

		// The success audit entry is written here, after the server accepted the restore but
		// before the job exists.
		nbuRestoreResponse = prepareRestoreResponse(nbuRestoreRequest, mountId, auditClientName, auditFileNames,
				spwsMountDetails, nbuRestoreResponse);
		nbuRestoreResponse.setJobId(msdpxRestoreResponse.getJobId());
		nbuRestoreResponse.setFiles(nbuRestoreRequest.getFiles());
		nbuRestoreResponse.setRestoreToOriginalLocation(nbuRestoreRequest.getRestoreToOriginalLocation());
		nbuRestoreResponse.setFlattenDirectoryStructure(nbuRestoreRequest.getFlattenDirectoryStructure());
		nbuRestoreResponse.setOverwriteExistingFile(nbuRestoreRequest.getOverwriteExistingFile());

		// Create IA Restore job
		Map<Integer, String> jobDetails = new HashMap<Integer, String>();
		jobDetails.put(JobConstants.JINFO_BACKUPID, spwsMountDetails.getBackupId());
		jobDetails.put(JobConstants.JINFO_RESTORE_CLIENT, auditClientName);
		jobDetails.put(JobConstants.JINFO_RESTORE_TGT, nbuRestoreRequest.getTargetPath());
		jobDetails.put(JobConstants.JINFO_RESTORE_SRC, String.join(",", nbuRestoreRequest.getFiles()));
		jobDetails.put(JobConstants.JINFO_SPWS_JOBID, msdpxRestoreResponse.getJobId());
		jobDetails.put(JobConstants.JINFO_MOUNTID, mountId);
		jobDetails.put(JobConstants.JINFO_SPWS_JOBID, msdpxRestoreResponse.getJobId());
		jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, storageServerName);

		// With no AssetInfo, the job is created without asset id and display name.
		if (targetAssetInfo != null) {
			jobDetails.put(JobConstants.JINFO_ASSETID, targetAssetInfo.getAssetId());
			jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, targetAssetInfo.getDisplayName());
		}

		// createJob may return null. The response is still returned, just without an nbu job id.
		Integer nbuJobId = nbuJobsManager.createJob(JobSubType.IA_FILE_RESTORE, Constants.Workload.VMWARE, jobDetails);

		if (nbuJobId != null) {
			nbuRestoreResponse.setNbuJobId(nbuJobId);
		}

		return nbuRestoreResponse;
	}
	
	/**
	 * Restores one file from srcPath to targetPath; fallbackToSingleFileRestore also uses this
	 * method for "1.0" servers. Asset validation always receives overwrite false here, so the
	 * overwrite permission check never runs on this path.
	 */
	@Override
	public FileRestorePayload submitFileRestoreRequest(FileRestorePayload nbuSFRRequest, String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
		
		LOGGER.info("File Restore NBU Request - " + mountId + " " + nbuSFRRequest.toString());

		String restoreTarget = null;
		String auditClientName = null;

		// Both paths are required here, unlike the V3 call, where the target may be omitted for an
		// original-location restore.
		if(!isValidString(nbuSFRRequest.getSrcPath()) || !isValidString(nbuSFRRequest.getTargetPath()) ) {
			throw new InvalidInputException(4021);
		}
		
		//validate vm and target
		if (isValidString(nbuSFRRequest.getVmInstUuid())) {
			restoreTarget = nbuSFRRequest.getVmInstUuid();
			auditClientName = "Instance uuid " + restoreTarget;
		} else if (isValidString(nbuSFRRequest.getVmBiosUuid())) {
			restoreTarget = nbuSFRRequest.getVmBiosUuid();
			auditClientName = "Bios uuid " + restoreTarget;
		} else {
			restoreTarget = nbuSFRRequest.getVmName();
			auditClientName = restoreTarget;
		}
		// The single source path takes the place of the joined file list in audit text.
		String auditFileName = nbuSFRRequest.getSrcPath();

		validateRestoreRequest(nbuSFRRequest);
		AssetInfo targetAssetInfo = validateRestoreTargetAsset(mountId, restoreTarget, auditClientName, auditFileName,
				nbuSFRRequest.getTargetPath(),false);

		//validate mount and source
		SpwsMountDetails spwsMountDetails = getMountDetails(mountId, 
				nbuSFRRequest.getTargetPath(),
				auditClientName,
				auditFileName);
		
		String storageServerName = spwsMountDetails.getNbuStorageServerName();

		SpwsSingleFileRestoreRequest msdpxSFRRequest = new SpwsSingleFileRestoreRequest();
		msdpxSFRRequest.setSrcPath(nbuSFRRequest.getSrcPath());
		msdpxSFRRequest.setEsxiHost(nbuSFRRequest.getEsxiHost());
		msdpxSFRRequest.setVmServerHost(nbuSFRRequest.getVmServerHost());
		msdpxSFRRequest.setVmName(nbuSFRRequest.getVmName());
		msdpxSFRRequest.setVmBiosUuid(nbuSFRRequest.getVmBiosUuid());
		msdpxSFRRequest.setVmInstUuid(nbuSFRRequest.getVmInstUuid());
		msdpxSFRRequest.setTargetPath(nbuSFRRequest.getTargetPath());

		// Uses the same credential and host resolution as the multi-file path, typed to the
		// single-file request.
		msdpxSFRRequest = prepareMsdpxRestoreRequest(nbuSFRRequest, spwsMountDetails, msdpxSFRRequest);

		SpwsSingleFileRestoreResponse msdpxInstantAccessSFRResponse = null;
		msdpxInstantAccessSFRResponse = msdpxClient.instantAccessSingleFileRestore(storageServerName, mountId,
				msdpxSFRRequest);
		LOGGER.info("Single File Restore MSDP Response - " + msdpxInstantAccessSFRResponse.toString());

		FileRestorePayload singleFileRestoreVM = new FileRestorePayload();

		singleFileRestoreVM = prepareRestoreResponse(nbuSFRRequest, mountId, auditClientName, auditFileName,
				spwsMountDetails, singleFileRestoreVM);
		singleFileRestoreVM.setJobId(msdpxInstantAccessSFRResponse.getJobId());
		singleFileRestoreVM.setSrcPath(nbuSFRRequest.getSrcPath());

		// Create IA Restore job
		Map<Integer, String> jobDetails = new HashMap<Integer, String>();
		jobDetails.put(JobConstants.JINFO_BACKUPID, spwsMountDetails.getBackupId());
		jobDetails.put(JobConstants.JINFO_RESTORE_CLIENT, auditClientName);
		// Target and source are read back from the response, which prepareRestoreResponse and the
		// line above filled from the request.
		jobDetails.put(JobConstants.JINFO_RESTORE_TGT, singleFileRestoreVM.getTargetPath());
		jobDetails.put(JobConstants.JINFO_RESTORE_SRC, singleFileRestoreVM.getSrcPath());
		jobDetails.put(JobConstants.JINFO_SPWS_JOBID, singleFileRestoreVM.getJobId());
		jobDetails.put(JobConstants.JINFO_MOUNTID, mountId);
		jobDetails.put(JobConstants.JINFO_SPWS_JOBID, msdpxInstantAccessSFRResponse.getJobId());
		jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, storageServerName);

		if (targetAssetInfo != null) {
			jobDetails.put(JobConstants.JINFO_ASSETID, targetAssetInfo.getAssetId());
			jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, targetAssetInfo.getDisplayName());
		}

		Integer nbuJobId = nbuJobsManager.createJob(JobSubType.IA_FILE_RESTORE, Constants.Workload.VMWARE, jobDetails);

		if (nbuJobId != null) {
			singleFileRestoreVM.setNbuJobId(nbuJobId);
		}

		return singleFileRestoreVM;
	}

	/**
	 * Lists one directory of the mount, with paging and optional name and type filters. Access is
	 * checked against the VM the backup came from, not any restore target.
	 */
	@Override
	public MountContent getMountContent(String mountId, String path, int offset, int limit, String namePattern,
			String itemType) throws MsdpxException, UnsupportedEncodingException, EntityNotFoundException, NBException, NotInRepositoryException {
		LOGGER.info(String.format("File Browse NBU Request - mount id %s path %s offset %d limit %d", mountId, path,
				offset, limit));

		// The two-argument overload is the base lookup; the four-argument overload below wraps it
		// with restore authorization.
		SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.DOWNLOAD);
		String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);
		try {
			validateAsset(SpwsMountType.DOWNLOAD, vmInstanceUuid, true);
		} catch (UnauthorizedException ex) {
			LOGGER.warn(String.format("browsing files from mount %s is not authorized", mountId));
			// The refusal is audited with only the mount id and rethrown unchanged.
			auditService.auditOperation(1926, mountId);
			throw ex;
		}

		String storageServerName = spwsMountDetails.getNbuStorageServerName();

		String spwsVersion = msdpxConnectionManager.getConnection(storageServerName).getVersion();
		// "1.0" servers cannot filter or page, so the 812 variant does that locally; any other
		// version lets the server do it.
		if ("1.0".equals(spwsVersion)) {
			return getInstantAccessMountContent812(storageServerName, mountId, path, offset, limit, namePattern, itemType);
		} else {
			return getInstantAccessMountContent814(storageServerName, mountId, path, offset, limit, namePattern, itemType);
		}
	}

	/**
	 * Returns a download URL for one path on the mount. submitDownloadRequestV3 also uses it for
	 * "1.0" servers, so the authorization, audit and job here apply to both callers.
	 */
	@Override
	public DownloadResponse submitDownloadRequest(String mountId, String path)
			throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
		LOGGER.info(String.format("Get Download URL NBU Request - mount id %s path %s", mountId, path));


		SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.DOWNLOAD);
		String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);
		try {
			// Download uses its own permission and operation pair, separate from the browse check
			// in getMountContent.
			validateAsset("RESTORE_RECOVERYPOINT_DATA_DOWNLOAD", Operations.OPERATION_INSTANT_ACCESS_FILES_DOWNLOAD, vmInstanceUuid, true);
		} catch (UnauthorizedException ex) {
			LOGGER.warn(String.format("getting download url for file %s from mount %s is not authorized",path, mountId));
			auditService.auditOperation(1927, path, mountId);
			throw ex;
		}

		String storageServerName = spwsMountDetails.getNbuStorageServerName();

		SpwsGetDownloadUrlFromLMResponse msdpxGetDownloadUrlFromLMResponse = null;
		msdpxGetDownloadUrlFromLMResponse = msdpxClient.getDownloadUrlFromLiveMount(storageServerName, mountId, path);

		LOGGER.info(String.format("Get Download URL NBU Response - mount id %s path %s", mountId, path));
		
		DownloadResponse getDownloadUrl = new DownloadResponse(mountId,
				msdpxGetDownloadUrlFromLMResponse.getUrl(), msdpxGetDownloadUrlFromLMResponse.getSecurityKey(),
				msdpxGetDownloadUrlFromLMResponse.getTotalFiles(), msdpxGetDownloadUrlFromLMResponse.getTotalSize());
		LOGGER.info("Get Download URL NBU Response - " + getDownloadUrl.toString());

		// The success audit comes before job creation. The job id from createDownloadNbuJob is not
		// returned to the caller.
		auditService.auditOperation(1822, path, mountId, spwsMountDetails.getBackupId());
		// Create Get Download URL job
		createDownloadNbuJob(mountId, spwsMountDetails, storageServerName, path, getDownloadUrl.getUrl());
		return getDownloadUrl;
	}

	/**
	 * Returns one download URL covering several files and folders. On "1.0" servers it accepts
	 * only a single item and delegates to submitDownloadRequest.
	 */
	@Override
	public DownloadResponse submitDownloadRequestV3(String mountId, DownloadRequest request)
			throws MsdpxException, EntityNotFoundException, InvalidInputException, NBException, NotInRepositoryException {

		// conform previous API
		boolean hasSingleFile = request.hasSingleFile();
		// hasSingleFile is read before mergeFileFolder runs, so the "1.0" decision below uses the
		// request as the caller sent it.
		request.mergeFileFolder();
		
		// The checks run after the merge, so they test the list that is actually sent.
		if (request.getFiles() == null || request.getFiles().size() == 0) {
			throw new InvalidInputException(4021);
		}
		
		// Any null or empty entry rejects the whole request.
		for (String path: request.getFiles()) {
			if (path == null || path.isEmpty()) {
				throw new InvalidInputException(4021);
			} 
		}
		
		LOGGER.info(String.format("Get Download URL NBU Request - mount id %s files %s", mountId, request.toString()));

		SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.DOWNLOAD);
		String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);
		try {
			validateAsset("RESTORE_RECOVERYPOINT_DATA_DOWNLOAD", Operations.OPERATION_INSTANT_ACCESS_FILES_DOWNLOAD, vmInstanceUuid, true);
		} catch (UnauthorizedException ex) {
			LOGGER.warn(String.format("getting download url for mount %s is not authorized",mountId));
			auditService.auditOperation(1927, request.toString(), mountId);
			throw ex;
		}

		String storageServerName = spwsMountDetails.getNbuStorageServerName();

		String spwsVersion = msdpxConnectionManager.getConnection(storageServerName).getVersion();
		// Delegating repeats the mount lookup and authorization and creates its own job. The first
		// listed item is the one downloaded.
		if ("1.0".equals(spwsVersion)) {
			// fallback single file download when backdown storage server
			LOGGER.info("sotrage server only support single file download");
			if (!hasSingleFile) {
				LOGGER.error("Multiple file/folder download is only supported from SPWS version 2.0.");
				throw new InvalidInputException(4040);
			}
			
			return submitDownloadRequest(mountId, request.getFiles().get(0));
		}
		
		// Files and folders are sent as separate lists. The request body's own mount id is passed
		// along with the mountId argument.
		SpwsDownloadRequest spwsDownloadList = new SpwsDownloadRequest();
		spwsDownloadList.setFiles(request.getFiles());
		spwsDownloadList.setFolders(request.getFolders());
		spwsDownloadList.setMountId(request.getMountId());

		SpwsGetDownloadUrlFromLMResponse msdpxGetDownloadUrlFromLMResponse = null;
		msdpxGetDownloadUrlFromLMResponse = msdpxClient.getDownloadListUrlFromLiveMount(storageServerName, mountId, spwsDownloadList);

		DownloadResponse getDownloadUrl = new DownloadResponse(mountId,
				msdpxGetDownloadUrlFromLMResponse.getUrl(), msdpxGetDownloadUrlFromLMResponse.getSecurityKey(),
				msdpxGetDownloadUrlFromLMResponse.getTotalFiles(), msdpxGetDownloadUrlFromLMResponse.getTotalSize());
		
		LOGGER.info("Get Download URL NBU Response - " + getDownloadUrl.toString());

		auditService.auditOperation(1822, request.toString(), mountId, spwsMountDetails.getBackupId());
		// Create Get Download URL job
		if (request.getFiles() != null && getDownloadUrl.getUrl() != null) {
			String path = String.join(",", request.getFiles());
			createDownloadNbuJob(mountId, spwsMountDetails, storageServerName, path, getDownloadUrl.getUrl());
		}
		return getDownloadUrl;
	}

	/**
	 * Returns the size of one folder on the mount. It uses the same browse permission check and
	 * refusal audit as getMountContent.
	 */
	@Override
	public FolderAttributes getFolderAttributes(String mountId, String path)
			throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
		LOGGER.info(String.format("Get folder %s attributes for mount id %s ", path, mountId));

		// A missing path fails with a different code (4039) from the restore checks.
		if (!isValidString(path)) {
			throw new InvalidInputException(4039);
		}
		
		SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.DOWNLOAD);
		String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);
		try {
			validateAsset(SpwsMountType.DOWNLOAD, vmInstanceUuid, true);
		} catch (UnauthorizedException ex) {
			LOGGER.warn(String.format("get folder %s attributes for mount %s is not authorized",path, mountId));
			auditService.auditOperation(1926, mountId);
			throw ex;
		}

		String storageServerName = spwsMountDetails.getNbuStorageServerName();

		SpwsGetFolderAttributesResponse msdpxGetFolderAttributesResponse = null;
		msdpxGetFolderAttributesResponse = msdpxClient.getFolderAttributes(storageServerName, mountId, path);

		FolderAttributes folderAttributes = new FolderAttributes();
		folderAttributes.setSize(msdpxGetFolderAttributesResponse.getSize());
		folderAttributes.setFolderPath(path);
		LOGGER.info("Instant Access folder attributes: " + folderAttributes.toString());
		
		return folderAttributes;
	}

	<T extends VmwareFileRestoreBase> void validateRestoreRequest(T nbuRestoreRequest) throws InvalidInputException {
		// Guest credentials are required because the restore signs in to the VM guest. At least
		// one of instance UUID, BIOS UUID or VM name must identify the VM.
		if (!isValidString(nbuRestoreRequest.getVmUsername())
				|| !isValidString(nbuRestoreRequest.getVmPassword())) {
			throw new InvalidInputException(4022);
		}
		if (!isValidString(nbuRestoreRequest.getVmInstUuid()) && !isValidString(nbuRestoreRequest.getVmBiosUuid())
				&& !isValidString(nbuRestoreRequest.getVmName())) {
			throw new InvalidInputException(4023);
		}
	}
	
	/**
	 * Authorizes restoring into the target VM and returns its AssetInfo. A refusal is logged and
	 * audited with the file names, mount, target path and VM label, then rethrown.
	 */
	AssetInfo validateRestoreTargetAsset(String mountId, String restoreTarget, String auditClientName,
			String auditFileNames, String targetPath, Boolean overwrite) throws NBException, NotInRepositoryException {
		try {
			AssetInfo assetInfo = validateAsset("RESTORE_RECOVERYPOINT_DATA_FILES",
					Operations.OPERATION_INSTANT_ACCESS_FILES_RESTORE, restoreTarget, true);
			
			// The overwrite permission is checked only while feature 1 is enabled and overwrite is
			// true. A null overwrite counts as false.
			if(featureToggle.isFeatureEnabled(1)
					&& overwrite!=null && overwrite) {
				checkAssetAccess(assetInfo.getAccessControlId(), Operations.OPERATION_RESTORE_OVERWRITE);
			}

			return assetInfo;
		} catch (UnauthorizedException ex) {
			// An original-location restore may have no target path, so the file names stand in for
			// it in the refusal audit and log.
			if (targetPath == null) {
				targetPath = auditFileNames;
			}
			LOGGER.warn(String.format("restoring a file %s from mount %s to %s on VM %s is not authorized",
					auditFileNames, mountId, targetPath, auditClientName));
			auditService.auditOperation(1928, auditFileNames, mountId, targetPath,
					auditClientName);
			throw ex;
		}
	}
		
	<T extends VmwareFileRestoreBase, R extends SpwsVmwareFileRestoreRequestBase> R prepareMsdpxRestoreRequest(
			T nbuRestoreRequest, SpwsMountDetails spwsMountDetails, R msdpxRestoreRequest)
			throws MsdpxException, InvalidInputException {
		// The image record is fetched once, and only when a host is missing. It fills the ESXi
		// host and vCenter on the caller's request object, which later response building reads.
		if (!isValidString(nbuRestoreRequest.getEsxiHost()) || !isValidString(nbuRestoreRequest.getVmServerHost())) {
			VmwareImageDto vmwareImageInfo = imageClient.getVmwareImageInfoById(spwsMountDetails.getBackupId());
			if (!isValidString(nbuRestoreRequest.getEsxiHost())) {
				nbuRestoreRequest.setEsxiHost(vmwareImageInfo.getEsxiServer());
				LOGGER.debug("IA: esx srver was not provided; setting to " + vmwareImageInfo.getEsxiServer());
			}
			if (!isValidString(nbuRestoreRequest.getVmServerHost())) {
				nbuRestoreRequest.setVmServerHost(vmwareImageInfo.getvCenter());
				LOGGER.debug("IA: vCenter srver was not provided; setting to " + vmwareImageInfo.getvCenter());
			}
		}
		String storageServerName = spwsMountDetails.getNbuStorageServerName();

		// One public key from the storage server session serves both the vCenter credential lookup
		// and the guest password encryption, so both are bound to the same server.
		String publicKey = msdpxConnectionManager.getSession(storageServerName).getPublicKeyCreds();
		LOGGER.info("Vmware File Restore NBU Request - " + nbuRestoreRequest.toString());

		Credentials creds = getVCenterCreds(publicKey, nbuRestoreRequest.getVmServerHost());

		String encryptedGuestVmPassword = null;
		// Any encryption failure becomes MsdpxException 4011. The plaintext guest password is
		// never set on the outgoing request.
		try {
			encryptedGuestVmPassword = encryptionUtil.doPublicEncryptWithPEMKey(
					nbuRestoreRequest.getVmPassword(), publicKey);
		} catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException
				| IllegalBlockSizeException | BadPaddingException | IOException | NBException e) {
			LOGGER.error("Failed to encrypt password " + e.getMessage());
			throw new MsdpxException(4011);
		}

		// The vCenter host sent is the credentials' server-with-port form, replacing the plain
		// host copied earlier.
		msdpxRestoreRequest.setVmServerHost(creds.getServerWithPort());
		msdpxRestoreRequest.setEsxiHost(nbuRestoreRequest.getEsxiHost());
		msdpxRestoreRequest.setUsername(creds.getUsername());
		msdpxRestoreRequest.setPassword(creds.getPassword());
		msdpxRestoreRequest.setPublicKey(creds.getPublicKey());
		msdpxRestoreRequest.setVmUsername(nbuRestoreRequest.getVmUsername());
		msdpxRestoreRequest.setVmPassword(encryptedGuestVmPassword);
		
		LOGGER.info("Vmware File Restore MSDP Request - " + msdpxRestoreRequest.toString());
		return msdpxRestoreRequest;
	}

	<T extends VmwareFileRestoreBase> T prepareRestoreResponse(T nbuRestoreRequest, String mountId,
			String auditClientStr, String auditFileNames, SpwsMountDetails spwsMountDetails, T nbuRestoreResponse) {
		// Copies the identifying fields into the response and writes the success audit. Callers
		// then add job ids and payload-specific fields.
		nbuRestoreResponse.setVmName(nbuRestoreRequest.getVmName());
		nbuRestoreResponse.setEsxiHost(nbuRestoreRequest.getEsxiHost());
		nbuRestoreResponse.setTargetPath(nbuRestoreRequest.getTargetPath());
		nbuRestoreResponse.setMountId(mountId);

		LOGGER.info("Vmware File Restore NBU Response - " + nbuRestoreResponse.toString());
		auditService.auditOperation(1823, auditFileNames, mountId,
				spwsMountDetails.getBackupId(), nbuRestoreRequest.getTargetPath(), auditClientStr);
		return nbuRestoreResponse;
	}
	
	/**
	 * Serves "1.0" servers, which cannot filter or search. Name patterns are refused, and all
	 * entries are fetched (offset 0, limit -1) so that type filtering and paging happen here.
	 */
	private MountContent getInstantAccessMountContent812(String storageServerName, String mountId, String path, int offset, int limit, String namePattern,
			String itemType) throws MsdpxException, UnsupportedEncodingException, EntityNotFoundException {

		if (isValidString(namePattern)) {
			LOGGER.error("previous storage server doesn't support search files in whole VM.");
			throw new MsdpxException(4040);
		}
		
		SpwsBrowseMountResponse msdpxBrowseLiveMountResponse = null;
		msdpxBrowseLiveMountResponse = msdpxClient.browseLiveMount(storageServerName, mountId, path, 0, -1, null, null);

		// A trailing slash lets entry names join into full paths: "/etc" and "hosts" give
		// "/etc/hosts".
		if (!path.endsWith("/")) {
			path = path + "/";
		}

		// index counts only entries that pass the type filter, and offset skips that many. A
		// negative limit means no limit. With offset 2 and limit 3 over 10 matches, the 3rd to 5th
		// are returned and the loop runs on to the end.
		int index=0;
		int count=0;
		List<MountContentItem> items = new ArrayList<>();
		for (SpwsMountContentEntry entry : msdpxBrowseLiveMountResponse.getEntries()) {
			if (isValidString(itemType) && !(entry.getType().equals(itemType))) continue;
			index += 1;
			
			if (index <= offset) continue;
			
			if (limit >= 0 && count >= limit) continue;
			MountContentItem item = createMountContentItemFromMsdpxEntry(path, entry);
			items.add(item);
			count += 1;
		}
		MountContent content = new MountContent();
		// totalCount is the server's count for the whole directory, not the number of entries that
		// passed the type filter.
		content.setTotalCount(msdpxBrowseLiveMountResponse.getTotalCount());
		content.setItems(items);
		return content;
	}

	/**
	 * Newer servers apply offset, limit, name pattern and type themselves, so every returned entry
	 * is mapped unchanged.
	 */
	private MountContent getInstantAccessMountContent814(String storageServerName, String mountId, String path, int offset, int limit, String namePattern,
			String itemType) throws MsdpxException, UnsupportedEncodingException, EntityNotFoundException {
		SpwsBrowseMountResponse msdpxBrowseLiveMountResponse = null;
		msdpxBrowseLiveMountResponse = msdpxClient.browseLiveMount(storageServerName, mountId, path, offset, limit, namePattern, itemType);

		if (!path.endsWith("/")) {
			path = path + "/";
		}

		List<MountContentItem> items = new ArrayList<>();
		for (SpwsMountContentEntry entry : msdpxBrowseLiveMountResponse.getEntries()) {
			MountContentItem item = createMountContentItemFromMsdpxEntry(path, entry);
			items.add(item);
		}
		MountContent content = new MountContent();
		content.setTotalCount(msdpxBrowseLiveMountResponse.getTotalCount());
		content.setItems(items);
		return content;
	}

	/**
	 * Builds a result item with its full path. Missing modify, access or create times become the
	 * text "NA" instead of null.
	 */
	private MountContentItem createMountContentItemFromMsdpxEntry(String path, SpwsMountContentEntry entry)
			throws UnsupportedEncodingException {
		String modifyTime = "NA";
		String accessTime = "NA";
		String createTime = "NA";
		if (entry.getModifyTime() != null) {
			modifyTime = entry.getModifyTime().toString();
		}

		if (entry.getAccessTime() != null) {
			accessTime = entry.getAccessTime().toString();
		}

		if (entry.getCreateTime() != null) {
			createTime = entry.getCreateTime().toString();
		}

		MountContentItem item = new MountContentItem(path + entry.getName(), entry.getType(),
				entry.getUserId(), entry.getGroupId(), modifyTime, accessTime,
				createTime);
		item.setSize(entry.getSize());
		return item;
	}

	/**
	 * Records a get-download-URL job for the mount, tagged with the backup, URL, storage server
	 * and the mount's source asset. It returns the job id, which may be null.
	 */
	private Integer createDownloadNbuJob(String mountId, SpwsMountDetails mountDetails,
			String server, String path, String url) throws InvalidInputException {
		Integer nbuJobId = null;
		Map<Integer, String> jobDetails = new HashMap<Integer, String>();
		jobDetails.put(JobConstants.JINFO_BACKUPID, mountDetails.getBackupId());
		jobDetails.put(JobConstants.JINFO_FILE_NAME, path);
		jobDetails.put(JobConstants.JINFO_DOWNLOAD_URL, url);
		jobDetails.put(JobConstants.JINFO_MOUNTID, mountId);
		jobDetails.put(JobConstants.JINFO_SPWS_JOBID, mountId);
		jobDetails.put(JobConstants.JINFO_STORAGE_SERVER, server);
		jobDetails.put(JobConstants.JINFO_ASSETID, mountDetails.getNbuAssetId());
		jobDetails.put(JobConstants.JINFO_ASSET_DISPLAY_NAME, mountDetails.getNbuAssetDisplayName());

		nbuJobId = nbuJobsManager.createJob(JobSubType.IA_GET_DOWNLOAD_URL, Constants.Workload.VMWARE, jobDetails);

		LOGGER.info("NBU Job ID for IA Get Download Url - " + nbuJobId);
		return nbuJobId;
	}
	
	private FileRestorePayloadV3 fallbackToSingleFileRestore(FileRestorePayloadV3 nbuRestoreRequest, String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
		
		// getFiles is non-null and non-empty here, checked before this method is reached. Only
		// exactly one file can go through the single-file path.
		if (nbuRestoreRequest.getFiles().size() > 1) {
			LOGGER.error("Multiple file restore is only supported from SPWS version 2.0.");
			throw new InvalidInputException(4040);
		}
		
		FileRestorePayload nbuSFRRequest = converter.convert(nbuRestoreRequest, FileRestorePayload.class);
		
		// Restoring to the original location is expressed as a target path equal to the source
		// path, because the single-file call requires a target path.
		if (nbuRestoreRequest.getRestoreToOriginalLocation()) {
			nbuSFRRequest.setTargetPath(nbuSFRRequest.getSrcPath());
		} 
		
		// This re-enters the full single-file flow, so validation, authorization, audit and job
		// creation all run again for the converted request.
		FileRestorePayload nbuSFRResponse = submitFileRestoreRequest(nbuSFRRequest, mountId);
		
		return converter.convert(nbuSFRResponse, FileRestorePayloadV3.class);
	}
	
	/**
	 * Loads the mount and checks that the caller may restore files from the VM the backup came
	 * from. A refusal is audited with the restore details and rethrown. Restore calls run this
	 * after authorizing the target VM.
	 */
	SpwsMountDetails getMountDetails(String mountId,
			String targetPath,
			String auditClientName,
			String auditFileNames) throws MsdpxException, EntityNotFoundException, NBException, NotInRepositoryException {
		
		SpwsMountDetails spwsMountDetails = getMountDetails(mountId, SpwsMountType.DOWNLOAD);
		String vmInstanceUuid = getVmInstanceUuid(spwsMountDetails);
		try {
			validateAsset("RESTORE_RECOVERYPOINT_DATA_FILES", Operations.OPERATION_INSTANT_ACCESS_FILES_RESTORE, vmInstanceUuid, true);
		} catch (UnauthorizedException ex) {
			LOGGER.warn(String.format("restoring a file %s from mount %s to %s on VM %s is not authorized",
					auditFileNames, mountId, targetPath, auditClientName));
			auditService.auditOperation(1928, auditFileNames, mountId, targetPath,
					auditClientName);
			throw ex;
		}
		
		return spwsMountDetails;
	}
}
